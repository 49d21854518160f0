/*
 * Shows the saved data items as a list, with a selection mode for deleting them or writing them
 * together. The list is loaded through NfcUtil under the "arraylist_pref" key. The adapter calls
 * onEvent to show the select-all box and the bottom bar. Checked state lives in each model's
 * isChecked flag, which the select-all box, delete and write all set or read. Delete saves the
 * remaining items back under the same key through SharedPref, and write passes the checked items
 * to the host activity.
 */
package com.selriza.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selriza.R;
import com.selriza.adapter.MydataAdapter;
import com.selriza.app_interface.OnFragmentItemClickListener;
import com.selriza.model.MyDataModel;
import com.selriza.utils.NfcUtil;
import com.selriza.utils.SharedPref;

import java.util.ArrayList;
import java.util.Iterator;

public class MyDataFragment extends Fragment implements View.OnClickListener, MydataAdapter.MydataAdapterEventListener {

    private ImageView iv_back;
    private TextView tv_title, tv_delete, tv_write;
    private ListView lv_mydata;
    private CheckBox cb_select_all;
    private LinearLayout ll_bottom;
    /**
     * The same list object is handed to the adapter and is what delete and write walk over.
     */
    private ArrayList<MyDataModel> mArrayList = new ArrayList<>();
    private MydataAdapter myDataAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_data, container, false);
        initUi(view);
        return view;
    }

    private void initUi(View view) {

        iv_back = view.findViewById(R.id.iv_back);
        tv_title = view.findViewById(R.id.tv_title);
        lv_mydata = view.findViewById(R.id.lv_mydata);
        cb_select_all = view.findViewById(R.id.cb_select_all);
        tv_delete = view.findViewById(R.id.tv_delete);
        tv_write = view.findViewById(R.id.tv_write);
        ll_bottom = view.findViewById(R.id.ll_bottom);

        iv_back.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_write.setOnClickListener(this);
        tv_title.setText(getString(R.string.my_data));

        mArrayList = NfcUtil.getArrayListData(getActivity(), "arraylist_pref");
        myDataAdapter = new MydataAdapter(getActivity(), mArrayList, this);
        lv_mydata.setAdapter(myDataAdapter);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Checking the box sets every item. Unchecking clears every item and also leaves selection
        // mode: it hides the box and the bar and turns off the adapter's isSelectoption.
        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (MyDataModel model : mArrayList) {
                        model.isChecked = true;
                    }
                } else {
                    for (MyDataModel model : mArrayList) {
                        model.isChecked = false;
                    }
                    myDataAdapter.isSelectoption = false;
                    cb_select_all.setVisibility(View.GONE);
                    ll_bottom.setVisibility(View.GONE);
                }
                myDataAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onEvent() {
        cb_select_all.setVisibility(View.VISIBLE);
        ll_bottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            // Checked items are removed through the iterator, which avoids
            // ConcurrentModificationException while looping. The shortened list is then saved so
            // the deletion persists.
            case R.id.tv_delete:
                //delete data
                for (Iterator<MyDataModel> iterator = mArrayList.iterator(); iterator.hasNext(); ) {
                    MyDataModel model = iterator.next();
                    if (model.isChecked) {
                        iterator.remove();
                    }
                }
                SharedPref.setArrayList(getActivity(), "arraylist_pref", mArrayList);
                myDataAdapter.notifyDataSetChanged();
                break;
            // Collects checked items in list order, so with nothing checked the activity receives
            // an empty list. The host activity must implement OnFragmentItemClickListener.
            case R.id.tv_write:
                //write data
                ArrayList<MyDataModel> mList = new ArrayList<>();
                for (MyDataModel model : mArrayList) {
                    if (model.isChecked) {
                        mList.add(model);
                    }
                }
                ((OnFragmentItemClickListener) getActivity()).OnFragmentClick(mList);
                break;
        }
    }
}
