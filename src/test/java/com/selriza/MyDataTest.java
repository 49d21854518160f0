/*
 * Tests the My data list. Before each test, three records (a text, a link and an app launch) are
 * saved through NfcUtil with increasing times, and Write > My data is opened. The tests check the
 * row labels with byte sizes, check deletion of records selected by a long press followed by a
 * click, and check that one tap, or Select all, hands records to the write screen.
 */
package com.selriza;

import android.widget.ListView;

import com.selriza.model.MyDataModel;
import com.selriza.utils.AppConstants;
import com.selriza.utils.NfcUtil;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class MyDataTest extends AppTest {

    @Before
    public void saveThreeRecords() {
        MyDataModel text = new MyDataModel("Hello", "en", "Plain text", NfcUtil.generateTextPayload("Hello", "en"));
        MyDataModel link = new MyDataModel();
        link.dataType = "Link";
        link.link = "https://example.com";
        link.ndefRecord = NfcUtil.generateUriPayload(link.link);
        MyDataModel app = new MyDataModel("Launch application", "com.example.app",
                NfcUtil.generateApplicationPayload("com.example.app"));
        // Times 1000, 1001 and 1002, in text, link, app order, match the expected row order.
        double time = 1000;
        for (MyDataModel model : new MyDataModel[]{text, link, app}) {
            model.currentTime = time++;
            NfcUtil.saveArrayListData(activity, model, -1);
        }
        tap("Write");
        tap("My data");
    }

    @Test
    public void theSavedRecordsAreListedWithTypeAndSize() {
        // The text size is 8 bytes: one status byte, 2 for "en" and 5 for "Hello". The app record
        // is the 15 characters of "com.example.app".
        assertEquals(Arrays.asList("Plain text (8 bytes) | Hello", "Link (12 bytes) | https://example.com",
                "Launch application (15 bytes) | com.example.app"), rows(R.id.lv_mydata));
    }

    @Test
    public void checkedRecordsAreDeleted() {
        ListView list = activity.findViewById(R.id.lv_mydata);
        // A long press on row 0 starts selection with it, and a plain click on row 1 adds that
        // row, so Delete removes text and link.
        list.getChildAt(0).performLongClick();
        idle();
        list.getChildAt(1).performClick();
        idle();
        tap("Delete");
        assertEquals(1, myData().size());
        assertEquals("Launch application", myData().get(0).dataType);

        // Leaving and reopening My data shows the list is rebuilt from what was saved.
        activity.onBackPressed();
        idle();
        tap("My data");
        assertEquals(Collections.singletonList("Launch application (15 bytes) | com.example.app"), rows(R.id.lv_mydata));
    }

    @Test
    public void aTapOrSelectAllSendsRecordsToTheWriteScreen() {
        // A single tap on a row sends just that record to the write screen.
        tap("Hello");
        assertEquals(Collections.singletonList("Plain text (8 bytes) | Hello"), rows(R.id.lv_write_data));
        activity.onBackPressed();
        idle();

        ((ListView) activity.findViewById(R.id.lv_mydata)).getChildAt(2).performLongClick();
        // A long press starts selection mode, which makes the Select all option available.
        idle();
        tap("Select all");
        click(R.id.tv_write);
        // The shared static write list holds all three records.
        assertEquals(3, AppConstants.writemArrayList.size());
        assertEquals(3, rows(R.id.lv_write_data).size());
    }
}
