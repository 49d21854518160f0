/*
 * Builds an NFC entry for an email. It validates the address and message, composes a mailto URI
 * with an optional subject and an encoded body, turns that URI into a payload via
 * NfcUtil.generateUriPayload, and stores the model through NfcUtil.saveArrayListData. An
 * "itemData" argument prefills the fields and supplies the time reused as the entry id. Save
 * returns to the previous screen, and save-and-write also hands the model to the host activity,
 * which must implement OnFragmentItemClickListener.
 */
package com.selriza.fragment;

import android.net.Uri;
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

public class EmailFragment extends Fragment implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title, tv_save, tv_save_write;
    private String message;
    private EditText et_emailAddress, et_subject, et_emailMsg;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.+[a-zA-Z]+";
    private MyDataModel dataModel;
    /**
     * -1 marks a new entry; otherwise it holds the edited item's currentTime.
     */
    private double editDataID = -1;

    public EmailFragment() {
    }

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_email, container, false);
        initUi(view);
        return view;
    }

    private void initUi(View view) {
        tv_title = view.findViewById(R.id.tv_title);
        iv_back = view.findViewById(R.id.iv_back);
        tv_save = view.findViewById(R.id.tv_save);
        tv_save_write = view.findViewById(R.id.tv_save_write);
        et_emailAddress = view.findViewById(R.id.et_emailAddress);
        et_subject = view.findViewById(R.id.et_subject);
        et_emailMsg = view.findViewById(R.id.et_emailMsg);
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_save_write.setOnClickListener(this);
        tv_title.setText(getString(R.string.email));
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("itemData")) {
            MyDataModel arrayListdata = (MyDataModel) bundle.getSerializable("itemData");
            if (arrayListdata != null) {
                editDataID = arrayListdata.currentTime;
                et_emailAddress.setText(arrayListdata.email);
                et_subject.setText(arrayListdata.subject);
                et_emailMsg.setText(arrayListdata.message);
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
                isValid = saveEmail();
                if (isValid)
                    getActivity().onBackPressed();
                break;
            case R.id.tv_save_write:
                // saveEmail runs first because it assigns dataModel; on failure the callback is
                // skipped.
                isValid = saveEmail();
                if (isValid)
                    ((OnFragmentItemClickListener) getActivity()).OnFragmentClick("click_on_mydata", dataModel);
                break;
            default:
                break;
        }
    }


    private boolean saveEmail() {
        String emailAddress = et_emailAddress.getText().toString().trim();
        String subject = et_subject.getText().toString().trim();
        String emailMsg = et_emailMsg.getText().toString().trim();

        // Checks run in the order empty address, address format, then empty message, each stopping
        // at the first failure with its own toast; the subject is optional.
        if (emailAddress.equals("")) {
            Toast.makeText(getActivity(), getString(R.string.pls_enter_email), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!emailAddress.matches(emailPattern)) {
            Toast.makeText(getActivity(), getString(R.string.pls_enter_valid_email), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (emailMsg.equals("")) {
            Toast.makeText(getActivity(), getString(R.string.pls_enter_message), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (subject.equals("")) {
            message = "mailto:" + emailAddress + "?body=" + Uri.encode(emailMsg);
        } else {
            message = "mailto:" + emailAddress + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(emailMsg);
        }

        // The model is given the raw message, address and subject alongside a payload built from
        // the encoded mailto URI.
        dataModel = new MyDataModel("", emailMsg, emailAddress, subject,
                getString(R.string.email), NfcUtil.generateUriPayload(message));
        // New entries are stamped with the current time in milliseconds; edits keep the time read
        // in initUi.
        if (editDataID == -1) {
            dataModel.currentTime = System.currentTimeMillis();
        } else
            dataModel.currentTime = editDataID;
        NfcUtil.saveArrayListData(getActivity(), dataModel, editDataID);
        return true;
    }
}
