/*
 * Shows the user's saved NFC entries, each row giving the data type with its payload size and a
 * type-specific icon and summary. The adapter has two modes, held in isSelectoption. In normal
 * mode a tap sends that one row to the host. A long press switches to selection mode, where
 * checkboxes appear and taps toggle each row's isChecked flag. Mode changes and toggles redraw
 * through notifyDataSetChanged, and getView reads the mode and flags back on each bind. The host
 * context must implement OnFragmentItemClickListener, and the listener given to the constructor is
 * told when selection mode starts.
 */
package com.selriza.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.selriza.R;
import com.selriza.app_interface.OnFragmentItemClickListener;
import com.selriza.model.MyDataModel;
import com.selriza.utils.NfcUtil;

import java.util.ArrayList;

/**
 * This adapter class are used to show list of user saved NFC data.
 *
 */

public class MydataAdapter extends BaseAdapter {
    /**
     * Selection-mode flag. It is public, so it can be changed from outside, and getView hides the
     * checkboxes whenever it is false.
     */
    public boolean isSelectoption = false;
    Context context;
    ArrayList<MyDataModel> rowItems;
    /**
     * Called from the long-press handler just before selection mode is turned on.
     */
    MydataAdapterEventListener listener;

    public MydataAdapter(Context context, ArrayList<MyDataModel> rowItems, MydataAdapterEventListener event) {
        this.context = context;
        this.rowItems = rowItems;
        this.listener = event;
        isSelectoption = false;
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
        // Position found by indexOf, so equal duplicate rows share the lowest matching index.
        return rowItems.indexOf(getItem(position));
    }

    /**
     * private view holder class
     */
    private class ViewHolder {
        TextView tv_dataType;
        TextView tv_delete;
        ImageView iv_dataType;
        TextView tv_text_data;
        RelativeLayout rl_main;
        CheckBox cb_select;
        SwipeRevealLayout swipeLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.adapter_my_data, null);
            viewHolder.tv_dataType = convertView.findViewById(R.id.tv_dataType);
            viewHolder.iv_dataType = convertView.findViewById(R.id.iv_dataType);
            viewHolder.tv_text_data = convertView.findViewById(R.id.tv_text_data);
            viewHolder.rl_main = convertView.findViewById(R.id.rl_main);
            viewHolder.cb_select = convertView.findViewById(R.id.cb_select);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        MyDataModel row_pos = (MyDataModel) getItem(position);
        // The title is dataType followed by the payload size; for example, a record with a 12-byte
        // payload shows dataType + " (12 bytes)".
        viewHolder.tv_dataType.setText(row_pos.dataType + " (" + getByteSize(row_pos) + " bytes)");
        // In selection mode the checkbox mirrors isChecked. It is set both ways because a recycled
        // view may still hold the previous row's state.
        if (isSelectoption) {
            viewHolder.cb_select.setVisibility(View.VISIBLE);
            if (row_pos.isChecked) {
                viewHolder.cb_select.setChecked(true);
            } else {
                viewHolder.cb_select.setChecked(false);
            }

        } else {
            // Outside selection mode, each row that is bound has its flag cleared, so leaving the
            // mode drops earlier selections as rows are redrawn.
            row_pos.isChecked = false;
            viewHolder.cb_select.setVisibility(View.GONE);
        }

        // dataType is compared with resource strings, so it must hold the same localized text. A
        // type that matches no branch leaves the icon and summary views as they were.
        if (row_pos.dataType.equals(context.getString(R.string.plain_text))) {
            viewHolder.iv_dataType.setImageResource(R.drawable.text_round);
            viewHolder.tv_text_data.setText(row_pos.plainText);
        } else if (row_pos.dataType.equals(context.getString(R.string.sms_c))) {
            viewHolder.iv_dataType.setImageResource(R.drawable.sms_round);
            viewHolder.tv_text_data.setText(context.getString(R.string.contact_number) + " : " + row_pos.number + "\n" + context.getString(R.string.text_message) + " : " + row_pos.message);
        } else if (row_pos.dataType.equals(context.getString(R.string.link))) {
            viewHolder.iv_dataType.setImageResource(R.drawable.link_round);
            viewHolder.tv_text_data.setText(row_pos.link);
        } else if (row_pos.dataType.equals(context.getString(R.string.wifi))) {
            viewHolder.iv_dataType.setImageResource(R.drawable.wifi_round);
            viewHolder.tv_text_data.setText(context.getString(R.string.network_sssid) + " : " + row_pos.nwSsid + "\n" + context.getString(R.string.authentication_type) + " : " + row_pos.authType);
        } else if (row_pos.dataType.equals(context.getString(R.string.contact))) {
            viewHolder.iv_dataType.setImageResource(R.drawable.call_round);
            // An empty description is shown as N/A. A null description would throw here, since
            // equals is called on it.
            if (row_pos.description.equals("")) {
                viewHolder.tv_text_data.setText(context.getString(R.string.name) + " : " + row_pos.name + "\n" + context.getString(R.string.contact_number) + " : " + row_pos.number + "\n" + context.getString(R.string.description) + " : " + "N/A");
            } else {
                viewHolder.tv_text_data.setText(context.getString(R.string.name) + " : " + row_pos.name + "\n" + context.getString(R.string.contact_number) + " : " + row_pos.number + "\n" + context.getString(R.string.description) + " : " + row_pos.description);
            }
        } else if (row_pos.dataType.equals(context.getString(R.string.location))) {
            viewHolder.iv_dataType.setImageResource(R.drawable.location_round);
            viewHolder.tv_text_data.setText(context.getString(R.string.latitude) + " : " + row_pos.latitude + "\n" + context.getString(R.string.longitude) + " : " + row_pos.longitude);
        } else if (row_pos.dataType.equals(context.getString(R.string.email))) {
            viewHolder.iv_dataType.setImageResource(R.drawable.email_round);
            if (row_pos.subject.equals("")) {
                viewHolder.tv_text_data.setText(context.getString(R.string.email_address) + " : " + row_pos.email + "\n" + context.getString(R.string.subject) + " : N/A" + "\n" + context.getString(R.string.email_message) + " : " + row_pos.message);
            } else {
                viewHolder.tv_text_data.setText(context.getString(R.string.email_address) + " : " + row_pos.email + "\n" + context.getString(R.string.subject) + " : " + row_pos.subject + "\n" + context.getString(R.string.email_message) + " : " + row_pos.message);
            }
        } else if (row_pos.dataType.equals(context.getString(R.string.launch_application))) {
            viewHolder.iv_dataType.setImageResource(R.drawable.launch_round);
            viewHolder.tv_text_data.setText(row_pos.packageName);
        }

        // Listeners are replaced on each bind so that the captured position matches the row this
        // view now shows.
        viewHolder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("click==>", "OnClick: " + position);
                // In normal mode the single row is wrapped in a one-element list before going to
                // the host, matching the list form OnFragmentClick takes here.
                if (!isSelectoption) {
                    ArrayList<MyDataModel> mySelected = new ArrayList<>();
                    mySelected.add(rowItems.get(position));
                    ((OnFragmentItemClickListener) context).OnFragmentClick(mySelected);
                } else {
                    if (rowItems.get(position).isChecked) {
                        rowItems.get(position).isChecked = false;
                    } else {
                        rowItems.get(position).isChecked = true;
                    }
                    // Redraws so the checkbox reflects the toggled flag.
                    notifyDataSetChanged();
                }
            }
        });
        viewHolder.rl_main.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.d("click==>", "OnLongClick: " + position);
                // A long press notifies the listener, checks the pressed row and enters selection
                // mode. Returning true consumes the event, so the ordinary click does not also
                // fire.
                listener.onEvent();
                rowItems.get(position).isChecked = true;
                isSelectoption = true;
                notifyDataSetChanged();
                return true;
            }
        });
        return convertView;

    }

    /**
     * Size in bytes of the payload of the record that NfcUtil.convertbyteToRecord builds from the
     * stored ndefRecord.
     */
    private int getByteSize(MyDataModel mydata) {
        return NfcUtil.convertbyteToRecord(mydata.ndefRecord).getPayload().length;
    }

    /**
     * Callback the host supplies to learn that a long press has started selection mode.
     */
    public interface MydataAdapterEventListener {
        void onEvent();
    }
}
