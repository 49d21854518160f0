package com.selriza.stubs;

import android.content.Intent;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.lang.reflect.Proxy;

/**
 * Stand-in for a device: a writable NDEF tag held to the phone. It builds an android.nfc.Tag whose
 * tag service keeps the NDEF message written to it (Ndef.writeNdefMessage) in {@link #message},
 * and hands that message out again when read. With {@link #refuseWrites} set it fails each write,
 * as a tag taken away too soon does. Tests and the start class use it to present a tag.
 */
public class StandInTag {
    /** What the tag holds now; null for an empty tag. */
    public NdefMessage message;
    public boolean refuseWrites;
    public final Tag tag;

    public StandInTag(NdefMessage message) {
        this.message = message;
        Bundle extras = new Bundle();
        extras.putInt("ndefmaxlength", 8192);
        extras.putInt("ndefcardstate", 2); // read/write
        extras.putInt("ndeftype", 2);
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(),
                new Class<?>[]{INfcTag.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "ndefWrite":
                            if (refuseWrites)
                                return -1; // ErrorCodes.ERROR_IO
                            this.message = (NdefMessage) args[1];
                            return 0;
                        case "ndefRead":
                            return this.message;
                        case "isNdef":
                        case "isTagUpToDate":
                            return true;
                        default:
                            Class<?> type = method.getReturnType();
                            return type == int.class ? 0 : type == boolean.class ? false : null;
                    }
                });
        tag = new Tag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.NDEF}, new Bundle[]{extras},
                1, 1L, service);
        // The NFC service marks the technology connected on connect(); Robolectric skips that call.
        tag.setConnectedTechnology(TagTechnology.NDEF);
    }

    /** The intent the NFC service delivers when this tag is held to the phone. */
    public Intent discoveredIntent() {
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_TAG, tag);
        if (message != null)
            intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
        return intent;
    }
}
