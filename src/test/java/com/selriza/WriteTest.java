package com.selriza;

import android.app.AlertDialog;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.widget.ListView;

import com.selriza.activity.MainActivity;
import com.selriza.model.MyDataModel;
import com.selriza.stubs.StandInTag;
import com.selriza.utils.AppConstants;
import com.selriza.utils.NfcUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WriteTest extends AppTest {
    /**
     * Built through NfcUtil so it equals, record for record, what the app writes.
     */
    static final NdefRecord TEXT = NfcUtil.convertbyteToRecord(NfcUtil.generateTextPayload("Hello", "en"));
    static final NdefRecord LINK = NdefRecord.createUri("https://example.com");
    /**
     * OLD_1 and OLD_2 stand for content already on a tag before the write.
     */
    static final NdefRecord OLD_1 = NdefRecord.createUri("https://old.example.com");
    static final NdefRecord OLD_2 = NdefRecord.createUri("sms:555?body=old");

    /** NFC on (or off), and the write screen opened for a text and a link, as My data does. */
    void openWriteScreen(boolean nfcEnabled) throws Exception {
        // NFC state is set before the screen opens, so it applies when Write is tapped.
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(nfcEnabled);
        ArrayList<MyDataModel> records = new ArrayList<>();
        records.add(NfcUtil.readText(activity, TEXT));
        records.add(NfcUtil.readText(activity, LINK));
        activity.OnFragmentClick(records);
        idle();
    }

    void hold(StandInTag tag) {
        controller.newIntent(tag.discoveredIntent());
        idle();
    }

    static AlertDialog result() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * idle() lets the click's handler run before the caller asserts.
     */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    List<String> history() {
        List<String> types = new ArrayList<>();
        for (MyDataModel model : com.selriza.utils.SharedPref.getArrayList(activity, "history_pref"))
            types.add(model.dataType);
        return types;
    }

    @Test
    public void overwriteWritesExactlyTheRecordsAndKeepsThemInHistory() throws Exception {
        openWriteScreen(true);
        // Overwrite has to be chosen; without it, the write keeps the tag's content.
        tap("Overwrite");
        click(R.id.tv_write);
        // The static waiting dialog is shown until a tag is held.
        assertTrue(NfcUtil.placeNfcDialog.isShowing());
        StandInTag tag = new StandInTag(new NdefMessage(OLD_1));
        hold(tag);

        // OLD_1 is gone, and the tag holds exactly the two new records.
        assertArrayEquals(new NdefRecord[]{TEXT, LINK}, tag.message.getRecords());
        assertEquals("Write success", message(result()));
        assertFalse(NfcUtil.placeNfcDialog.isShowing());
        // Each written record is added to history in write order.
        assertEquals(Arrays.asList("Plain text", "Link"), history());
        press(result(), AlertDialog.BUTTON_POSITIVE);
        // Confirming clears the write list and the stored tag and closes the write screen.
        assertTrue(AppConstants.writemArrayList.isEmpty());
        assertNull(MainActivity.myTag);
        assertNull(activity.findViewById(R.id.lv_write_data));
    }

    @Test
    public void keepingContentBacksTheTagUpThenWritesPreviousAndNew() throws Exception {
        openWriteScreen(true);
        // The default mode runs, so the first tag only backs up its content.
        click(R.id.tv_write);
        StandInTag tag = new StandInTag(new NdefMessage(OLD_1, OLD_2));
        hold(tag);

        assertEquals(activity.getString(R.string.content_backup_success), message(result()));
        // The backup leaves the tag's records unchanged.
        assertArrayEquals(new NdefRecord[]{OLD_1, OLD_2}, tag.message.getRecords());
        press(result(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Link (16 bytes) | https://old.example.com",
                "SMS (17 bytes) | Contact number : 555\nMessage : old"), rows(R.id.lv_previous_data));
        ListView previous = activity.findViewById(R.id.lv_previous_data);
        // Removes OLD_1 from the kept records before writing.
        previous.getChildAt(0).findViewById(R.id.iv_delete_data).performClick();
        idle();

        // No tag is held again, so the write goes to the tag already read.
        click(R.id.tv_write);
        // Kept records come first, followed by the new ones.
        assertArrayEquals(new NdefRecord[]{OLD_2, TEXT, LINK}, tag.message.getRecords());
        assertEquals("Write success", message(result()));
    }

    @Test
    public void multipleTagsAreWrittenWhileTheWaitingDialogStays() throws Exception {
        openWriteScreen(true);
        tap("Overwrite");
        tap("Write on multiple tags");
        click(R.id.tv_write);
        // The first tag has no message at all; the second holds old content.
        StandInTag first = new StandInTag(null), second = new StandInTag(new NdefMessage(OLD_1));
        hold(first);
        // In multiple-tag mode, success is shown as the title rather than the message.
        assertEquals("Write success", shadowOf(result()).getTitle().toString());
        assertTrue(NfcUtil.placeNfcDialog.isShowing());
        // The neutral button continues with the next tag.
        press(result(), AlertDialog.BUTTON_NEUTRAL);
        hold(second);

        assertArrayEquals(new NdefRecord[]{TEXT, LINK}, first.message.getRecords());
        assertArrayEquals(new NdefRecord[]{TEXT, LINK}, second.message.getRecords());
        // Two records for each of the two tags.
        assertEquals(4, history().size());
    }

    @Test
    public void aRefusedWriteFailsAndLeavesHistoryAlone() throws Exception {
        openWriteScreen(true);
        tap("Overwrite");
        click(R.id.tv_write);
        StandInTag tag = new StandInTag(new NdefMessage(OLD_1));
        tag.refuseWrites = true;
        hold(tag);

        assertEquals("Write failed", message(result()));
        assertArrayEquals(new NdefRecord[]{OLD_1}, tag.message.getRecords());
        assertTrue(history().isEmpty());
        // The write list keeps both records, so the write can be tried again.
        assertEquals(2, AppConstants.writemArrayList.size());

        // A tag that holds no NDEF formatting fails the same way.
        press(result(), AlertDialog.BUTTON_POSITIVE);
        click(R.id.tv_write);
        Intent unformatted = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED);
        // A mock tag with only NFC-A technology and no NDEF.
        unformatted.putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(new byte[]{5, 6, 7, 8},
                new int[]{TagTechnology.NFC_A}, new Bundle[]{new Bundle()}, 1L));
        controller.newIntent(unformatted);
        idle();
        assertEquals("Write failed", message(result()));
        assertTrue(history().isEmpty());
    }

    @Test
    public void nfcOffAsksToEnableItAndNoNfcSaysSo() throws Exception {
        openWriteScreen(false);
        click(R.id.tv_write);
        // With NFC off, an alert replaces the waiting dialog.
        assertEquals("NFC is off. Enable it to write tags.", message(result()));
        assertNull(NfcUtil.placeNfcDialog);
        // Its positive button opens the NFC settings screen.
        press(result(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(android.provider.Settings.ACTION_NFC_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());

        ShadowNfcAdapter.setNfcHardwareExists(false);
        click(R.id.tv_write);
        // With no NFC hardware, a toast is shown and no dialog appears.
        assertEquals("This device does not support NFC", ShadowToast.getTextOfLatestToast());
        assertNull(NfcUtil.placeNfcDialog);
    }
}
