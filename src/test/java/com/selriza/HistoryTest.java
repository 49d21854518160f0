/*
 * Tests the History screen. Before each test, four saved records of different kinds are written to
 * the "history_pref" preference, spaced one day apart, and then the History tab is opened. The
 * tests check the row order and text, the map card on the location row, and each row's action:
 * opening a link, joining a Wi-Fi network (by passphrase or by EAP), or reporting a missing app.
 * They also check that a delete removes the row both from the list and from the stored preference.
 * All screen steps go through the inherited tap, rows and idle helpers.
 */
package com.selriza;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.selriza.model.MyDataModel;
import com.selriza.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HistoryTest extends AppTest {
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000), used to space the record times a day apart.
     */
    static final double DAY = 86400000.0;
    ListView list;

    @Before
    public void writeFourRecords() {
        MyDataModel link = new MyDataModel();
        link.dataType = "Link";
        link.link = "https://example.com";
        MyDataModel wifi = new MyDataModel("home", "", "secret12", "WPA persional", "", "", "Wi-Fi");
        MyDataModel app = new MyDataModel("Launch application", "com.example.gone", null);
        MyDataModel place = new MyDataModel("Office", "12.5", "77.6", 0, "Location", null);
        ArrayList<MyDataModel> history = new ArrayList<>(Arrays.asList(link, wifi, app, place));
        // Times are link 1.7e12, Wi-Fi +1 day, app +2 days and place +3 days, so the place is
        // newest and the link oldest.
        for (int i = 0; i < history.size(); i++)
            history.get(i).currentTime = 1.7e12 + i * DAY;
        // Kept in another order than written: the screen sorts newest first.
        history.add(history.remove(0));
        // The stored order is now Wi-Fi, app, place, link. Neither that order nor its reverse
        // (link, place, app, Wi-Fi) matches the expected Location, Launch application, Wi-Fi,
        // Link, so only sorting by time can pass.
        SharedPref.setArrayList(activity, "history_pref", history);
        tap("History");
        // Kept as a field for action() and the delete test; a test that reloads the history must
        // look it up again.
        list = activity.findViewById(R.id.lv_history);
    }

    /**
     * Row indexes count visible children in newest-first order: 0 Location, 1 Launch application,
     * 2 Wi-Fi, 3 Link. idle() lets any posted work finish before the caller asserts.
     */
    void action(int row) {
        list.getChildAt(row).findViewById(R.id.tv_show_contact).performClick();
        idle();
    }

    @Test
    public void rowsAreNewestFirstWithTheirDate() {
        List<String> rows = rows(R.id.lv_history);
        assertEquals(4, rows.size());
        // The expected date comes from the newest time (1.7e12 + 3 × DAY), formatted with the
        // JVM's default zone and locale. Only the prefix is compared, so any text after the date
        // is ignored.
        assertTrue(rows.get(0), rows.get(0).startsWith("Location | "
                + new SimpleDateFormat("dd.MM.yyyy hh:mm a").format(1.7e12 + 3 * DAY)));
        assertTrue(rows.get(1), rows.get(1).startsWith("Launch application | "));
        assertTrue(rows.get(2), rows.get(2).startsWith("Wi-Fi | "));
        assertTrue(rows.get(3), rows.get(3).startsWith("Link | "));
    }

    @Test
    public void theLocationRowShowsItsMapCard() {
        // Row 0 is the location record: its map card replaces the usual text layout.
        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.cv_map).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ll_main).getVisibility());
        // A one-element array lets the lambda store the map. The assertions below expect
        // getMapAsync to have called back before it returns.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) row.findViewById(R.id.locationmap)).getMapAsync(googleMap -> map[0] = googleMap);
        assertEquals("Office", map[0].markers.get(0).title);
        // Exact match (delta 0) with the "77.6" longitude string given at construction.
        assertEquals(77.6, map[0].camera.target.longitude, 0);
    }

    @Test
    public void theActionsOpenTheLinkJoinTheNetworkAndReportAMissingApp() {
        // Row 3 is the link, which should start a VIEW intent for its URL.
        action(3);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com", view.getDataString());

        // Row 2 is the Wi-Fi record. It should add a configured network whose SSID is in the
        // platform's quoted form, and then enable that same network id.
        action(2);
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration network = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"home\"", network.SSID);
        assertEquals(network.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);

        // Row 1 names the package "com.example.gone", which is not installed, so only a toast is
        // expected.
        action(1);
        assertEquals("Application not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLinkOrPlaceNoAppOpensIsLeftAndAnEnterpriseNetworkJoinsByEap() {
        // With activity checking on, starting an intent that no installed activity handles throws.
        // The link and place actions must therefore handle that case themselves.
        shadowOf(activity.getApplication()).checkActivities(true);
        action(3);
        action(0);
        // All four rows remain, showing the failed starts did not disturb the screen.
        assertEquals(4, list.getAdapter().getCount());

        MyDataModel office = new MyDataModel("office", "", "secret12", "WPA2 enterprise", "", "", "Wi-Fi");
        // Replaces the whole history with one enterprise network and reopens the tab, so the old
        // list reference must be refreshed.
        SharedPref.setArrayList(activity, "history_pref", new ArrayList<>(Arrays.asList(office)));
        tap("History");
        list = activity.findViewById(R.id.lv_history);
        action(0);
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration network = wifi.getConfiguredNetworks().get(0);
        assertTrue(network.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP));
        // For the enterprise type, the passphrase goes into the EAP settings, and key management
        // is WPA_EAP.
        assertEquals("secret12", network.enterpriseConfig.getPassword());
    }

    @Test
    public void deleteRemovesTheRowAndTheSavedEntry() {
        // Row 1 is the Launch application record.
        list.getChildAt(1).findViewById(R.id.iv_delete_data).performClick();
        idle();
        assertEquals(3, list.getAdapter().getCount());
        List<String> saved = new ArrayList<>();
        for (MyDataModel model : SharedPref.getArrayList(activity, "history_pref"))
            saved.add(model.dataType);
        // The remaining entries are saved in displayed, newest-first order, not in the order
        // written at setup.
        assertEquals(Arrays.asList("Location", "Wi-Fi", "Link"), saved);
    }
}
