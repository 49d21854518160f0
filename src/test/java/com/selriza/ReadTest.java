package com.selriza;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.selriza.model.MyDataModel;
import com.selriza.stubs.StandInTag;
import com.selriza.utils.NfcUtil;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ReadTest extends AppTest {

    static NdefRecord record(byte[] message) {
        return NfcUtil.convertbyteToRecord(message);
    }

    /**
     * Builds a Wi-Fi record with the same generator the app uses for saving.
     */
    static NdefRecord wifiRecord(String ssid, String password, String authType) {
        return record(NfcUtil.generatewifiPayload(
                new MyDataModel(ssid, "", password, authType, "", "", "Wi-Fi")));
    }

    @Test
    public void aTagsRecordsAreListedOnTheReadScreen() throws Exception {
        // The constructor takes number, name and description in that order, as the expected
        // Contact row below shows.
        MyDataModel contact = new MyDataModel("12345", "Ann", "Acme", "Contact");
        StandInTag tag = new StandInTag(new NdefMessage(
                record(NfcUtil.generateTextPayload("Hello", "en")),
                NdefRecord.createUri("https://example.com"),
                NdefRecord.createUri("sms:12345?body=hi"),
                NdefRecord.createUri("mailto:a@b.co?body=Hi there"),
                NdefRecord.createUri("geo:12.5,77.6?q=Office"),
                record(NfcUtil.generateContactPayload(contact)),
                wifiRecord("home", "secret12", "WPA persional"),
                NdefRecord.createApplicationRecord("com.example.app")));
        // The tag arrives while Write is shown, so the read result must bring up the Read list on
        // its own.
        tap("Write");
        // Delivered as a new intent, the way foreground dispatch brings a tag to the running
        // activity.
        controller.newIntent(tag.discoveredIntent());
        idle();

        // Rows follow the tag's record order. An email with no subject shows "N/A", while readText
        // gives "" (checked below). The Wi-Fi row shows the SSID and auth type but not the
        // password.
        assertEquals(Arrays.asList(
                "Plain text | Hello",
                "Link | https://example.com",
                "SMS | Contact number : 12345\nMessage : hi",
                "Email | Email address : a@b.co\nSubject : N/A\nMessage : Hi there",
                "Location | Latitude : 12.5\nLongitude : 77.6",
                "Contact | Name : Ann\nContact number : 12345\nDescription : Acme",
                "Wi-Fi | Network SSID : home\nAuthentication type : WPA persional",
                "Launch application | com.example.app"), rows(R.id.lv_read_data));
        // The last read tag is kept in a static field on MainActivity.
        assertEquals(tag.tag, com.selriza.activity.MainActivity.myTag);
    }

    @Test
    public void unknownRecordsAreLeftOutAndAnEmptyTagShowsAnEmptyList() {
        // The PNG mime record is dropped, and the link after it is still listed.
        controller.newIntent(new StandInTag(new NdefMessage(
                NdefRecord.createMime("image/png", new byte[]{1}),
                NdefRecord.createUri("https://example.com"))).discoveredIntent());
        idle();
        assertEquals(Collections.singletonList("Link | https://example.com"), rows(R.id.lv_read_data));

        // A tag with no NDEF message empties the list instead of failing.
        controller.newIntent(new StandInTag(null).discoveredIntent());
        idle();
        assertEquals(Collections.emptyList(), rows(R.id.lv_read_data));
    }

    @Test
    public void readTextKeepsALocationsDescriptionAndAnEmailWithoutSubject() throws Exception {
        MyDataModel location = NfcUtil.readText(activity, NdefRecord.createUri("geo:12.5,77.6?q=Office"));
        assertEquals(Arrays.asList("12.5", "77.6", "Office"),
                Arrays.asList(location.latitude, location.longitude, location.description));
        // Without a q parameter, the description is "" rather than null.
        MyDataModel bare = NfcUtil.readText(activity, NdefRecord.createUri("geo:1.5,2.5"));
        assertEquals(Arrays.asList("1.5", "2.5", ""), Arrays.asList(bare.latitude, bare.longitude, bare.description));

        MyDataModel email = NfcUtil.readText(activity, NdefRecord.createUri("mailto:a@b.co?body=x"));
        assertEquals("", email.subject);
        email = NfcUtil.readText(activity, NdefRecord.createUri("mailto:a@b.co?subject=s&body=x"));
        // With both parameters, the subject and body are split apart.
        assertEquals(Arrays.asList("a@b.co", "s", "x"), Arrays.asList(email.email, email.subject, email.message));
    }

    @Test
    public void readTextRefusesMalformedAndUnknownRecords() throws Exception {
        // A language length that leaves no room in the payload.
        NdefRecord badText = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, null, new byte[]{3, 'e', 'n'});
        // The status byte says the language takes 3 bytes, but only 2 follow.
        assertNull(NfcUtil.readText(activity, badText));
        NdefRecord emptyText = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, null, new byte[0]);
        assertNull(NfcUtil.readText(activity, emptyText));
        // A plain mime record is not one of the handled kinds.
        assertNull(NfcUtil.readText(activity, NdefRecord.createMime("text/plain", new byte[]{1})));

        // A Wi-Fi credential holding only an auth type, with no SSID.
        ByteBuffer credential = ByteBuffer.allocate(10).putShort((short) 0x100E).putShort((short) 6)
                .putShort((short) 0x1003).putShort((short) 2).putShort((short) 1);
        // Ten bytes: an outer attribute of type 0x100E and length 6, wrapping one attribute of
        // type 0x1003 with length 2 and a 2-byte value.
        NdefRecord noSsid = NdefRecord.createMime("application/vnd.wfa.wsc", credential.array());
        assertNull(NfcUtil.readText(activity, noSsid));
        // A credential whose length runs past the payload.
        credential.putShort(2, (short) 60);
        // Offset 2 is the outer length, which now claims 60 bytes while only 6 follow.
        assertNull(NfcUtil.readText(activity, NdefRecord.createMime("application/vnd.wfa.wsc", credential.array())));
    }

    @Test
    public void readTextDecodesUtf16TextAndTheSmsPrefixes() throws Exception {
        // Java's "UTF-16" encoding writes a byte order mark before big-endian units, so the 2
        // characters take 6 bytes and the payload 9.
        byte[] utf16 = "Hé".getBytes("UTF-16");
        byte[] payload = new byte[3 + utf16.length];
        // The high bit marks UTF-16 text, and the low bits give the language length of 2 for "fr".
        payload[0] = (byte) (0x80 | 2);
        payload[1] = 'f';
        payload[2] = 'r';
        System.arraycopy(utf16, 0, payload, 3, utf16.length);
        MyDataModel text = NfcUtil.readText(activity, new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, null, payload));
        assertEquals(Arrays.asList("Hé", "fr"), Arrays.asList(text.plainText, text.plainTextLanguage));

        MyDataModel sms = NfcUtil.readText(activity, NdefRecord.createUri("sms:555"));
        // An sms URI with no body gives an empty message, not null.
        assertEquals(Arrays.asList("555", ""), Arrays.asList(sms.number, sms.message));
        sms = NfcUtil.readText(activity, NdefRecord.createUri("sms:555?body=Free? Call me"));
        // A later '?' inside the body stays part of the message.
        assertEquals("Free? Call me", sms.message);
    }
}
