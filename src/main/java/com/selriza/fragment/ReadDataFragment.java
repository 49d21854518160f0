package com.selriza.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.selriza.R;
import com.selriza.adapter.ReadDataAdapter;
import com.selriza.model.MyDataModel;

import java.util.ArrayList;

/**
 * Read screen: the records of the last tag read, passed as the "readData" argument. With none it
 * shows an empty list.
 */
public class ReadDataFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read_data, container, false);
        ListView lv_read_data = view.findViewById(R.id.lv_read_data);
        ArrayList<MyDataModel> readData = new ArrayList<>();
        if (getArguments() != null && getArguments().containsKey("readData"))
            readData = (ArrayList<MyDataModel>) getArguments().getSerializable("readData");
        lv_read_data.setAdapter(new ReadDataAdapter(getActivity(), readData));
        return view;
    }
}
