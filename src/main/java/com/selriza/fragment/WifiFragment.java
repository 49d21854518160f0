/*
 * Lists nearby Wi-Fi networks. onCreateView binds the views and calls isLocationPermission, which
 * turns Wi-Fi on, then asks for the location permissions or starts a scan. When the permission
 * result or the return from the location settings screen arrives, the matching callback re-checks
 * location and starts the scan. startWifiScan registers a WifiReceiver before calling startScan.
 * The receiver turns each ScanResult into a MyDataModel with auth and encryption labels read from
 * its capabilities string, then rebinds the list. wifiManager is set in isLocationPermission and
 * is shared by startWifiScan and the receiver.
 */
package com.selriza.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.selriza.R;
import com.selriza.adapter.AvailableWifiAdapter;
import com.selriza.app_interface.OnFragmentItemClickListener;
import com.selriza.model.MyDataModel;
import com.selriza.utils.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class WifiFragment extends Fragment implements View.OnClickListener {
    private ProgressBar progressbar_scan;
    private TextView tv_title;
    private ImageView iv_back, iv_next;
    private ListView lv_wifi;

    /**
     * Replaced by a new instance in initUi and on each scan broadcast, so any earlier reference to
     * it does not see later results.
     */
    private ArrayList<MyDataModel> wifiModelArrayList = new ArrayList<>();
    private AvailableWifiAdapter availableWifiAdapter = null;
    /**
     * Stays null until the first scan; startWifiScan and onDestroy both unregister it from the
     * activity.
     */
    private WifiReceiver receiverWifi;
    /**
     * Assigned in isLocationPermission, which onCreateView calls before any path that can reach
     * startWifiScan.
     */
    private WifiManager wifiManager;

    public WifiFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_wifi, container, false);
        initUi(view);
        // The boolean result is ignored; only the side effects matter here. initUi runs first so
        // that lv_wifi and the progress bar exist before any scan result can arrive.
        isLocationPermission();
        return view;
    }


    private void initUi(View view) {
        tv_title = view.findViewById(R.id.tv_title);
        iv_back = view.findViewById(R.id.iv_back);
        iv_next = view.findViewById(R.id.iv_next);
        lv_wifi = view.findViewById(R.id.lv_wifi);
        progressbar_scan = view.findViewById(R.id.progressbar_scan);
        iv_back.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        tv_title.setText(getString(R.string.wifi));
        iv_next.setImageResource(R.drawable.plus_black);
        wifiModelArrayList = new ArrayList<>();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.iv_next:
                ((OnFragmentItemClickListener) getActivity()).OnFragmentClick(getString(R.string.create_new_wifi), null);
                break;
        }
    }

    /**
     * Returns true when both permissions are already held, even if location is off and no scan
     * starts, and false when a request is issued. Wi-Fi is switched on at every call, before the
     * permission check.
     */
    private boolean isLocationPermission() {
        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled())
            wifiManager.setWifiEnabled(true);

        // If either permission is missing, both are requested together.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, AppConstants.LOCATION_REQUEST_PERMISSION);
            // The answer arrives later in onRequestPermissionsResult.
            return false;
        } else {
            // isLocationEnabled may show a dialog instead, and the scan then waits for
            // onActivityResult.
            if (isLocationEnabled())
                startWifiScan();
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only grantResults[0] is read, which is the coarse permission because of the request
        // order above; the result for fine location is not looked at.
        if (requestCode == AppConstants.LOCATION_REQUEST_PERMISSION && grantResults.length > 0 && permissions[0].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && isLocationEnabled()) {
                startWifiScan();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored and the GPS state is read again. If location is still off, the
        // dialog is shown again.
        if (requestCode == AppConstants.SETTING_ENABLE_LOCATION) {
            if (isLocationEnabled()) {
                startWifiScan();
            }
        }
    }

    /**
     * Only the GPS provider counts. When it is off, the method shows a dialog. OK opens the
     * location settings with SETTING_ENABLE_LOCATION, so onActivityResult continues the flow, and
     * Cancel only dismisses the dialog.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        } else {
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.enable_location)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), AppConstants.SETTING_ENABLE_LOCATION);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }

        // False on the dialog path, because the user's choice arrives later.
        return false;
    }

    private void startWifiScan() {
        // Registered before startScan so the results broadcast is not missed. A receiver left from
        // an earlier scan of this fragment is unregistered first.
        if (receiverWifi != null)
            getActivity().unregisterReceiver(receiverWifi);
        receiverWifi = new WifiReceiver(wifiManager);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Registered on the activity, so onDestroy must unregister it from the same activity.
        getActivity().registerReceiver(receiverWifi, intentFilter);
        // startScan's boolean result is not checked; the list only fills when the results
        // broadcast arrives.
        wifiManager.startScan();
    }

    @Override
    public void onDestroy() {
        try {
            // Any exception from unregistering is caught and ignored, so super.onDestroy is
            // reached either way.
            getActivity().unregisterReceiver(receiverWifi);
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    /**
     * A non-static inner class, so it writes directly to the fragment's progressbar_scan, lv_wifi
     * and list fields.
     */
    class WifiReceiver extends BroadcastReceiver {
        WifiManager wifiManager;

        public WifiReceiver(WifiManager wifiManager) {
            this.wifiManager = wifiManager;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Hidden before the action check, for any broadcast this receiver gets.
            progressbar_scan.setVisibility(View.GONE);
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                wifiModelArrayList = new ArrayList<>();
                List<ScanResult> results = wifiManager.getScanResults();
                for (ScanResult res : results) {
                    String wifiSsid = res.SSID;
                    String wifiMac = res.BSSID;
                    String authType = getAuthType(res.capabilities);
                    String encryptionType = getEncType(res.capabilities);
                    String capabilities = res.capabilities;
                    // Password and dataType are left as empty strings. Each broadcast lists its
                    // scan's networks once.
                    wifiModelArrayList.add(new MyDataModel(wifiSsid, wifiMac, "", authType, encryptionType, capabilities, ""));
                }
                // A new adapter is built over this scan's list on each broadcast.
                availableWifiAdapter = new AvailableWifiAdapter(getActivity(), wifiModelArrayList);
                lv_wifi.setAdapter(availableWifiAdapter);
            }
        }
    }

    // WPA2 is checked before WPA, since every "WPA2" capability also contains "WPA"
    private String getAuthType(String capabilities) {
        // PSK marks personal and EAP marks enterprise. Anything else, WEP included, falls through
        // to Open. Example: "[WPA2-PSK-CCMP][ESS]" gives WPA2 persional.
        if (capabilities.contains("WPA2") && capabilities.contains("PSK")) {
            return AppConstants.WPA2_PERSIONAL;
        } else if (capabilities.contains("WPA") && capabilities.contains("PSK")) {
            return AppConstants.WPA_PERSIONAL;
        } else if (capabilities.contains("WPA2") && capabilities.contains("EAP")) {
            // EAP is tested only after both PSK cases, so a string holding WPA2, PSK and EAP is
            // labelled as personal.
            return AppConstants.WPA2_ENTERPRISE;
        } else if (capabilities.contains("WPA") && capabilities.contains("EAP")) {
            return AppConstants.WPA_ENTERPRISE;
        } else
            return AppConstants.WIFI_OPEN;
    }

    /**
     * WEP is tested first, then TKIP together with CCMP before either alone. Examples:
     * "[WPA-PSK-CCMP+TKIP][ESS]" gives AES_TKIP, "[WPA2-PSK-CCMP][ESS]" gives AES and "[ESS]"
     * gives None. The WEP and TKIP constants are used as search text, so changing their values
     * changes the matching.
     */
    private String getEncType(String capabilities) {
        if (capabilities.contains(AppConstants.ENCYPTION_WEP)) {
            return AppConstants.ENCYPTION_WEP;
        } else if (capabilities.contains(AppConstants.ENCYPTION_TKIP) && capabilities.contains("CCMP")) {
            return AppConstants.ENCYPTION_AES_TKIP;
        } else if (capabilities.contains(AppConstants.ENCYPTION_TKIP)) {
            return AppConstants.ENCYPTION_TKIP;
        } else if (capabilities.contains("CCMP"))
            return AppConstants.ENCYPTION_AES;
        else
            return AppConstants.ENCYPTION_NONE;
    }
}
