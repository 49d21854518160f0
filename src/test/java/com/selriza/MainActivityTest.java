/*
 * Tests the main activity's navigation and tag handling. Navigation covers the three tabs, the
 * Write menu, the eight new-record types and back navigation. Tests also check that the Write
 * screen survives a pause/resume cycle and a recreation. While resumed, the activity enables
 * foreground dispatch and disables it on pause. A tag in the launching intent is read straight
 * onto the Read screen.
 */
package com.selriza;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import com.selriza.activity.MainActivity;
import com.selriza.stubs.StandInTag;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void startsWithThreeTabsAndWriteOpensTheEightRecordTypes() {
        for (String tab : new String[]{"Read", "Write", "History"})
            assertNotNull(tab, find(activity.getWindow().getDecorView(), tab));
        tap("Write");
        assertEquals(Arrays.asList("New data", "My data"), rows(R.id.lv_mydata));
        tap("New data");
        assertEquals(Arrays.asList("Plain text", "SMS", "Link", "Wi-Fi", "Contact", "Location",
                "Email", "Launch application"), rows(R.id.lv_mydata));
        // Back leaves the record-type list and returns to the two Write entries.
        activity.onBackPressed();
        idle();
        assertEquals(Arrays.asList("New data", "My data"), rows(R.id.lv_mydata));
    }

    @Test
    public void writeStaysShownWhenTheAppIsLeftAndWhenTheDeviceTurns() {
        tap("Write");
        // Runs the full leave-and-return lifecycle without destroying the activity.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(Arrays.asList("New data", "My data"), rows(R.id.lv_mydata));
        // recreate() returns a new instance; the field is reassigned so later helpers work on it.
        activity = controller.recreate().get();
        idle();
        assertEquals(Arrays.asList("New data", "My data"), rows(R.id.lv_mydata));
    }

    @Test
    public void whileShownEveryTagComesToItAndPausingStopsThat() {
        ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(activity));
        // Foreground dispatch is enabled for this activity while it is shown.
        assertSame(activity, nfc.getEnabledActivity());
        Intent dispatched = shadowOf(nfc.getIntent()).getSavedIntent();
        assertEquals(MainActivity.class.getName(), dispatched.getComponent().getClassName());
        // Only the single-top bit is checked, so a dispatched tag reaches the running activity
        // through onNewIntent rather than a new instance; other flags are ignored.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, dispatched.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
        controller.pause();
        assertSame(activity, nfc.getDisabledActivity());
    }

    @Test
    public void aTagThatStartsTheAppIsRead() {
        StandInTag tag = new StandInTag(new NdefMessage(NdefRecord.createUri("https://example.com")));
        // The tag intent is the launching intent, and setup() carries the activity through create,
        // start and resume.
        activity = Robolectric.buildActivity(MainActivity.class, tag.discoveredIntent()).setup().get();
        idle();
        assertEquals(Arrays.asList("Link | https://example.com"), rows(R.id.lv_read_data));
    }
}
