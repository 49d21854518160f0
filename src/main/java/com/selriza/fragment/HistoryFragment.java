/*
 * Shows the saved history of records as a list, newest first, and lets the user act on or delete
 * each one. onViewCreated loads the list stored under "history_pref", sorts it by currentTime in
 * descending order and hands it to AdapterHistory. The adapter picks an icon, text and action
 * label for each row from its dataType. Tapping the action starts another app for links, SMS,
 * email, contacts, locations and app launches, or calls connectToWifi for Wi-Fi records. Deleting
 * a row edits the same list the adapter shows and writes it back under the same key, so the list
 * in memory and the stored list stay equal.
 */
package com.selriza.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selriza.R;
import com.selriza.model.MyDataModel;
import com.selriza.utils.SharedPref;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HistoryFragment extends Fragment {

    /**
     * Kept as a field so the adapter outlives onViewCreated; the list it wraps is the one loaded
     * there.
     */
    AdapterHistory adapterHistory;
    private ListView lv_history;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lv_history = view.findViewById(R.id.lv_history);

        // The delete handler writes the list back under this same key, so the two must change
        // together.
        final ArrayList<MyDataModel> history = SharedPref.getArrayList(getActivity(), "history_pref");

        // newest entries first
        Collections.sort(history, new Comparator<MyDataModel>() {
            @Override
            public int compare(final MyDataModel object1, final MyDataModel object2) {
                // Returns -1 when object1 is newer, which puts larger times first: with times 500
                // and 300, compare(item500, item300) gives -1, so item500 comes first. Equal times
                // give 0, and Collections.sort is stable, so such items keep their stored order.
                if (object2.currentTime < object1.currentTime) {
                    return -1;
                } else if (object2.currentTime == object1.currentTime) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });


        adapterHistory = new AdapterHistory(getActivity(), history);
        lv_history.setAdapter(adapterHistory);

    }


    /**
     * Binds each MyDataModel to a recycled row, filling it by dataType and wiring the action and
     * delete buttons. The constructor keeps the fragment's loaded list by reference, so removals
     * here change that list.
     */
    public class AdapterHistory extends BaseAdapter {

        Context context;
        ArrayList<MyDataModel> rowItems;

        public AdapterHistory(Context context, ArrayList<MyDataModel> rowItems) {
            super();
            this.context = context;
            this.rowItems = rowItems;
        }

        /**
         * Holds a row's child views so findViewById runs only when the row is first inflated; the
         * holder rides on the row as its tag.
         */
        private class ViewHolder {
            TextView tv_dataType, tv_show_contact, tv_detail_title, tv_detail_sub_title, tv_time;
            LinearLayout ll_main, ll_show_contact;
            CardView cv_map;
            ImageView iv_dataType, iv_delete_data;
            MapView locationmap;
        }

        @Override
        public int getCount() {
            return rowItems.size();
        }

        @Override
        public Object getItem(int position) {
            return rowItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // indexOf returns the index of the first element equal to the item, so the id equals
            // position unless an earlier element compares equal to it.
            return rowItems.indexOf(getItem(position));
        }

        /**
         * DateFormat.format accepts a Number and uses its long value as epoch milliseconds, so the
         * double time is truncated to whole milliseconds. The hh field is the 12-hour clock with
         * an AM/PM marker, so 13:05 shows as 01:05 PM.
         */
        private String getDateString(double time) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy hh:mm a");
            return sdf.format(time);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Only a fresh row is inflated and looked up; a recycled convertView already carries
            // its ViewHolder, so the code below must reset whatever a previous item changed.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.adapter_history,
                        null);
                holder = new ViewHolder();

                holder.tv_dataType = convertView
                        .findViewById(R.id.tv_dataType);

                holder.tv_time = convertView
                        .findViewById(R.id.tv_time);

                holder.iv_dataType = convertView
                        .findViewById(R.id.iv_dataType);

                holder.tv_show_contact = convertView
                        .findViewById(R.id.tv_show_contact);

                holder.tv_detail_title = convertView
                        .findViewById(R.id.tv_detail_title);

                holder.tv_detail_sub_title = convertView
                        .findViewById(R.id.tv_detail_sub_title);


                holder.ll_main = convertView
                        .findViewById(R.id.ll_main);

                holder.cv_map = convertView
                        .findViewById(R.id.cv_map);

                holder.locationmap = convertView
                        .findViewById(R.id.locationmap);


                holder.ll_show_contact = convertView
                        .findViewById(R.id.ll_show_contact);

                holder.iv_delete_data = convertView
                        .findViewById(R.id.iv_delete_data);

                // The MapView lifecycle is started here once per inflated row, with no saved
                // state; reused rows skip this, and the map is drawn into only for location rows.
                if (holder.locationmap != null) {
                    holder.locationmap.onCreate(null);
                    holder.locationmap.onResume();
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            final MyDataModel rowItem = (MyDataModel) getItem(position);

            holder.tv_dataType.setText(rowItem.dataType);

            holder.tv_time.setText(getDateString(rowItem.currentTime));

            // Types are matched by text against string resources, the same strings the editors
            // store as dataType, as LaunchApplicationFragment does with
            // R.string.launch_application.
            if (rowItem.dataType.equals(context.getString(R.string.plain_text))) {

                holder.iv_dataType.setImageResource(R.drawable.text_round);

                // Each branch sets tv_detail_title visibility itself, because a recycled row may
                // still show or hide it from its previous item.
                holder.tv_detail_title.setVisibility(View.GONE);
                holder.tv_detail_sub_title.setText(rowItem.plainText);


            } else if (rowItem.dataType.equals(context.getString(R.string.sms_c))) {

                holder.iv_dataType.setImageResource(R.drawable.sms_round);

                holder.tv_detail_title.setVisibility(View.VISIBLE);
                holder.tv_detail_title.setText(rowItem.number);

                holder.tv_detail_sub_title.setText(rowItem.message);

                // The plain text branch sets no action label because its action bar is hidden
                // further down.
                holder.tv_show_contact.setText("Show SMS");

            } else if (rowItem.dataType.equals(context.getString(R.string.link))) {

                holder.iv_dataType.setImageResource(R.drawable.link_round);

                holder.tv_detail_title.setVisibility(View.GONE);

                holder.tv_detail_sub_title.setText(rowItem.link);
                holder.tv_show_contact.setText("Open Link");


            } else if (rowItem.dataType.equals(context.getString(R.string.wifi))) {

                holder.iv_dataType.setImageResource(R.drawable.wifi_round);

                holder.tv_detail_title.setVisibility(View.VISIBLE);
                holder.tv_detail_title.setText(rowItem.nwSsid);
                holder.tv_detail_sub_title.setText(rowItem.authType);
                // The subtitle shows authType, the same value connectToWifi matches to choose key
                // management.
                holder.tv_show_contact.setText("Connect to " + rowItem.nwSsid);


            } else if (rowItem.dataType.equals(context.getString(R.string.contact))) {

                holder.iv_dataType.setImageResource(R.drawable.call_round);

                holder.tv_detail_title.setVisibility(View.VISIBLE);
                holder.tv_detail_title.setText(rowItem.name);
                holder.tv_detail_sub_title.setText(rowItem.number);
                holder.tv_show_contact.setText("Show Contact");


            } else if (rowItem.dataType.equals(context.getString(R.string.location))) {

                holder.iv_dataType.setImageResource(R.drawable.location_round);

                holder.tv_detail_title.setVisibility(View.GONE);
                // The coordinates are shown as their stored strings, one per line, each after a
                // localized label.
                holder.tv_detail_sub_title.setText(context.getString(R.string.latitude) + " : " + rowItem.latitude +
                        "\n" + context.getString(R.string.longitude) + " : " + rowItem.longitude);
                holder.tv_show_contact.setText("Show Location");


            } else if (rowItem.dataType.equals(context.getString(R.string.email))) {

                holder.iv_dataType.setImageResource(R.drawable.email_round);

                holder.tv_detail_title.setVisibility(View.VISIBLE);
                holder.tv_detail_title.setText(rowItem.email);

                holder.tv_detail_sub_title.setText(context.getString(R.string.subject) + " : " + rowItem.subject +
                        "\n" + context.getString(R.string.email_message) +" : "+ rowItem.message);
                holder.tv_show_contact.setText("Show Email");


            } else if (rowItem.dataType.equals(context.getString(R.string.launch_application))) {
                //LAUNCH APPLICATION 
                holder.iv_dataType.setImageResource(R.drawable.launch_round);
                holder.tv_detail_title.setVisibility(View.GONE);
                holder.tv_detail_sub_title.setText(rowItem.packageName);
                holder.tv_show_contact.setText(context.getString(R.string.launch_application));
            }

            // Location rows swap the text block for the map card. Every other type hides the card,
            // so a recycled location row shows its text again.
            if (rowItem.dataType.equals(context.getString(R.string.location))) {

                holder.ll_main.setVisibility(View.GONE);
                holder.cv_map.setVisibility(View.VISIBLE);

                holder.locationmap.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                        // Clearing drops the marker left by whatever item this recycled MapView
                        // showed before, ahead of adding the new one.
                        googleMap.clear();


                        // latitude and longitude are strings here and must parse as doubles; the
                        // camera then centres on the point at zoom 15.
                        LatLng currentLocation = new LatLng(Double.parseDouble(rowItem.latitude), Double.parseDouble(rowItem.longitude));
                        googleMap.addMarker(new MarkerOptions().position(currentLocation)
                                .title(rowItem.description));

                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15));

                    }
                });


            } else {

                holder.ll_main.setVisibility(View.VISIBLE);
                holder.cv_map.setVisibility(View.GONE);

            }

            // Plain text has no action, so its action bar is hidden; every other type shows it.
            if (rowItem.dataType.equals(context.getString(R.string.plain_text))) {

                holder.ll_show_contact.setVisibility(View.GONE);

            } else {

                holder.ll_show_contact.setVisibility(View.VISIBLE);

            }

            // When tapped, the handler reads rowItems.get(position) again instead of the rowItem
            // bound above. It uses the fragment's getString and startActivity.
            holder.tv_show_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (rowItems.get(position).dataType.equals(getString(R.string.location))) {

                        // The geo URI puts the coordinates first and passes the description as the
                        // q search text, inserted without encoding.
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("geo:" + rowItems.get(position).latitude + "," + rowItems.get(position).longitude + "?q=" + rowItems.get(position).description));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {

                        }

                    } else if (rowItems.get(position).dataType.equals(getString(R.string.email))) {

                        // Subject and body go through Uri.encode so spaces, & or ? in them keep
                        // the mailto query intact; the address is inserted as it is.
                        String uriText =
                                "mailto:" + rowItems.get(position).email +
                                        "?subject=" + Uri.encode(rowItems.get(position).subject) +
                                        "&body=" + Uri.encode(rowItems.get(position).message);

                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        emailIntent.setData(Uri.parse(uriText));

                        // If no app handles mailto, the exception is swallowed and the tap does
                        // nothing. The other actions that start another app do the same.
                        try {
                            startActivity(emailIntent);
                        } catch (ActivityNotFoundException e) {

                        }

                    } else if (rowItems.get(position).dataType.equals(getString(R.string.contact))) {

                        // Opens the contact editor filled in with the name and phone, with the
                        // description sent in the company field.
                        Intent intent = new Intent(Intent.ACTION_INSERT);
                        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                        intent
                                .putExtra(ContactsContract.Intents.Insert.NAME, rowItems.get(position).name)
                                .putExtra(ContactsContract.Intents.Insert.PHONE, rowItems.get(position).number)
                                .putExtra(ContactsContract.Intents.Insert.COMPANY, rowItems.get(position).description);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {

                        }

                    } else if (rowItems.get(position).dataType.equals(getString(R.string.sms_c))) {

                        // smsto addresses the number, and the sms_body extra fills in the message
                        // text.
                        Uri uri = Uri.parse("smsto:" + rowItems.get(position).number);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        intent.putExtra("sms_body", rowItems.get(position).message);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {

                        }

                    } else if (rowItems.get(position).dataType.equals(getString(R.string.link))) {

                        // The stored link is used unchanged as the URI.
                        Uri uri = Uri.parse(rowItems.get(position).link);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {

                        }


                    } else if (rowItems.get(position).dataType.equals(getString(R.string.launch_application))) {
                        //LAUNCH APPLICATION
                        final PackageManager packageManager = context.getPackageManager();
                        Intent intent = null;

                        try {
                            // getLaunchIntentForPackage returns null when the package isn't
                            // installed or has no launchable activity; the toast reports that
                            // case.
                            intent = packageManager.getLaunchIntentForPackage(rowItems.get(position).packageName);

                            if (intent == null) {
                                Toast.makeText(context, "Application not found", Toast.LENGTH_SHORT).show();
                            } else {
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                // Started through the adapter's context rather than the fragment.
                                context.startActivity(intent);
                            }
                        } catch (ActivityNotFoundException exception) {

                        }

                    } else if (rowItems.get(position).dataType.equals(getString(R.string.wifi))) {

                        connectToWifi(rowItems.get(position));

                    }

                }
            });

            // Removes the tapped row from the shared list, redraws, and saves the whole list back.
            // Because the list was sorted when loaded, it is stored in newest-first order.
            holder.iv_delete_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    rowItems.remove(position);
                    notifyDataSetChanged();
                    SharedPref.setArrayList(context, "history_pref", rowItems);

                }
            });

            return convertView;
        }
    }

    /**
     * Turns Wi-Fi on if needed, adds a network built from the record and then switches to it.
     * authType must equal one of the exact strings below; a value matching none adds a config with
     * no key management set.
     */
    private void connectToWifi(MyDataModel dataModel) {

        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        WifiConfiguration wifiConfig = new WifiConfiguration();
        // WifiConfiguration expects the SSID inside double quotes, so MyNet is stored as "MyNet";
        // the lookup below compares against the same quoted form.
        wifiConfig.SSID = String.format("\"%s\"", dataModel.nwSsid);

        if (dataModel.authType.equals("WPA enterprise") || dataModel.authType.equals("WPA2 enterprise")) {

            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
            // Enterprise networks are set up as PEAP with only the password given; no identity is
            // set.
            wifiConfig.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
            wifiConfig.enterpriseConfig.setPassword(dataModel.password);

        }

        if (dataModel.authType.equals("WPA persional") || dataModel.authType.equals("WPA2 persional")) {

            // Wrapping the key in quotes marks it as a passphrase rather than a raw hex key.
            wifiConfig.preSharedKey = String.format("\"%s\"", dataModel.password);

        }

        if (dataModel.authType.equals("Open")) {

            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        }

        wifiManager.addNetwork(wifiConfig);

        // The new network is found again by its quoted SSID among the configured networks; a null
        // list ends the method without switching.
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        if (list == null)
            return;
        // The first match is enabled with disableOthers true, between a disconnect and a
        // reconnect, and the loop stops there.
        for (WifiConfiguration i : list) {
            if (i.SSID != null && i.SSID.equals("\"" + dataModel.nwSsid + "\"")) {
                wifiManager.disconnect();
                wifiManager.enableNetwork(i.networkId, true);
                wifiManager.reconnect();

                break;
            }
        }

    }

}
