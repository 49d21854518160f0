/*
 * Shows and sets the write options held in AppConstants fields, and starts a write through
 * NfcUtil.writeToTag on the shared pending list. The lists are rebuilt from the shared
 * AppConstants lists whenever the view is created and when the activity calls showLists after
 * backing up a tag, so changes made elsewhere appear here.
 */
package com.selriza.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selriza.R;
import com.selriza.adapter.WriteDataAdapter;
import com.selriza.utils.AppConstants;
import com.selriza.utils.NfcUtil;
import com.selriza.utils.NonScrollListView;

/**
 * Write screen: the records to write (editable, deletable), the tag's previous content
 * (deletable), the Overwrite and multiple-tag choices, and the Write button.
 */
public class WriteDataFragment extends Fragment implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title, tv_write, tv_previous_content;
    private NonScrollListView lv_write_data, lv_previous_data;
    /**
     * Mirror AppConstants.isOverWrite and isWriteOnMultipleTag, which outlive this fragment.
     */
    private CheckBox cb_overwrite, cb_multiple_tags;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_write_data, container, false);
        initUi(view);
        return view;
    }

    private void initUi(View view) {
        iv_back = view.findViewById(R.id.iv_back);
        tv_title = view.findViewById(R.id.tv_title);
        tv_write = view.findViewById(R.id.tv_write);
        tv_previous_content = view.findViewById(R.id.tv_previous_content);
        lv_write_data = view.findViewById(R.id.lv_write_data);
        lv_previous_data = view.findViewById(R.id.lv_previous_data);
        cb_overwrite = view.findViewById(R.id.cb_overwrite);
        cb_multiple_tags = view.findViewById(R.id.cb_multiple_tags);
        iv_back.setOnClickListener(this);
        tv_write.setOnClickListener(this);
        cb_overwrite.setOnClickListener(this);
        cb_multiple_tags.setOnClickListener(this);
        tv_title.setText(getString(R.string.write));
        // The view is recreated each time the screen returns, so the boxes are restored from the
        // static flags.
        cb_overwrite.setChecked(AppConstants.isOverWrite);
        cb_multiple_tags.setChecked(AppConstants.isWriteOnMultipleTag);
        showLists();
    }

    /**
     * Lists the shared records to write and the tag's previous content, the latter only when a
     * tag's content is stored.
     */
    public void showLists() {
        // Fresh adapters over the current shared lists, so a list object the activity swapped in
        // is picked up.
        lv_write_data.setAdapter(new WriteDataAdapter(getActivity(), AppConstants.writemArrayList,
                AppConstants.LIST_TYPE_WRITEDATA));
        lv_previous_data.setAdapter(new WriteDataAdapter(getActivity(),
                AppConstants.previousmArrayList, AppConstants.LIST_TYPE_PREVIOUSDATA));
        // The heading hides while the backup list is empty.
        tv_previous_content.setVisibility(AppConstants.previousmArrayList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.cb_overwrite:
                // The activity reads this flag when the next tag arrives: on means the tag is
                // written without a backup of its content.
                AppConstants.isOverWrite = cb_overwrite.isChecked();
                break;
            case R.id.cb_multiple_tags:
                AppConstants.isWriteOnMultipleTag = cb_multiple_tags.isChecked();
                break;
            case R.id.tv_write:
                // Writes only when isNFCEnabled returns true.
                if (NfcUtil.isNFCEnabled(getActivity()))
                    NfcUtil.writeToTag(getActivity(), AppConstants.writemArrayList);
                break;
        }
    }
}
