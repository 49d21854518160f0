/*
 * Lists NFC data entries for several screens, with listType choosing which controls show, the text
 * size and the icon set. In the editable list, the edit icon sends a row back to the host to be
 * changed and the delete icon removes it. After a delete, the adapter writes the list back into
 * shared static fields on AppConstants. When it lists previous data, it also trims
 * tagPreviousRecord. The host context must implement OnFragmentItemClickListener for edits.
 */
package com.selriza.adapter;

import android.content.Context;
import android.nfc.NdefRecord;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selriza.R;
import com.selriza.app_interface.OnFragmentItemClickListener;
import com.selriza.model.MyDataModel;
import com.selriza.utils.AppConstants;
import com.selriza.utils.NfcUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This adapter class are used to show list of previous NFC data or write NFC.
 *
 */

public class WriteDataAdapter extends BaseAdapter {

    Context context;
    ArrayList<MyDataModel> rowItems;
    /**
     * The values "list_type_mydata", "list_type_dialog" and "list_type_previousdata" each switch
     * behaviour. Any other value shows both edit and delete, with default text sizes and the
     * non-round icons.
     */
    String listType;

    public WriteDataAdapter(Context context, ArrayList<MyDataModel> rowItems, String listType) {
        this.context = context;
        // The list is held by reference, so a delete changes the caller's list too.
        this.rowItems = rowItems;
        this.listType = listType;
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
        // indexOf gives the index of the first equal item, so equal duplicates share the lower id.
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.adapter_write_data, null);
            viewHolder.tv_dataType = convertView.findViewById(R.id.tv_dataType);
            viewHolder.iv_dataType = convertView.findViewById(R.id.iv_dataType);
            viewHolder.iv_delete_data = convertView.findViewById(R.id.iv_delete_data);
            viewHolder.iv_edit_data = convertView.findViewById(R.id.iv_edit_data);
            viewHolder.tv_text_data = convertView.findViewById(R.id.tv_text_data);
            // Visibility and text sizes are set only when a view is inflated, and recycled views
            // keep them. This works because listType is assigned only in the constructor here.
            if (listType.equals("list_type_mydata") || listType.equals("list_type_dialog")) {
                viewHolder.iv_delete_data.setVisibility(View.GONE);
                viewHolder.iv_edit_data.setVisibility(View.GONE);
            }
            if (listType.equals("list_type_dialog")) {
                // Dialog rows use smaller text: 12sp for the title and 10sp for the summary.
                viewHolder.tv_dataType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                viewHolder.tv_text_data.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }
            // Previous-data rows keep delete but lose edit.
            if (listType.equals("list_type_previousdata")) {
                viewHolder.iv_edit_data.setVisibility(View.GONE);
            }
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        final MyDataModel dataModel = (MyDataModel) getItem(position);
        // The title adds the payload size; for example, a 20-byte payload shows dataType + " (20
        // bytes)".
        viewHolder.tv_dataType.setText(dataModel.dataType + " (" + getByteSize(dataModel) + " bytes)");
        // Branches match dataType against localized resource strings. An empty contact description
        // or email subject is shown as N/A, and a type that matches no branch leaves the views as
        // they were.
        if (dataModel.dataType.equals(context.getString(R.string.plain_text))) {
            setImage(viewHolder.iv_dataType, R.drawable.text_round, R.drawable.text);
            viewHolder.tv_text_data.setText(dataModel.plainText);
        } else if (dataModel.dataType.equals(context.getString(R.string.sms_c))) {
            setImage(viewHolder.iv_dataType, R.drawable.sms_round, R.drawable.sms);
            viewHolder.tv_text_data.setText(context.getString(R.string.contact_number) + " : " + dataModel.number + "\n" + context.getString(R.string.text_message) + " : " + dataModel.message);
        } else if (dataModel.dataType.equals(context.getString(R.string.link))) {
            setImage(viewHolder.iv_dataType, R.drawable.link_round, R.drawable.link);
            viewHolder.tv_text_data.setText(dataModel.link);
        } else if (dataModel.dataType.equals(context.getString(R.string.wifi))) {
            setImage(viewHolder.iv_dataType, R.drawable.wifi_round, R.drawable.wifi);
            viewHolder.tv_text_data.setText(context.getString(R.string.network_sssid) + " : " + dataModel.nwSsid + "\n" + context.getString(R.string.authentication_type) + " : " + dataModel.authType);
        } else if (dataModel.dataType.equals(context.getString(R.string.contact))) {
            setImage(viewHolder.iv_dataType, R.drawable.call_round, R.drawable.call);
            if (dataModel.description.equals("")) {
                viewHolder.tv_text_data.setText(context.getString(R.string.name) + " : " + dataModel.name + "\n" + context.getString(R.string.contact_number) + " : " + dataModel.number + "\n" + context.getString(R.string.description) + " : " + "N/A");
            } else {
                viewHolder.tv_text_data.setText(context.getString(R.string.name) + " : " + dataModel.name + "\n" + context.getString(R.string.contact_number) + " : " + dataModel.number + "\n" + context.getString(R.string.description) + " : " + dataModel.description);
            }
        } else if (dataModel.dataType.equals(context.getString(R.string.location))) {
            setImage(viewHolder.iv_dataType, R.drawable.location_round, R.drawable.location);
            viewHolder.tv_text_data.setText(context.getString(R.string.latitude) + " : " + dataModel.latitude + "\n" + context.getString(R.string.longitude) + " : " + dataModel.longitude);
        } else if (dataModel.dataType.equals(context.getString(R.string.email))) {
            setImage(viewHolder.iv_dataType, R.drawable.email_round, R.drawable.email);
            if (dataModel.subject.equals("")) {
                viewHolder.tv_text_data.setText(context.getString(R.string.email_address) + " : " + dataModel.email + "\n" + context.getString(R.string.subject) + " : " + "N/A" + "\n" + context.getString(R.string.email_message) + " : " + dataModel.message);
            } else {
                viewHolder.tv_text_data.setText(context.getString(R.string.email_address) + " : " + dataModel.email + "\n" + context.getString(R.string.subject) + " : " + dataModel.subject + "\n" + context.getString(R.string.email_message) + " : " + dataModel.message);
            }
        } else if (dataModel.dataType.equals(context.getString(R.string.launch_application))) {
            setImage(viewHolder.iv_dataType, R.drawable.launch_round, R.drawable.launch);
            viewHolder.tv_text_data.setText(dataModel.packageName);
        }
        // Edit passes the row's dataType as the tag and the row itself to the host. Listeners are
        // reset on each bind so that the captured position fits the current row.
        viewHolder.iv_edit_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnFragmentItemClickListener) context).OnFragmentClick(rowItems.get(position).dataType, rowItems.get(position));
            }
        });
        viewHolder.iv_delete_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is removed and the list redrawn before the shared copies are updated.
                rowItems.remove(position);
                notifyDataSetChanged();

                // Previous data is also kept as an NdefRecord array, which must be in the same
                // order as rowItems so that removing the same index drops the matching record. For
                // example, deleting position 1 of 3 leaves rows 0 and 2 and a two-record array.
                if (listType.equals("list_type_previousdata")) {
                    // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList to
                    // allow remove.
                    List<NdefRecord> mList = new ArrayList<>(Arrays.asList(AppConstants.tagPreviousRecord));
                    mList.remove(position);
                    AppConstants.tagPreviousRecord = mList.toArray(new NdefRecord[0]);
                    // The shared field now refers to this adapter's own list, so later removals
                    // here show there as well.
                    AppConstants.previousmArrayList = rowItems;
                } else {
                    // Any other listType stores the list as writemArrayList.
                    AppConstants.writemArrayList = rowItems;
                }
            }
        });
        return convertView;
    }

    /**
     * Payload size in bytes of the record that NfcUtil.convertbyteToRecord builds from ndefRecord.
     */
    private int getByteSize(MyDataModel model) {
        return NfcUtil.convertbyteToRecord(model.ndefRecord).getPayload().length;
    }

    /**
     * Every branch passes both drawables, so the choice of icon set is made only here.
     */
    private void setImage(ImageView imageView, int myDatRound, int prevRound) {
        //If listType equals mydata then set mydata round image else set image for previous data.
        if (listType.equals("list_type_mydata")) {
            imageView.setImageResource(myDatRound);
        } else {
            imageView.setImageResource(prevRound);
        }
    }
}
