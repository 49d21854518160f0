/*
 * Collects a link as a protocol prefix plus an address, checks it, and saves it as a data item
 * with an NFC URI payload. initUi wires the clicks. When the arguments carry an "itemData" model,
 * initUi also splits its stored link back into prefix and address for editing. Tapping the
 * protocol label opens a popup of prefixes, and each item click sets the shared protocol field.
 * saveLink later puts that field in front of the typed address. Save then returns to the previous
 * screen, while save-and-write also hands the new model to the host activity.
 */
package com.selriza.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selriza.R;
import com.selriza.app_interface.OnFragmentItemClickListener;
import com.selriza.model.MyDataModel;
import com.selriza.utils.NfcUtil;

import java.lang.reflect.Field;

public class LinkFragment extends Fragment implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title, tv_save, tv_save_write, tv_potocol;
    private EditText et_link;

    private Spinner spinner_protocol;
    private ArrayAdapter protocolAdapter;
    /**
     * Stays empty until a prefix is picked from the popup. saveLink refuses to save while it is
     * empty.
     */
    private String protocol = "";
    /**
     * Prefixes tried in this order when an edited link is split, and the first match wins. No
     * entry is a prefix of another entry, so at most one can match.
     */
    private String[] protocol_list = {"http://", "https://", "ftp://", "sftp://", "file://", "rtsp://", "telnet://",
            "smb://", "nfs://", "dav://"
    };
    /**
     * A new instance is built each time the protocol label is tapped. The item listeners dismiss
     * whichever instance is current.
     */
    PopupWindow mDropdown;
    /**
     * Holds the model built by the last successful saveLink. The save-and-write button passes it
     * to the activity.
     */
    private MyDataModel dataModel;
    /**
     * -1 means a new item. In edit mode it holds the edited model's currentTime, which saveLink
     * reuses instead of the clock and passes to saveArrayListData.
     */
    private double editDataID = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_link, container, false);
        initUi(view);
        return view;
    }

    private void initUi(View view) {
        iv_back = view.findViewById(R.id.iv_back);
        tv_title = view.findViewById(R.id.tv_title);
        tv_save = view.findViewById(R.id.tv_save);
        tv_save_write = view.findViewById(R.id.tv_save_write);
        et_link = view.findViewById(R.id.et_package_name);
        spinner_protocol = view.findViewById(R.id.spinner_protocol);
        tv_potocol = view.findViewById(R.id.tv_potocol);

        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_save_write.setOnClickListener(this);
        tv_potocol.setOnClickListener(this);

        Bundle bundle = getArguments();
        // An "itemData" argument puts the form in edit mode. The stored link is split back into
        // its protocol and the address, so saving it again keeps one protocol.
        if (bundle != null && bundle.containsKey("itemData")) {
            MyDataModel editDataModel = (MyDataModel) bundle.getSerializable("itemData");
            if (editDataModel != null) {
                editDataID = editDataModel.currentTime;
                for (String prefix : protocol_list) {
                    if (editDataModel.link.startsWith(prefix)) {
                        protocol = prefix;
                        tv_potocol.setText(protocol);
                        break;
                    }
                }
                et_link.setText(editDataModel.link.substring(protocol.length()));
            }
        }

        tv_title.setText(getString(R.string.link));
    }

    private void setSpinner() {

        try {
            Field field = Spinner.class.getDeclaredField("mPopup");
            field.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            ListPopupWindow popupWindow = (ListPopupWindow) field.get(spinner_protocol);
            popupWindow.setHeight(1000);

        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException ignored) {
            // silently fail...
        }

        protocolAdapter = new ArrayAdapter(getActivity(),
                android.R.layout.simple_spinner_item, protocol_list);
        protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_protocol.setAdapter(protocolAdapter);

        spinner_protocol.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                protocol = protocol_list[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Builds a fresh dropdown under the protocol label from the layout_menu view, whose ten text
     * items each pick a prefix. Any exception, such as a missing activity, is printed and no popup
     * is shown.
     */
    private void setPopUp() {
        try {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getActivity().getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.layout_menu, null);

            TextView tv_1 = popupView.findViewById(R.id.tv_1);
            TextView tv_2 = popupView.findViewById(R.id.tv_2);
            TextView tv_3 = popupView.findViewById(R.id.tv_3);
            TextView tv_4 = popupView.findViewById(R.id.tv_4);
            TextView tv_5 = popupView.findViewById(R.id.tv_5);
            TextView tv_6 = popupView.findViewById(R.id.tv_6);
            TextView tv_7 = popupView.findViewById(R.id.tv_7);
            TextView tv_8 = popupView.findViewById(R.id.tv_8);
            TextView tv_9 = popupView.findViewById(R.id.tv_9);
            TextView tv_10 = popupView.findViewById(R.id.tv_10);

            setListeners(tv_1);
            setListeners(tv_2);
            setListeners(tv_3);
            setListeners(tv_4);
            setListeners(tv_5);
            setListeners(tv_6);
            setListeners(tv_7);
            setListeners(tv_8);
            setListeners(tv_9);
            setListeners(tv_10);

            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The popup is as wide as the protocol label, 900 pixels tall, and focusable, and it
            // is anchored at the label's lower-left corner.
            mDropdown = new PopupWindow(popupView, tv_potocol.getWidth(), 900, true);
            mDropdown.showAsDropDown(tv_potocol, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The chosen prefix is read from the item's displayed text, not from protocol_list, so the
     * labels in layout_menu decide exactly what is stored.
     */
    private void setListeners(TextView textView) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDropdown.dismiss();
                protocol = textView.getText().toString();
                tv_potocol.setText(protocol);
            }
        });
    }


    @Override
    public void onClick(View view) {
        // The save-and-write case casts the host activity to OnFragmentItemClickListener, so an
        // activity that does not implement it throws ClassCastException.
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.tv_save:
                if (saveLink()) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.tv_save_write:
                if (saveLink()) {
                    ((OnFragmentItemClickListener) getActivity()).OnFragmentClick("click_on_mydata", dataModel);
                }
                break;
            case R.id.tv_potocol:
                setPopUp();
                break;
        }
    }

    /**
     * Checks run in the order protocol, empty address, URL pattern. The first failure shows a
     * toast and returns false before any model is built. Only the typed address is matched against
     * WEB_URL; the prefix is added afterwards.
     */
    private boolean saveLink() {
        String link = et_link.getText().toString().trim();
        if (protocol.equals("")) {
            Toast.makeText(getActivity(), getString(R.string.pls_select_protocol), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (link.equals("")) {
            Toast.makeText(getActivity(), getString(R.string.pls_enter_link), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!Patterns.WEB_URL.matcher(link).matches()) {
            Toast.makeText(getActivity(), getString(R.string.pls_enter_valid_link), Toast.LENGTH_SHORT).show();
            return false;
        }
        dataModel = new MyDataModel();
        dataModel.dataType = getString(R.string.link);
        dataModel.link = protocol + link;
        dataModel.ndefRecord = NfcUtil.generateUriPayload(dataModel.link);
        // A new item takes the current time in milliseconds. An edited item keeps its original
        // currentTime.
        if (editDataID == -1) {
            dataModel.currentTime = System.currentTimeMillis();
        } else {
            dataModel.currentTime = editDataID;
        }
        NfcUtil.saveArrayListData(getActivity(), dataModel, editDataID);
        return true;
    }
}
