/*
 * Fills each entry form through the UI and checks the saved item and also what NfcUtil.readText
 * parses back from its stored record, so the fields and the payload agree in both directions.
 * Forms are reached through the Write tab and its New data menu. Validation tests check the latest
 * toast and that nothing was stored; the last test edits an entry from the write screen and checks
 * that its id, the stored list and the pending write list all hold the one updated record.
 */
package com.selriza;

import android.content.pm.PackageInfo;
import android.nfc.NdefRecord;
import android.widget.EditText;
import android.widget.ListView;

import com.selriza.model.MyDataModel;
import com.selriza.utils.NfcUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FormsTest extends AppTest {

    /**
     * The same path a person takes: Write tab, New data menu, then the form's type.
     */
    void openForm(String type) {
        tap("Write");
        tap("New data");
        tap(type);
    }

    /** The one record kept in My data, as readText reads its payload back. */
    MyDataModel savedPayload() throws Exception {
        ArrayList<MyDataModel> saved = myData();
        assertEquals(1, saved.size());
        // The stored bytes are turned back into an NdefRecord and parsed as a tag read would parse
        // them.
        return NfcUtil.readText(activity, NfcUtil.convertbyteToRecord(saved.get(0).ndefRecord));
    }

    void chooseProtocol(String protocol) {
        click(R.id.tv_potocol);
        // The protocol list opens in a popup window, outside the activity's view tree, so the
        // search starts at the popup's content.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), protocol);
    }

    @Test
    public void plainTextIsSavedAndTheFormGoesBack() throws Exception {
        openForm("Plain text");
        type(R.id.et_text, "Hello tag");
        tap("Save");
        MyDataModel read = savedPayload();
        assertEquals(Arrays.asList("Plain text", "Hello tag"), Arrays.asList(read.dataType, read.plainText));
        // Shows that Save went back: the screen below the form, with its lv_mydata list, is shown
        // again.
        assertEquals(8, rows(R.id.lv_mydata).size());
    }

    @Test
    public void smsIsSaved() throws Exception {
        openForm("SMS");
        type(R.id.et_number, "12345");
        type(R.id.et_message, "See you");
        tap("Save");
        MyDataModel read = savedPayload();
        assertEquals(Arrays.asList("SMS", "12345", "See you"), Arrays.asList(read.dataType, read.number, read.message));
    }

    @Test
    public void linkIsSavedWithItsProtocol() throws Exception {
        openForm("Link");
        chooseProtocol("https://");
        type(R.id.et_package_name, "example.com");
        tap("Save");
        // The chosen prefix and the address are joined the same way in the stored field and in the
        // payload.
        assertEquals("https://example.com", myData().get(0).link);
        assertEquals("https://example.com", savedPayload().link);
    }

    @Test
    public void contactIsSaved() throws Exception {
        openForm("Contact");
        type(R.id.et_name, "Ann");
        type(R.id.et_number, "555");
        type(R.id.et_description, "Acme");
        tap("Save");
        MyDataModel read = savedPayload();
        assertEquals(Arrays.asList("Contact", "Ann", "555", "Acme"), Arrays.asList(read.dataType, read.name, read.number, read.description));
        // Other readers take the payload as the vCard itself.
        assertTrue(new String(NfcUtil.convertbyteToRecord(myData().get(0).ndefRecord).getPayload()).startsWith("BEGIN:VCARD\n"));
    }

    @Test
    public void locationIsSaved() throws Exception {
        openForm("Location");
        type(R.id.et_lat, "12.5");
        type(R.id.et_lng, "77.6");
        type(R.id.et_description, "Office");
        tap("Save");
        MyDataModel read = savedPayload();
        assertEquals(Arrays.asList("Location", "12.5", "77.6", "Office"), Arrays.asList(read.dataType, read.latitude, read.longitude, read.description));
    }

    @Test
    public void emailIsSaved() throws Exception {
        openForm("Email");
        type(R.id.et_emailAddress, "ann@example.com");
        type(R.id.et_subject, "Tea & cake");
        // &, ?, # and a newline check that subject and message survive the round trip through the
        // payload intact.
        type(R.id.et_emailMsg, "Lunch? Room #2\nat noon");
        tap("Save");
        MyDataModel read = savedPayload();
        assertEquals(Arrays.asList("Email", "ann@example.com", "Tea & cake", "Lunch? Room #2\nat noon"),
                Arrays.asList(read.dataType, read.email, read.subject, read.message));
    }

    @Test
    public void launchApplicationIsSavedFromAnInstalledApp() throws Exception {
        // A fake installed app in the shadow package manager gives the app list an entry to pick.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.notes";
        app.applicationInfo = new android.content.pm.ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(activity.getPackageManager()).installPackage(app);
        openForm("Launch application");
        tap("Use installed application");
        ListView apps = activity.findViewById(R.id.applist);
        int position = 0;
        // Other installed packages may be listed first, so the list is scanned for the fake one.
        while (!((PackageInfo) apps.getItemAtPosition(position)).packageName.equals(app.packageName))
            position++;
        // getChildAt(position) is the matching row, since the list starts at the top and the tall
        // screen lays out every row.
        apps.performItemClick(apps.getChildAt(position), position, 0);
        assertEquals("com.example.notes", ((EditText) activity.findViewById(R.id.et_package_name)).getText().toString());
        tap("Save");
        MyDataModel read = savedPayload();
        assertEquals(Arrays.asList("Launch application", "com.example.notes"), Arrays.asList(read.dataType, read.packageName));
    }

    @Test
    public void anEmptyRequiredFieldShowsItsToastAndSavesNothing() {
        // Only the number is filled, so the message check fails.
        openForm("SMS");
        type(R.id.et_number, "12345");
        tap("Save");
        assertEquals("Please enter a message", ShadowToast.getTextOfLatestToast());
        openFormAgain("Email");
        type(R.id.et_emailAddress, "not an address");
        tap("Save");
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        openFormAgain("Link");
        type(R.id.et_package_name, "example.com");
        tap("Save");
        assertEquals("Please select a protocol", ShadowToast.getTextOfLatestToast());
        // None of the three attempts stored anything.
        assertTrue(myData().isEmpty());
    }

    private void openFormAgain(String type) {
        // Back closes the open form and returns to the type menu.
        activity.onBackPressed();
        idle();
        tap(type);
    }

    @Test
    public void editingFromTheWriteScreenKeepsTheTimeAndOneProtocol() throws Exception {
        openForm("Link");
        chooseProtocol("http://");
        type(R.id.et_package_name, "example.com");
        // Save & write stores the entry, closes the form and opens the write screen with this
        // record alone.
        tap("Save & write");
        double time = myData().get(0).currentTime;
        // The row's edit button reopens the form prefilled from the pending record.
        click(R.id.iv_edit_data);
        assertEquals("example.com", ((EditText) activity.findViewById(R.id.et_package_name)).getText().toString());
        type(R.id.et_package_name, "example.org");
        tap("Save & write");

        // The edit replaced the entry instead of adding one, and kept its id.
        assertEquals(1, myData().size());
        assertEquals(time, myData().get(0).currentTime, 0);
        assertEquals("http://example.org", savedPayload().link);
        assertEquals(Arrays.asList("Link (12 bytes) | http://example.org"), rows(R.id.lv_write_data));
        assertEquals(NdefRecord.createUri("http://example.org"), NfcUtil.convertbyteToRecord(
                com.selriza.utils.AppConstants.writemArrayList.get(0).ndefRecord));
    }
}
