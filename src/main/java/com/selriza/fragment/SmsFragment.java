/*
 * Collects a phone number and a message, checks both, and in saveSms builds an item holding the
 * fields, the type label and a URI record, then stores it through NfcUtil.saveArrayListData. Save
 * returns to the screen below; Save & write passes the saved item to the activity's
 * "click_on_mydata" branch. An "itemData" argument read in initUi fills the fields and makes
 * saveSms reuse that entry's timestamp as its identity.
 */
package com.selriza.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.selriza.R;
import com.selriza.app_interface.OnFragmentItemClickListener;
import com.selriza.model.MyDataModel;
import com.selriza.utils.NfcUtil;

/**
 * Form for an SMS entry, whose tag payload is an "sms:number?body=message" URI. When opened with
 * an "itemData" argument it edits that entry; otherwise it creates a new one.
 */
public class SmsFragment extends Fragment implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title, tv_save, tv_save_write;
    private EditText et_number, et_message;
    /**
     * Built by the last successful saveSms and passed on by Save & write.
     */
    private MyDataModel dataModel;
    /**
     * -1 for a new entry, else the currentTime of the entry being edited.
     */
    private double editDataID = -1;

    public SmsFragment() {
    }

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sms, container, false);
        initUi(view);
        return view;
    }

    private void initUi(View view) {
        tv_title = view.findViewById(R.id.tv_title);
        iv_back = view.findViewById(R.id.iv_back);
        tv_save = view.findViewById(R.id.tv_save);
        tv_save_write = view.findViewById(R.id.tv_save_write);
        et_number = view.findViewById(R.id.et_number);
        et_message = view.findViewById(R.id.et_message);
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_save_write.setOnClickListener(this);
        tv_title.setText(getString(R.string.sms_c));
        Bundle bundle = getArguments();
        // Without an item the form starts empty and saves a new entry.
        if (bundle != null && bundle.containsKey("itemData")) {
            MyDataModel arrayListdata = (MyDataModel) bundle.getSerializable("itemData");
            if (arrayListdata != null) {
                editDataID = arrayListdata.currentTime;
                et_number.setText(arrayListdata.number);
                et_message.setText(arrayListdata.message);
            }
        }
    }

    @Override
    public void onClick(View view) {
        boolean isValid;
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.tv_save:
                // The form closes only when saving succeeded; after a toast it stays open for
                // correction.
                isValid = saveSms();
                if (isValid)
                    getActivity().onBackPressed();
                break;
            case R.id.tv_save_write:
                isValid = saveSms();
                if (isValid)
                    ((OnFragmentItemClickListener) getActivity()).OnFragmentClick("click_on_mydata", dataModel);
                break;
            default:
                break;
        }
    }

    private boolean saveSms() {
        String number = et_number.getText().toString().trim();
        String message = et_message.getText().toString().trim();

        // The number is checked first, so with both fields empty only the number toast shows.
        if (number.equals("")) {
            Toast.makeText(getActivity(), getString(R.string.pls_enter_number), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (message.equals("")) {
            Toast.makeText(getActivity(), getString(R.string.pls_enter_message), Toast.LENGTH_SHORT).show();
            return false;
        }
        dataModel = new MyDataModel();
        dataModel.number = number;
        dataModel.message = message;
        dataModel.dataType = getString(R.string.sms_c);
        // The values are joined as typed: number 12345 and message See you give sms:12345?body=See
        // you.
        dataModel.ndefRecord = NfcUtil.generateUriPayload("sms:" + number + "?body=" + message);
        // A new entry takes the current time as its id; an edit keeps the old one so the
        // activity's isEditList can find and replace the pending copy.
        if (editDataID == -1) {
            dataModel.currentTime = System.currentTimeMillis();
        } else
            dataModel.currentTime = editDataID;
        NfcUtil.saveArrayListData(getActivity(), dataModel, editDataID);
        return true;
    }
}
