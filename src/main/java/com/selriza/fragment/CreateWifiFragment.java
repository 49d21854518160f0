/*
 * Edits a Wi-Fi entry made of an SSID, a WLAN MAC, a password and two spinner choices for
 * authentication and encryption. From these it builds a model with an NFC payload via
 * NfcUtil.generatewifiPayload and stores it through NfcUtil.saveArrayListData. Spinner choices
 * reach authType and encryptionType only through item-selected listeners, and saveWifi reads those
 * fields. An "itemData" argument prefills the fields and spinners; when it carries a nonzero time,
 * the save reuses that time as the entry id. Save returns to the previous screen, and
 * save-and-write also passes the model to the host activity, which must implement
 * OnFragmentItemClickListener.
 */
package com.selriza.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.selriza.R;
import com.selriza.app_interface.OnFragmentItemClickListener;
import com.selriza.model.MyDataModel;
import com.selriza.utils.NfcUtil;

public class CreateWifiFragment extends Fragment implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title, tv_save, tv_save_write;
    private EditText et_ssid, et_wlan_mac, et_password;
    private Spinner spinner_authentication_type, spinner_encryption_type;
    private ArrayAdapter adapterEncryptionType, adapterAuthenticationType;
    /**
     * Spinner positions index these arrays directly, and setAuthSpinner and setEncryptionSpinner
     * hard-code the same order, so reordering or renaming an entry means changing both places;
     * saveWifi also compares authType against the literal "Open".
     */
    private String[] authentication_type_list = {"WPA persional", "WPA2 persional", "WPA enterprise", "WPA2 enterprise", "Open"};
    private String[] encryption_type_list = {"None", "WEP", "TKIP", "AES", "AES_TKIP"};
    /**
     * These stay empty until a spinner listener fires; saveWifi stores whatever they hold at click
     * time.
     */
    private String authType = "", encryptionType = "";
    private MyDataModel dataModel;
    /**
     * -1 marks a new entry; otherwise it holds the edited item's currentTime.
     */
    private double editDataID = -1;

    public CreateWifiFragment() {
    }

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_wifi, container, false);
        initUi(view);
        return view;
    }

    private void initUi(View view) {
        tv_title = view.findViewById(R.id.tv_title);
        iv_back = view.findViewById(R.id.iv_back);
        tv_save = view.findViewById(R.id.tv_save);
        tv_save_write = view.findViewById(R.id.tv_save_write);

        et_ssid = view.findViewById(R.id.et_ssid);
        et_wlan_mac = view.findViewById(R.id.et_wlan_mac);
        et_password = view.findViewById(R.id.et_password);
        spinner_authentication_type = view.findViewById(R.id.spinner_authentication_type);
        spinner_encryption_type = view.findViewById(R.id.spinner_encryption_type);
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_save_write.setOnClickListener(this);

        adapterEncryptionType = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, encryption_type_list);
        adapterEncryptionType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_encryption_type.setAdapter(adapterEncryptionType);

        adapterAuthenticationType = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, authentication_type_list);
        adapterAuthenticationType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_authentication_type.setAdapter(adapterAuthenticationType);

        tv_title.setText(getString(R.string.wifi));
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("itemData")) {
            MyDataModel arrayListdata = (MyDataModel) bundle.getSerializable("itemData");
            if (arrayListdata != null) {
                // A network picked from the scan has no time yet and is saved as a new entry.
                if (arrayListdata.currentTime != 0)
                    editDataID = arrayListdata.currentTime;
                // An empty or missing password leaves the field as it was inflated.
                if (arrayListdata.password != null && !arrayListdata.password.equals("")) {
                    et_password.setText(arrayListdata.password);
                }
                et_ssid.setText(arrayListdata.nwSsid);
                et_wlan_mac.setText(arrayListdata.wlanMac);
                // Prefilling calls equals on these strings, so the passed model must carry
                // non-null encryption and auth types.
                setEncryptionSpinner(arrayListdata.encryptionType);
                setAuthSpinner(arrayListdata.authType);
            }
        }

        // Each selection copies the string at the chosen position into encryptionType; this is the
        // only place that field is set.
        spinner_encryption_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                       long arg3) {
                encryptionType = encryption_type_list[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Does the same for authType, which saveWifi uses to decide whether a password is
        // required.
        spinner_authentication_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                       long arg3) {
                authType = authentication_type_list[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        boolean isValid;
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.tv_save:
                isValid = saveWifi();
                if (isValid)
                    getActivity().onBackPressed();
                break;
            case R.id.tv_save_write:
                // saveWifi must run first because it assigns dataModel; a failed check skips the
                // callback, so no earlier model is sent.
                isValid = saveWifi();
                if (isValid)
                    ((OnFragmentItemClickListener) getActivity()).OnFragmentClick("click_on_mydata", dataModel);
                break;
            default:
                break;
        }
    }


    private boolean saveWifi() {
        String ssid = et_ssid.getText().toString().trim();
        String wlanmac = et_wlan_mac.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces are kept, and a password made
        // only of spaces passes the empty check.
        String password = et_password.getText().toString();


        if (ssid.equals("")) {
            Toast.makeText(getActivity(), getString(R.string.pls_enter_ssid), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (wlanmac.equals("")) {
            Toast.makeText(getActivity(), getString(R.string.pls_enter_wlan_mac), Toast.LENGTH_SHORT).show();
            return false;
        }
        // Only "Open" may have an empty password. For example, authType "WPA2 persional" with ""
        // is rejected while "Open" with "" passes, and an authType that is still "" also demands a
        // password.
        if (!authType.equals("Open") && password.equals("")) {
            Toast.makeText(getActivity(), getString(R.string.pls_enter_password), Toast.LENGTH_SHORT).show();
            return false;
        }

        dataModel = new MyDataModel(ssid, wlanmac, password, authType, encryptionType, "",
                getString(R.string.wifi));
        // The payload is generated before currentTime is assigned and is then kept on the model as
        // its record.
        byte[] data = NfcUtil.generatewifiPayload(dataModel);
        dataModel.ndefRecord = data;
        // New entries are stamped with the current time in milliseconds; edited ones keep the id
        // read in initUi.
        if (editDataID == -1) {
            dataModel.currentTime = System.currentTimeMillis();
        } else
            dataModel.currentTime = editDataID;
        NfcUtil.saveArrayListData(getActivity(), dataModel, editDataID);
        return true;
    }

    /**
     * Maps a stored encryption name back to its spinner position, mirroring encryption_type_list.
     * An unknown name leaves the current selection unchanged, and a null name throws because
     * equals is called on it.
     */
    private void setEncryptionSpinner(String encryptionType) {
        if (encryptionType.equals("None"))
            spinner_encryption_type.setSelection(0);
        else if (encryptionType.equals("WEP"))
            spinner_encryption_type.setSelection(1);
        else if (encryptionType.equals("TKIP"))
            spinner_encryption_type.setSelection(2);
        else if (encryptionType.equals("AES"))
            spinner_encryption_type.setSelection(3);
        else if (encryptionType.equals("AES_TKIP"))
            spinner_encryption_type.setSelection(4);
    }

    /**
     * Applies the same mapping for authentication names against authentication_type_list; for
     * example, "WPA enterprise" selects position 2, and an unmatched name changes nothing.
     */
    private void setAuthSpinner(String authType) {
        if (authType.equals("WPA persional"))
            spinner_authentication_type.setSelection(0);
        else if (authType.equals("WPA2 persional"))
            spinner_authentication_type.setSelection(1);
        else if (authType.equals("WPA enterprise"))
            spinner_authentication_type.setSelection(2);
        else if (authType.equals("WPA2 enterprise"))
            spinner_authentication_type.setSelection(3);
        else if (authType.equals("Open"))
            spinner_authentication_type.setSelection(4);
    }

}
