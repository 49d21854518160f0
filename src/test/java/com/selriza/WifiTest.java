/*
 * Tests the Wi-Fi part of the Write screen. openWifi() sets the location permission and GPS
 * provider before opening Write > New data > Wi-Fi, and scanFinds() sets the shadow scan results.
 * Tests call scanFinds() before opening, so the screen's first scan sees them. A scanned row opens
 * a prefilled form, and iv_next on the screen itself opens a blank one. Tests cover saving and
 * reading back, form validation, spinner state across recreation, removal of the scan receiver,
 * permission handling, and round trips of Wi-Fi payloads through readText.
 */
package com.selriza;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.selriza.model.MyDataModel;
import com.selriza.utils.NfcUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WifiTest extends AppTest {

    void openWifi() {
        openWifi(true);
    }

    void openWifi(boolean granted) {
        if (granted)
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        // The provider is turned on in every case, so only the permission differs between tests.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tap("Write");
        tap("New data");
        tap("Wi-Fi");
    }

    String field(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    Spinner authenticationSpinner() {
        return activity.findViewById(R.id.spinner_authentication_type);
    }

    void scanFinds() {
        // One WPA2-PSK network and one whose capabilities list no security.
        scanFinds(ShadowScanResult.newInstance("home", "aa:bb:cc:dd:ee:ff", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
                ShadowScanResult.newInstance("cafe", "11:22:33:44:55:66", "[ESS]", -70, 2437));
    }

    void scanFinds(ScanResult... results) {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(results));
    }

    void openScannedNetwork(int row) {
        ListView list = activity.findViewById(R.id.lv_wifi);
        // The next icon of a scanned row opens the form prefilled from that result.
        list.getChildAt(row).findViewById(R.id.iv_next).performClick();
        idle();
    }

    @Test
    public void aScannedNetworkIsSavedAsANewWifiRecordAndTheScanListStaysOnce() throws Exception {
        scanFinds();
        openWifi();
        // Lets the scan results reach the list before it is read.
        idle();
        assertEquals(Arrays.asList("home", "cafe"), rows(R.id.lv_wifi));

        openScannedNetwork(0);
        // The BSSID prefills the MAC field, and "[WPA2-PSK-CCMP]" selects "WPA2 persional".
        assertEquals(Arrays.asList("home", "aa:bb:cc:dd:ee:ff", "WPA2 persional"),
                Arrays.asList(field(R.id.et_ssid), field(R.id.et_wlan_mac), authenticationSpinner().getSelectedItem()));
        type(R.id.et_password, "secret12");
        tap("Save");

        assertEquals(1, myData().size());
        // The saved bytes are parsed back to check that the stored record is a readable Wi-Fi
        // record.
        MyDataModel read = NfcUtil.readText(activity, NfcUtil.convertbyteToRecord(myData().get(0).ndefRecord));
        assertEquals(Arrays.asList("Wi-Fi", "home"), Arrays.asList(read.dataType, read.nwSsid));
        // After saving, each scanned network is still listed once, not duplicated.
        assertEquals(Arrays.asList("home", "cafe"), rows(R.id.lv_wifi));
    }

    @Test
    public void leavingTheScanAfterAFormLeavesNoReceiverBehind() {
        scanFinds();
        openWifi();
        idle();
        openScannedNetwork(0);
        activity.onBackPressed();
        idle();
        tap("Write");
        // No receiver for scan results may stay registered on the application once the user has
        // left the scan.
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(
                new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)).isEmpty());
    }

    @Test
    public void anEnterpriseNetworkIsScannedAsEnterprise() {
        scanFinds(ShadowScanResult.newInstance("office", "aa:bb:cc:dd:ee:01", "[WPA2-EAP-CCMP][ESS]", -50, 2412));
        openWifi();
        idle();
        openScannedNetwork(0);
        // "[WPA2-EAP-CCMP]" maps to the enterprise entry.
        assertEquals("WPA2 enterprise", authenticationSpinner().getSelectedItem());
    }

    @Test
    public void bothSpinnersKeepTheirOwnChoiceWhenTheScreenIsRecreated() {
        openWifi();
        // Without a scanned row, the next icon opens a blank form.
        click(R.id.iv_next);
        authenticationSpinner().setSelection(2);
        ((Spinner) activity.findViewById(R.id.spinner_encryption_type)).setSelection(3);
        idle();
        activity = controller.recreate().get();
        idle();
        // Indexes 2 and 3 are "WPA enterprise" and "AES"; each spinner must restore its own
        // choice.
        assertEquals(Arrays.asList("WPA enterprise", "AES"), Arrays.asList(authenticationSpinner().getSelectedItem(),
                ((Spinner) activity.findViewById(R.id.spinner_encryption_type)).getSelectedItem()));
    }

    @Test
    public void theGrantedPermissionStartsTheScanAndACancelledRequestNone() {
        scanFinds();
        openWifi(false);
        idle();
        // Without permission, no scan runs and the list stays empty.
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_wifi)).getCount());
        LocationTest.cancelAskedPermissions(activity);
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_wifi)).getCount());
        // Reopening Wi-Fi makes the screen ask for permission again, and this time the request is
        // granted.
        activity.onBackPressed();
        idle();
        tap("Wi-Fi");
        LocationTest.grantAskedPermissions(activity);
        assertEquals(Arrays.asList("home", "cafe"), rows(R.id.lv_wifi));
    }

    @Test
    public void theBlankFormChecksSsidMacAndPasswordUnlessOpen() {
        openWifi();
        click(R.id.iv_next);
        tap("Save");
        assertEquals("Please enter the SSID", ShadowToast.getTextOfLatestToast());
        type(R.id.et_ssid, "office");
        tap("Save");
        assertEquals("Please enter the WLAN MAC address", ShadowToast.getTextOfLatestToast());
        type(R.id.et_wlan_mac, "ff:ff:ff:ff:ff:ff");
        tap("Save");
        assertEquals("Please enter the password", ShadowToast.getTextOfLatestToast());
        assertEquals(0, myData().size());
        // Index 4 is "Open", which needs no password, so the save goes through.
        authenticationSpinner().setSelection(4);
        idle();
        tap("Save");
        assertEquals("Open", myData().get(0).authType);
    }

    @Test
    public void wifiPayloadRulesSurviveARead() throws Exception {
        MyDataModel read = NfcUtil.readText(activity, ReadTest.wifiRecord("home", "secret12", "WPA2 persional"));
        // The reader maps WPA2 personal back to WPA personal; the passphrase comes back as written.
        assertEquals(Arrays.asList("home", "secret12", "WPA persional"), Arrays.asList(read.nwSsid, read.password, read.authType));
        // The record that readText rebuilds parses again to the same passphrase.
        assertEquals("secret12", NfcUtil.readText(activity, NfcUtil.convertbyteToRecord(read.ndefRecord)).password);
        String hexKey = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";
        // A 64-character hex key is returned unchanged.
        assertEquals(hexKey, NfcUtil.readText(activity, ReadTest.wifiRecord("lab", hexKey, "WPA enterprise")).password);
        // An open network with an empty password still reads back.
        assertEquals("Open", NfcUtil.readText(activity, ReadTest.wifiRecord("free", "", "Open")).authType);
        char[] longKey = new char[65];
        Arrays.fill(longKey, 'k');
        // A 65-character key, one more than the hex key above, makes readText return null.
        assertNull(NfcUtil.readText(activity, ReadTest.wifiRecord("x", new String(longKey), "WPA persional")));
    }
}
