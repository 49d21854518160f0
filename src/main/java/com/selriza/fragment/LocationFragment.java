/*
 * Edits a location item made of latitude, longitude and a description, and saves it with a geo URI
 * as its NFC payload. initUi prefills the fields from an "itemData" argument. The current-location
 * button runs a chain: permission check, then GPS check, then a Google API client. The client's
 * onConnected either uses the last known fix or requests updates that end in onLocationChanged.
 * Both paths fill the coordinates and reverse-geocode a description. Permission and settings
 * results re-enter the chain through onRequestPermissionsResult and onActivityResult, and
 * onDestroy removes pending updates.
 */
package com.selriza.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.selriza.R;
import com.selriza.app_interface.OnFragmentItemClickListener;
import com.selriza.model.MyDataModel;
import com.selriza.utils.AppConstants;
import com.selriza.utils.NfcUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationFragment extends Fragment implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener
        , GoogleApiClient.ConnectionCallbacks,
        LocationListener {

    private ImageView iv_back;
    private TextView tv_title, tv_user_current_location;
    private TextView tv_save, tv_save_write;

    private EditText et_description, et_lat, et_lng;
    /**
     * Set by saveLocation to the geo URI text that the NFC payload is generated from.
     */
    private String message;

    /**
     * Set by buildGoogleApiClient. The location paths and onDestroy disconnect it and reset it to
     * null.
     */
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    private LocationManager mLocationManager;
    private ProgressDialog pDialog;

    private MyDataModel dataModel;
    /**
     * -1 means a new item. In edit mode it holds the edited model's currentTime, which
     * saveLocation keeps.
     */
    private double editDataID = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        initUi(view);
        return view;
    }

    private void initUi(View view) {
        tv_title = view.findViewById(R.id.tv_title);
        iv_back = view.findViewById(R.id.iv_back);
        tv_save = view.findViewById(R.id.tv_save);
        tv_save_write = view.findViewById(R.id.tv_save_write);
        et_description = view.findViewById(R.id.et_description);
        et_lat = view.findViewById(R.id.et_lat);
        et_lng = view.findViewById(R.id.et_lng);
        tv_user_current_location = view.findViewById(R.id.tv_user_current_location);

        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_save_write.setOnClickListener(this);
        tv_user_current_location.setOnClickListener(this);
        tv_title.setText(getString(R.string.location));

        Bundle bundle = getArguments();
        // Edit mode fills the three fields from the passed model and records its currentTime.
        if (bundle != null && bundle.containsKey("itemData")) {
            MyDataModel model = (MyDataModel) bundle.getSerializable("itemData");
            if (model != null) {
                editDataID = model.currentTime;
                et_description.setText(model.description);
                et_lat.setText(model.latitude);
                et_lng.setText(model.longitude);
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.tv_save:
                if (saveLocation()) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.tv_save_write:
                if (saveLocation()) {
                    ((OnFragmentItemClickListener) getActivity()).OnFragmentClick("click_on_mydata", dataModel);
                }
                break;
            // Each step that cannot go ahead yet starts a request, either the permission dialog or
            // the settings screen. That request's callback restarts the chain.
            case R.id.tv_user_current_location:
                if (isLocationPermission()) {
                    if (isLocationEnabled()) {
                        getCurrentLocation();
                    }
                }
                break;
        }
    }

    /**
     * Latitude, longitude and description are each required, checked in that order, and the first
     * empty one stops the save with a toast.
     */
    private boolean saveLocation() {
        String description = et_description.getText().toString().trim();
        String lat = et_lat.getText().toString().trim();
        String lng = et_lng.getText().toString().trim();

        if (lat.equals("")) {
            Toast.makeText(getActivity(), getString(R.string.pls_enter_lat), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (lng.equals("")) {
            Toast.makeText(getActivity(), getString(R.string.pls_enter_lng), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (description.equals("")) {
            Toast.makeText(getActivity(), getString(R.string.pls_enter_des), Toast.LENGTH_SHORT).show();
            return false;
        }

        // The text is used as typed. For example, latitude 12.5, longitude 77.6 and description
        // Office give geo:12.5,77.6?q=Office.
        message = "geo:" + lat + "," + lng + "?q=" + description;

        dataModel = new MyDataModel(description, lat, lng, 0, getString(R.string.location), NfcUtil.generateUriPayload(message));
        // A new item takes the current time in milliseconds. An edited item keeps its original
        // currentTime.
        if (editDataID == -1) {
            dataModel.currentTime = System.currentTimeMillis();
        } else {
            dataModel.currentTime = editDataID;
        }

        NfcUtil.saveArrayListData(getActivity(), dataModel, editDataID);
        return true;
    }

    private void showProgressDialog() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getString(R.string.pls_wait));
        // Back cancels the dialog, but a touch outside it does not.
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    private void hideProgressDialog() {
        // Can be called before any dialog exists or after it has closed. It skips dismissal once
        // the fragment has lost its activity.
        if (pDialog != null && pDialog.isShowing() && getActivity() != null) {
            pDialog.dismiss();
        }
    }

    /**
     * Both permissions must be granted. Request code LOCATION_REQUEST_PERMISSION is matched in
     * onRequestPermissionsResult.
     */
    private boolean isLocationPermission() {
        if (ActivityCompat.checkSelfPermission(getContext(),
                android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(getContext(),
                        android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.ACCESS_FINE_LOCATION},
                AppConstants.LOCATION_REQUEST_PERMISSION);
        return false;
    }

    /**
     * Only the GPS provider is checked. OK opens location settings with request code
     * SETTING_ENABLE_LOCATION, which onActivityResult handles. Cancel leaves nothing pending.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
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
            return false;
        }
        return true;
    }

    /**
     * The dialog is hidden by onLocationChanged, by onConnected when a last fix exists, and by the
     * suspend and failure callbacks.
     */
    private void getCurrentLocation() {
        showProgressDialog();
        buildGoogleApiClient();
    }

    /**
     * A new client is created on each call, after the previous one is disconnected. connect() is
     * asynchronous, and the result arrives in onConnected or onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Reverse-geocodes with the device locale. Returns null when no address is found or the lookup
     * throws IOException.
     */
    public Address getAddress(double latitude, double longitude) {
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(getActivity(), Locale.getDefault());

        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1); // 1 = maximum number of results
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first entry is examined, which is coarse location in the order requested. The
        // fine location result is not read. An interrupted request comes back empty.
        if (requestCode == AppConstants.LOCATION_REQUEST_PERMISSION) {
            if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isLocationEnabled()) {
                    getCurrentLocation();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code from the settings screen is not read. The GPS check is simply repeated,
        // so if GPS is still off the enable dialog appears again.
        if (requestCode == AppConstants.SETTING_ENABLE_LOCATION) {
            if (isLocationEnabled()) {
                getCurrentLocation();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Makes the lookup one-shot: updates stop after the first fix and the client is
        // disconnected and dropped. Errors while removing are ignored.
        hideProgressDialog();
        try {
            if (mGoogleApiClient != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                mGoogleApiClient.disconnect();
                mGoogleApiClient = null;
            }
        } catch (Exception e) {

        }
        // Coordinates are written by joining the double to an empty string, so 12.5 becomes
        // "12.5". The description is replaced only when geocoding finds an address, and then with
        // its first line.
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            et_lat.setText("" + latitude);
            et_lng.setText("" + longitude);
            Address address = getAddress(latitude, longitude);
            if (address != null) {
                String strAddress = address.getAddressLine(0);
                et_description.setText(strAddress);
            }
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onConnected(@Nullable Bundle bundle) {
        Location mLastLocation;
        // Returns early only when neither permission is granted. Holding either one is enough to
        // continue.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Uses the last known fix if there is one, and disconnects. Otherwise it asks for
        // high-accuracy updates every 15 s, and the first one lands in onLocationChanged.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(
                mGoogleApiClient);

        // Same field filling as onLocationChanged. No updates were requested on this path, so the
        // client is only disconnected.
        if (mLastLocation != null) {
            hideProgressDialog();
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
            double latitude = mLastLocation.getLatitude();
            double longitude = mLastLocation.getLongitude();
            et_lat.setText("" + latitude);
            et_lng.setText("" + longitude);
            Address address = getAddress(latitude, longitude);
            if (address != null) {
                String strAddress = address.getAddressLine(0);
                et_description.setText(strAddress);
            }
        } else {
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(15000);
            mLocationRequest.setFastestInterval(15000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    /**
     * Only hides the dialog and leaves the client as it is. A later tap disconnects that client
     * and builds a new one.
     */
    @Override
    public void onConnectionSuspended(int i) {
        hideProgressDialog();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        hideProgressDialog();
    }

    @Override
    public void onDestroy() {
        // Covers leaving the screen while an update request is still pending. Exceptions from
        // removing updates or disconnecting are ignored.
        try {
            if (mGoogleApiClient != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                mGoogleApiClient.disconnect();
                mGoogleApiClient = null;
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }
}
