/*
 * Collects one text, builds its item in saveText and stores it through NfcUtil.saveArrayListData.
 * Save then goes back to the screen below, while Save & write hands the saved item to the
 * activity's "click_on_mydata" branch. The edit id read in initUi decides whether the item keeps
 * the edited entry's timestamp as its identity or takes a new one.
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

import java.util.Locale;

/**
 * Form for a plain text entry, written as an NDEF text record in the device's language. When
 * opened with an "itemData" argument it edits that entry; otherwise it creates a new one.
 */
public class PlainTextFragment extends Fragment implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title, tv_save, tv_save_write;
    private EditText et_text;
    /**
     * Set by the last successful saveText; Save & write passes it on, so it is built before that
     * call.
     */
    private MyDataModel dataModel;
    /**
     * -1 marks a new entry; otherwise the currentTime of the entry being edited.
     */
    private double editDataID = -1;

    public PlainTextFragment() {
    }

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plain_text, container, false);
        initUi(view);
        return view;
    }

    private void initUi(View view) {
        tv_title = view.findViewById(R.id.tv_title);
        iv_back = view.findViewById(R.id.iv_back);
        tv_save = view.findViewById(R.id.tv_save);
        tv_save_write = view.findViewById(R.id.tv_save_write);
        et_text = view.findViewById(R.id.et_text);
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_save_write.setOnClickListener(this);
        tv_title.setText(getString(R.string.plain_text));
        Bundle bundle = getArguments();
        // Opened from the menu, there is no bundle or key and the form starts empty.
        if (bundle != null && bundle.containsKey("itemData")) {
            MyDataModel arrayListdata = (MyDataModel) bundle.getSerializable("itemData");
            if (arrayListdata != null) {
                editDataID = arrayListdata.currentTime;
                et_text.setText(arrayListdata.plainText);
            }
        }
    }

    @Override
    public void onClick(View view) {
        boolean isValid;
        switch (view.getId()) {
            case R.id.iv_back:
                // Pops this form off the back stack that openScreen pushed it onto.
                getActivity().onBackPressed();
                break;
            case R.id.tv_save:
                isValid = saveText();
                if (isValid)
                    getActivity().onBackPressed();
                break;
            case R.id.tv_save_write:
                isValid = saveText();
                // Only after a successful save, so the activity gets a non-null item that is
                // already stored.
                if (isValid)
                    ((OnFragmentItemClickListener) getActivity()).OnFragmentClick("click_on_mydata", dataModel);
                break;
            default:
                break;
        }
    }

    private boolean saveText() {
        String text = et_text.getText().toString().trim();

        // The text is trimmed first, so whitespace alone counts as empty.
        if (text.equals("")) {
            Toast.makeText(getActivity(), getString(R.string.pls_enter_message), Toast.LENGTH_SHORT).show();
            return false;
        }
        String language = Locale.getDefault().getLanguage();
        dataModel = new MyDataModel(text, language, getString(R.string.plain_text),
                NfcUtil.generateTextPayload(text, language));
        // An edit keeps the old id, which is how the activity's isEditList finds and replaces the
        // pending copy; editDataID is passed to saveArrayListData as well.
        if (editDataID == -1) {
            dataModel.currentTime = System.currentTimeMillis();
        } else
            dataModel.currentTime = editDataID;
        NfcUtil.saveArrayListData(getActivity(), dataModel, editDataID);
        return true;
    }
}
