/*
 * Builds the Write screen. onCreateView inflates the layout, and initUi sets the title, hides the
 * back button and fills the list with two fixed entries, new data and my data. Each entry is an
 * icon paired with a string, shown through WriteFragmentAdapter. No item clicks are handled in
 * this class.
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

public class WriteFragment extends Fragment {
    private TextView tv_title;
    private ImageView iv_back;
    private ListView lv_write;
    private ArrayList<WriteFragmentModel> mArrayList = new ArrayList<>();
    private WriteFragmentAdapter writeFragmentAdapter = null;

    public WriteFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_write, container, false);
        initUi(view);
        return view;
    }


    private void initUi(View view) {
        iv_back = view.findViewById(R.id.iv_back);
        tv_title = view.findViewById(R.id.tv_title);
        // The list reuses the lv_mydata id from the layout.
        lv_write = view.findViewById(R.id.lv_mydata);
        tv_title.setText(getString(R.string.write));
        iv_back.setVisibility(View.GONE);

        // The order of the adds sets the display order, and the adapter is built over this same
        // list.
        mArrayList = new ArrayList<>();
        mArrayList.add(new WriteFragmentModel(R.drawable.new_data, getResources().getString(R.string.new_data)));
        mArrayList.add(new WriteFragmentModel(R.drawable.my_data, getResources().getString(R.string.my_data)));

        writeFragmentAdapter = new WriteFragmentAdapter(getActivity(), mArrayList);
        lv_write.setAdapter(writeFragmentAdapter);
    }


    /**
     * All setup happens in onCreateView; this override does nothing.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }
}
