/*
 * Lists network entries held as MyDataModel rows, showing each one's SSID next to a forward arrow.
 * Tapping the arrow hands that row to the hosting context through OnFragmentItemClickListener,
 * tagged with the create_new_wifi string, so the host can open the next screen. The context passed
 * in must therefore implement that interface; otherwise the cast in the click handler throws
 * ClassCastException.
 */
package com.selriza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selriza.R;
import com.selriza.app_interface.OnFragmentItemClickListener;
import com.selriza.model.MyDataModel;

import java.util.ArrayList;

/**
 * This adapter class are used to show the list of available wifi networks.
 *
 */

public class AvailableWifiAdapter extends BaseAdapter {

    Context context;
    ArrayList<MyDataModel> rowItems;

    public AvailableWifiAdapter(Context context, ArrayList<MyDataModel> rowItems) {
        this.context = context;
        this.rowItems = rowItems;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    /**
     * Returns the first index whose item equals this one. For distinct items the id is the
     * position; equal duplicates all get the lower index.
     */
    @Override
    public long getItemId(int position) {
        return rowItems.indexOf(getItem(position));
    }

    /**
     * private view holder class
     */
    private class ViewHolder {
        TextView tv_write_text;
        ImageView iv_write, iv_next;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.adapter_available_wifi, null);
            viewHolder.tv_write_text = convertView.findViewById(R.id.tv_write_text);
            viewHolder.iv_write = convertView.findViewById(R.id.iv_write);
            viewHolder.iv_next = convertView.findViewById(R.id.iv_next);

            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        MyDataModel row_pos = (MyDataModel) getItem(position);
        viewHolder.tv_write_text.setText(row_pos.nwSsid);
        // A new listener is set on every bind because a recycled view would otherwise keep the
        // position of the row it showed before.
        viewHolder.iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Goto next page to configure the wifi.
                ((OnFragmentItemClickListener) context).OnFragmentClick(context.getString(R.string.create_new_wifi), rowItems.get(position));
            }
        });

        return convertView;
    }
}
