/*
 * Shows a fixed menu of eight data types that can be created, each with an icon and a label, in a
 * ListView with a back button that returns to the previous screen.
 */
package com.selriza.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selriza.R;
import com.selriza.adapter.WriteFragmentAdapter;
import com.selriza.model.WriteFragmentModel;

import java.util.ArrayList;

public class NewDataFragment extends Fragment {

    private ImageView iv_back;
    private TextView tv_title;
    private ListView lv_write;
    private ArrayList<WriteFragmentModel> mArrayList = new ArrayList<>();
    private WriteFragmentAdapter writeFragmentAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_write, container, false);
        initUi(view);
        return view;
    }

    private void initUi(View view) {
        tv_title = view.findViewById(R.id.tv_title);
        iv_back = view.findViewById(R.id.iv_back);
        lv_write = view.findViewById(R.id.lv_mydata);
        tv_title.setText(getResources().getString(R.string.new_data));

        // Rows appear in the order they are added here. Labels come from string resources, so the
        // text shown follows the device language.
        mArrayList = new ArrayList<>();
        mArrayList.add(new WriteFragmentModel(R.drawable.text, getResources().getString(R.string.plain_text)));
        mArrayList.add(new WriteFragmentModel(R.drawable.sms, getResources().getString(R.string.sms_c)));
        mArrayList.add(new WriteFragmentModel(R.drawable.link, getResources().getString(R.string.link)));
        mArrayList.add(new WriteFragmentModel(R.drawable.wifi, getResources().getString(R.string.wifi)));
        mArrayList.add(new WriteFragmentModel(R.drawable.call, getResources().getString(R.string.contact)));
        mArrayList.add(new WriteFragmentModel(R.drawable.location, getResources().getString(R.string.location)));
        mArrayList.add(new WriteFragmentModel(R.drawable.email, getResources().getString(R.string.email)));
        mArrayList.add(new WriteFragmentModel(R.drawable.launch, getResources().getString(R.string.launch_application)));

        // No item click listener is set on the list in this fragment.
        writeFragmentAdapter = new WriteFragmentAdapter(getActivity(), mArrayList);
        lv_write.setAdapter(writeFragmentAdapter);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }


}
