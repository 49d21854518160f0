package com.selriza;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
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
import static org.robolectric.Shadows.shadowOf;

public class WifiTest extends AppTest {

    void openWifi() {
        openWifi(true);
    }

    void openWifi(boolean granted) {
        if (granted)
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tap("Write");
        tap("New data");
        tap("Wi-Fi");
    }

    String field(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /** The form's spinners, in layout order (the form clears their ids). */
    Spinner spinner(int index) {
        View password = activity.findViewById(R.id.et_password);
        ViewGroup form = (ViewGroup) password.getParent();
        return (Spinner) form.getChildAt(form.indexOfChild(password) + 1 + index);
    }

    void scanFinds() {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("home", "aa:bb:cc:dd:ee:ff", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
                ShadowScanResult.newInstance("cafe", "11:22:33:44:55:66", "[ESS]", -70, 2437)));
    }

    @Test
    public void aScannedNetworkIsSavedAsANewWifiRecordAndTheScanListStaysOnce() throws Exception {
        scanFinds();
        openWifi();
        idle();
        assertEquals(Arrays.asList("home", "cafe"), rows(R.id.lv_wifi));

        ListView list = activity.findViewById(R.id.lv_wifi);
        list.getChildAt(0).findViewById(R.id.iv_next).performClick();
        idle();
        assertEquals(Arrays.asList("home", "aa:bb:cc:dd:ee:ff", "WPA2 persional"),
                Arrays.asList(field(R.id.et_ssid), field(R.id.et_wlan_mac), spinner(0).getSelectedItem()));
        type(R.id.et_password, "secret12");
        tap("Save");

        assertEquals(1, myData().size());
        MyDataModel read = NfcUtil.readText(activity, NfcUtil.convertbyteToRecord(myData().get(0).ndefRecord));
        assertEquals(Arrays.asList("Wi-Fi", "home"), Arrays.asList(read.dataType, read.nwSsid));
        assertEquals(Arrays.asList("home", "cafe"), rows(R.id.lv_wifi));
    }

    @Test
    public void theGrantedPermissionStartsTheScan() {
        scanFinds();
        openWifi(false);
        idle();
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_wifi)).getCount());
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
        spinner(0).setSelection(4);
        idle();
        tap("Save");
        assertEquals("Open", myData().get(0).authType);
    }

    @Test
    public void wifiPayloadRulesSurviveARead() throws Exception {
        MyDataModel read = NfcUtil.readText(activity, ReadTest.wifiRecord("home", "secret12", "WPA2 persional"));
        // The reader maps WPA2 personal back to WPA personal and quotes a passphrase.
        assertEquals(Arrays.asList("home", "\"secret12\"", "WPA persional"), Arrays.asList(read.nwSsid, read.password, read.authType));
        String hexKey = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";
        assertEquals(hexKey, NfcUtil.readText(activity, ReadTest.wifiRecord("lab", hexKey, "WPA enterprise")).password);
        assertEquals("Open", NfcUtil.readText(activity, ReadTest.wifiRecord("free", "", "Open")).authType);
        char[] longKey = new char[65];
        Arrays.fill(longKey, 'k');
        assertNull(NfcUtil.readText(activity, ReadTest.wifiRecord("x", new String(longKey), "WPA persional")));
    }
}
