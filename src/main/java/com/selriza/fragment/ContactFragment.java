/*
 * Collects a contact's number, name and description, builds a model with an NFC payload from
 * NfcUtil, and stores it through NfcUtil.saveArrayListData. When opened with an "itemData"
 * argument, the fields are prefilled and that item's time is kept as the entry id, which the save
 * passes along instead of a fresh time. Save returns to the previous screen. Save-and-write also
 * hands the model to the host activity, which must implement OnFragmentItemClickListener.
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

public class ContactFragment extends Fragment implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title, tv_save, tv_save_write;
    private String message;
    private EditText et_number,
            et_description, et_name;
    private MyDataModel dataModel;
    /**
     * -1 marks a new entry; when editing, it holds the edited item's currentTime and is passed
     * unchanged to saveArrayListData.
     */
    private double editDataID = -1;

    public ContactFragment() {
    }

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        initUi(view);
        return view;
    }

    private void initUi(View view) {
        tv_title = view.findViewById(R.id.tv_title);
        iv_back = view.findViewById(R.id.iv_back);
        tv_save = view.findViewById(R.id.tv_save);
        tv_save_write = view.findViewById(R.id.tv_save_write);
        et_number = view.findViewById(R.id.et_number);
        et_description = view.findViewById(R.id.et_description);
        et_name = view.findViewById(R.id.et_name);
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_save_write.setOnClickListener(this);
        tv_title.setText(getString(R.string.contact));
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("itemData")) {
            // Only the fields are filled from the passed model; saving builds a new model from
            // them rather than changing this one.
            MyDataModel arrayListdata = (MyDataModel) bundle.getSerializable("itemData");
            if (arrayListdata != null) {
                editDataID = arrayListdata.currentTime;
                et_number.setText(arrayListdata.number);
                et_name.setText(arrayListdata.name);
                et_description.setText(arrayListdata.description);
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
                // Both save buttons run saveContact first because it assigns dataModel; if a check
                // fails, nothing is saved and the screen stays open.
                isValid = saveContact();
                if (isValid)
                    getActivity().onBackPressed();
                break;
            // The host gets the freshly built dataModel with the "click_on_mydata" item text; a
            // failed check skips the call, so no earlier model is sent.
            case R.id.tv_save_write:
                isValid = saveContact();
                if (isValid)
                    ((OnFragmentItemClickListener) getActivity()).OnFragmentClick("click_on_mydata", dataModel);
                break;
            default:
                break;
        }
    }


    private boolean saveContact() {
        String number = et_number.getText().toString().trim();
        String name = et_name.getText().toString().trim();
        String description = et_description.getText().toString().trim();

        // Number and name are required after trimming and are checked in that order, so only the
        // first missing field is reported; the description may be empty.
        if (number.equals("")) {
            Toast.makeText(getActivity(), getString(R.string.pls_enter_number), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (name.equals("")) {
            Toast.makeText(getActivity(), getString(R.string.pls_enter_name), Toast.LENGTH_SHORT).show();
            return false;
        }
        dataModel = new MyDataModel(number, name, description, getString(R.string.contact));
        // The payload is generated from the model before its time is assigned, then stored on the
        // model itself.
        byte[] data = NfcUtil.generateContactPayload(dataModel);
        dataModel.ndefRecord = data;
        // A new entry is stamped with the current time in milliseconds; an edited one keeps its
        // original time.
        if (editDataID == -1) {
            dataModel.currentTime = System.currentTimeMillis();
        } else
            dataModel.currentTime = editDataID;
        NfcUtil.saveArrayListData(getActivity(), dataModel, editDataID);
        return true;
    }
}
