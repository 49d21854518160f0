/*
 * Shows data read from an NFC tag as a read-only list of MyDataModel rows. Each row shows the data
 * type and a summary built from the fields that type uses, with an icon chosen by setImage. The
 * delete and edit icons from the shared write-data layout are hidden. No click handlers are
 * attached, so the rows only display data.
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
import com.selriza.model.MyDataModel;
import com.selriza.utils.NfcUtil;

import java.util.ArrayList;

public class ReadDataAdapter extends BaseAdapter {

    Context context;
    ArrayList<MyDataModel> rowItems;

    /**
     * Keeps the caller's list itself rather than a copy, so changes to it show after
     * notifyDataSetChanged.
     */
    public ReadDataAdapter(Context context, ArrayList<MyDataModel> rowItems) {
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
        // Index found by indexOf, so equal duplicate rows report the lowest matching index.
        return rowItems.indexOf(getItem(position));
    }

    /**
     * private view holder class
     */
    private class ViewHolder {
        TextView tv_dataType;
        ImageView iv_dataType, iv_delete_data, iv_edit_data;
        TextView tv_text_data;
    }

    /**
     * Binds one row. Views are inflated and looked up only when the list gives no convertView;
     * otherwise they are taken from the ViewHolder in the tag.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.adapter_write_data, null);
            viewHolder.tv_dataType = convertView.findViewById(R.id.tv_dataType);
            viewHolder.iv_dataType = convertView.findViewById(R.id.iv_dataType);
            viewHolder.tv_text_data = convertView.findViewById(R.id.tv_text_data);
            viewHolder.iv_delete_data = convertView.findViewById(R.id.iv_delete_data);
            viewHolder.iv_edit_data = convertView.findViewById(R.id.iv_edit_data);

            // Hiding the edit and delete icons once, at inflation, is enough because every
            // recycled view in this list was made by this branch.
            viewHolder.iv_delete_data.setVisibility(View.GONE);
            viewHolder.iv_edit_data.setVisibility(View.GONE);

            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        final MyDataModel dataModel = (MyDataModel) getItem(position);
        // The title shows only dataType, with no payload size.
        viewHolder.tv_dataType.setText(dataModel.dataType);
        // Each branch matches dataType against a localized resource string and fills the summary
        // from that type's fields. For example, a wifi row shows the SSID line, then the
        // authentication type line.
        if (dataModel.dataType.equals(context.getString(R.string.plain_text))) {
            setImage(viewHolder.iv_dataType, R.drawable.text_round, R.drawable.text);
            viewHolder.tv_text_data.setText(dataModel.plainText);
        } else if (dataModel.dataType.equals(context.getString(R.string.sms_c))) {
            setImage(viewHolder.iv_dataType, R.drawable.sms_round, R.drawable.sms);
            // SMS rows show the number and the message text on two labelled lines.
            viewHolder.tv_text_data.setText(context.getString(R.string.contact_number) + " : " + dataModel.number + "\n" + context.getString(R.string.text_message) + " : " + dataModel.message);
        } else if (dataModel.dataType.equals(context.getString(R.string.link))) {
            setImage(viewHolder.iv_dataType, R.drawable.link_round, R.drawable.link);
            viewHolder.tv_text_data.setText(dataModel.link);
        } else if (dataModel.dataType.equals(context.getString(R.string.wifi))) {
            setImage(viewHolder.iv_dataType, R.drawable.wifi_round, R.drawable.wifi);
            viewHolder.tv_text_data.setText(context.getString(R.string.network_sssid) + " : " + dataModel.nwSsid + "\n" + context.getString(R.string.authentication_type) + " : " + dataModel.authType);
        } else if (dataModel.dataType.equals(context.getString(R.string.contact))) {
            setImage(viewHolder.iv_dataType, R.drawable.call_round, R.drawable.call);
            // An empty contact description is shown as N/A.
            if (dataModel.description.equals("")) {
                viewHolder.tv_text_data.setText(context.getString(R.string.name) + " : " + dataModel.name + "\n" + context.getString(R.string.contact_number) + " : " + dataModel.number + "\n" + context.getString(R.string.description) + " : " + "N/A");
            } else {
                viewHolder.tv_text_data.setText(context.getString(R.string.name) + " : " + dataModel.name + "\n" + context.getString(R.string.contact_number) + " : " + dataModel.number + "\n" + context.getString(R.string.description) + " : " + dataModel.description);
            }
        } else if (dataModel.dataType.equals(context.getString(R.string.location))) {
            setImage(viewHolder.iv_dataType, R.drawable.location_round, R.drawable.location);
            // Latitude and longitude are shown as stored, one per line, each after its label.
            viewHolder.tv_text_data.setText(context.getString(R.string.latitude) + " : " + dataModel.latitude + "\n" + context.getString(R.string.longitude) + " : " + dataModel.longitude);
        } else if (dataModel.dataType.equals(context.getString(R.string.email))) {
            setImage(viewHolder.iv_dataType, R.drawable.email_round, R.drawable.email);
            // An empty email subject is shown as N/A; the address and message lines are always
            // written.
            if (dataModel.subject.equals("")) {
                viewHolder.tv_text_data.setText(context.getString(R.string.email_address) + " : " + dataModel.email + "\n" + context.getString(R.string.subject) + " : " + "N/A" + "\n" + context.getString(R.string.email_message) + " : " + dataModel.message);
            } else {
                viewHolder.tv_text_data.setText(context.getString(R.string.email_address) + " : " + dataModel.email + "\n" + context.getString(R.string.subject) + " : " + dataModel.subject + "\n" + context.getString(R.string.email_message) + " : " + dataModel.message);
            }
        } else if (dataModel.dataType.equals(context.getString(R.string.launch_application))) {
            setImage(viewHolder.iv_dataType, R.drawable.launch_round, R.drawable.launch);
            viewHolder.tv_text_data.setText(dataModel.packageName);
        }
        return convertView;
    }

    /**
     * Payload length in bytes of the record that NfcUtil.convertbyteToRecord builds from the
     * stored ndefRecord.
     */
    private int getByteSize(MyDataModel model) {
        return NfcUtil.convertbyteToRecord(model.ndefRecord).getPayload().length;
    }

    /**
     * Sets only myDatRound on the view, so rows here show the round icon for every type.
     */
    private void setImage(ImageView imageView, int myDatRound, int prevRound) {
        imageView.setImageResource(myDatRound);
    }
}
