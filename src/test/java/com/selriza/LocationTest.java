/*
 * Tests the "Use current location" button on the Location form. gps() sets up permissions and the
 * GPS provider before navigating to the form, then returns the shadow so a test can supply a last
 * known fix or push a later one. The cases covered are: a last fix filling the fields at once, an
 * update arriving after the tap, permission denied then granted, and GPS off. The two static
 * helpers answer a pending permission request by granting or cancelling it; WifiTest reuses them.
 */
package com.selriza;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends AppTest {

    /**
     * Permission and provider state are set before the form opens, so they are in place when the
     * button is tapped. When granted is false, no permission is given.
     */
    ShadowLocationManager gps(boolean granted, boolean enabled) {
        if (granted)
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        tap("Write");
        tap("New data");
        tap("Location");
        return gps;
    }

    static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    String field(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theLastKnownFixFillsLatitudeAndLongitude() {
        // The fix is set after the form opens but before the tap, so it is read as the last known
        // location.
        gps(true, true).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(12.5, 77.25));
        tap("Use current location");
        assertEquals(Arrays.asList("12.5", "77.25"), Arrays.asList(field(R.id.et_lat), field(R.id.et_lng)));
        // Whatever dialog was shown last has been dismissed once the fields are filled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withNoLastFixTheNextUpdateFillsThem() {
        ShadowLocationManager gps = gps(true, true);
        tap("Use current location");
        // With no last fix, the fields stay empty until an update arrives.
        assertEquals("", field(R.id.et_lat));
        gps.simulateLocation(fix(48.5, 2.25));
        idle();
        assertEquals(Arrays.asList("48.5", "2.25"), Arrays.asList(field(R.id.et_lat), field(R.id.et_lng)));
        // The listener is removed after the first update, so later fixes cannot overwrite the
        // fields.
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withoutPermissionItIsAskedAndTheGrantGetsTheFix() {
        // A last fix exists, but without permission it must not be used yet.
        gps(false, true).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(12.5, 77.25));
        tap("Use current location");
        assertEquals("", field(R.id.et_lat));
        // The request goes to the system permission screen, not an in-app dialog.
        assertNull(ShadowDialog.getLatestDialog());
        cancelAskedPermissions(activity);
        assertEquals("", field(R.id.et_lat));
        // A second tap asks again, and granting that request fills the fields from the existing
        // last fix.
        tap("Use current location");

        grantAskedPermissions(activity);
        assertEquals(Arrays.asList("12.5", "77.25"), Arrays.asList(field(R.id.et_lat), field(R.id.et_lng)));
    }

    /** The user allows what was asked: the answer comes back to the activity, as the system does. */
    static void grantAskedPermissions(android.app.Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The requested list is compared in exact order, coarse then fine, so reordering the
        // request breaks this helper.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(asked.requestedPermissions));
        // Granting in the shadow application first means later permission checks by the app see
        // the grant.
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        // New int arrays are zero-filled, and PERMISSION_GRANTED is 0, so every entry reads as
        // granted.
        int[] granted = new int[asked.requestedPermissions.length];
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        idle();
    }

    /** The request is interrupted: the permission screen comes back with no answer. */
    static void cancelAskedPermissions(android.app.Activity activity) {
        // Takes the intent of the next activity started for a result. It must run after the
        // request is made and before any other activity is started for a result.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                android.app.Activity.RESULT_CANCELED, null);
        idle();
    }

    @Test
    public void gpsOffAsksToEnableIt() {
        gps(true, false);
        tap("Use current location");
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With GPS off, only this prompt appears and the latitude stays empty.
        assertEquals("Location is off. Turn it on?", shadowOf((android.app.AlertDialog) dialog).getMessage().toString());
        assertEquals("", field(R.id.et_lat));
    }
}
