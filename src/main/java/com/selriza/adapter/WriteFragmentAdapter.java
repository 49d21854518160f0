/*
 * Binds a list of WriteFragmentModel rows to list items that show a text and an image, and
 * forwards a row tap to the hosting Context. That Context must implement
 * OnFragmentItemClickListener and receives the row's text with a null record. Rows are recycled
 * through a ViewHolder kept in each view's tag.
 */
package com.selriza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selriza.R;
import com.selriza.app_interface.OnFragmentItemClickListener;
import com.selriza.model.WriteFragmentModel;

import java.util.ArrayList;

public class WriteFragmentAdapter extends BaseAdapter {

    Context context;
    ArrayList<WriteFragmentModel> rowItems;

    public WriteFragmentAdapter(Context context, ArrayList<WriteFragmentModel> rowItems) {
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

    @Override
    public long getItemId(int position) {
        // indexOf searches by equals, so the id is the first matching index: an item stored at
        // both positions 0 and 2 reports id 0 for both.
        return rowItems.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are cached in a holder stored as the tag; later binds reuse the holder instead of
        // calling findViewById again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_write_list, null);
            holder = new ViewHolder();
            holder.tv_write_text = convertView.findViewById(R.id.tv_write_text);
            holder.iv_write = convertView.findViewById(R.id.iv_write);
            holder.iv_next = convertView.findViewById(R.id.iv_next);
            holder.rl_main = convertView.findViewById(R.id.rl_main);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        WriteFragmentModel rowItem = (WriteFragmentModel) getItem(position);

        holder.tv_write_text.setText(rowItem.textString);
        holder.iv_write.setImageResource(rowItem.imageId);

        // The listener is replaced on every bind so that a recycled row reports its current
        // position, not the one it was first built for.
        holder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OnFragmentItemClickListener) context).OnFragmentClick
                        (rowItems.get(position).textString, null);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView tv_write_text;
        ImageView iv_write;
        ImageView iv_next;
        RelativeLayout rl_main;
    }

}
