/*
 * Routes tab taps, form results and scanned tags to screens, and keeps the write flow's state in
 * AppConstants and the static myTag. Forms report back through OnFragmentClick, which picks a
 * fragment by comparing the item text with string resources and pushes it with openScreen, while
 * showTab resets the back stack for each tab. Every incoming tag goes through readTag: with the
 * place-tag dialog of NfcUtil showing it is the target of a pending write or backup, otherwise its
 * records are parsed and shown on a fresh Read tab.
 */
package com.selriza.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.selriza.R;
import com.selriza.app_interface.OnFragmentItemClickListener;
import com.selriza.fragment.ContactFragment;
import com.selriza.fragment.CreateWifiFragment;
import com.selriza.fragment.EmailFragment;
import com.selriza.fragment.HistoryFragment;
import com.selriza.fragment.LaunchApplicationFragment;
import com.selriza.fragment.LinkFragment;
import com.selriza.fragment.LocationFragment;
import com.selriza.fragment.MyDataFragment;
import com.selriza.fragment.NewDataFragment;
import com.selriza.fragment.PlainTextFragment;
import com.selriza.fragment.ReadDataFragment;
import com.selriza.fragment.SmsFragment;
import com.selriza.fragment.WifiFragment;
import com.selriza.fragment.WriteDataFragment;
import com.selriza.fragment.WriteFragment;
import com.selriza.model.MyDataModel;
import com.selriza.utils.AppConstants;
import com.selriza.utils.NfcUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * The start: three tabs (Read, Write, History) over one container. Screens opened from a menu go
 * on the back stack. Tags reach it while it is shown (foreground dispatch), and through the intent
 * that starts it: a write waiting for a tag takes it, otherwise its records are shown on the Read
 * screen.
 */
public class MainActivity extends FragmentActivity implements OnFragmentItemClickListener,
        View.OnClickListener {

    /** The last tag held to the phone; NfcUtil writes to it and clears it. */
    public static Tag myTag;
    /**
     * Tab labels; showTab marks exactly one of them selected.
     */
    private TextView tv_tab_read, tv_tab_write, tv_tab_history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tv_tab_read = findViewById(R.id.tv_tab_read);
        tv_tab_write = findViewById(R.id.tv_tab_write);
        tv_tab_history = findViewById(R.id.tv_tab_history);
        tv_tab_read.setOnClickListener(this);
        tv_tab_write.setOnClickListener(this);
        tv_tab_history.setOnClickListener(this);
        // Only on a fresh start: a recreated activity keeps the fragments the manager restores
        // instead of swapping in a new Read screen and handling the launch intent a second time.
        if (savedInstanceState == null) {
            showTab(tv_tab_read, new ReadDataFragment());
            // A tag that launched the app arrives in this intent; an ordinary launch has another
            // action, so readTag returns without effect.
            readTag(getIntent());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // A device without NFC gives a null adapter, and dispatch is then skipped.
        if (nfcAdapter != null)
            nfcAdapter.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0,
                    new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0), null, null);
    }

    @Override
    protected void onPause() {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Foreground dispatch has to be turned off before the activity leaves the foreground,
        // matching the enable in onResume.
        if (nfcAdapter != null)
            nfcAdapter.disableForegroundDispatch(this);
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_tab_read:
                showTab(tv_tab_read, new ReadDataFragment());
                break;
            case R.id.tv_tab_write:
                showTab(tv_tab_write, new WriteFragment());
                break;
            case R.id.tv_tab_history:
                showTab(tv_tab_history, new HistoryFragment());
                break;
        }
    }

    /**
     * A tab drops the screens opened from menus and shows its own.
     */
    private void showTab(TextView tab, Fragment fragment) {
        tv_tab_read.setSelected(tab == tv_tab_read);
        tv_tab_write.setSelected(tab == tv_tab_write);
        tv_tab_history.setSelected(tab == tv_tab_history);
        // Popping with a null name and INCLUSIVE clears every back-stack entry, so Back from a tab
        // never returns to a form opened under another tab.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // No addToBackStack here: the tab's screen is the base of the stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Pushes a screen so Back returns to the one below; with an item the form opens in edit mode
     * through its "itemData" argument, without one it creates a new entry.
     */
    private void openScreen(Fragment fragment, MyDataModel itemData) {
        if (itemData != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("itemData", itemData);
            fragment.setArguments(bundle);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
                .addToBackStack(null).commit();
    }

    @Override
    public void OnFragmentClick(String menuItem, MyDataModel ndefRecord) {
        // Matching is by the string's text; forms pass the literal "click_on_mydata" for Save &
        // write, which the last branch compares with AppConstants.CLICK_ON_MYDATA. Text matching
        // no branch opens nothing.
        if (menuItem.equals(getString(R.string.new_data))) {
            openScreen(new NewDataFragment(), null);
        } else if (menuItem.equals(getString(R.string.my_data))) {
            openScreen(new MyDataFragment(), null);
        } else if (menuItem.equals(getString(R.string.plain_text))) {
            openScreen(new PlainTextFragment(), ndefRecord);
        } else if (menuItem.equals(getString(R.string.sms_c))) {
            openScreen(new SmsFragment(), ndefRecord);
        } else if (menuItem.equals(getString(R.string.link))) {
            openScreen(new LinkFragment(), ndefRecord);
        } else if (menuItem.equals(getString(R.string.wifi))) {
            // The menu sends no item and opens the scan; an item sent for editing opens the form.
            openScreen(ndefRecord == null ? new WifiFragment() : new CreateWifiFragment(), ndefRecord);
        } else if (menuItem.equals(getString(R.string.create_new_wifi))) {
            openScreen(new CreateWifiFragment(), ndefRecord);
        } else if (menuItem.equals(getString(R.string.contact))) {
            openScreen(new ContactFragment(), ndefRecord);
        } else if (menuItem.equals(getString(R.string.location))) {
            openScreen(new LocationFragment(), ndefRecord);
        } else if (menuItem.equals(getString(R.string.email))) {
            openScreen(new EmailFragment(), ndefRecord);
        } else if (menuItem.equals(getString(R.string.launch_application))) {
            openScreen(new LaunchApplicationFragment(), ndefRecord);
        } else if (menuItem.equals(AppConstants.CLICK_ON_MYDATA)) {
            // A form's "Save & write": the form closes. A record edited from the write screen
            // replaces its pending copy there; any other becomes the one record to write.
            getSupportFragmentManager().popBackStack();
            // Looks the record up by currentTime, which a form keeps unchanged when editing; -1
            // sends it to the else branch.
            int pos = NfcUtil.isEditList(ndefRecord.currentTime, AppConstants.writemArrayList);
            if (pos != -1) {
                // The pop brings the write screen back and it rebuilds its view, so it lists this
                // replaced copy.
                AppConstants.writemArrayList.set(pos, ndefRecord);
            } else {
                // Any earlier pending records are dropped; the saved record is the only one to
                // write.
                AppConstants.writemArrayList = new ArrayList<>();
                AppConstants.writemArrayList.add(ndefRecord);
                openScreen(new WriteDataFragment(), null);
            }
        }
    }

    @Override
    public void OnFragmentClick(ArrayList<MyDataModel> arrayList) {
        // The caller's list object itself becomes the shared pending list, so later changes
        // through either reference show in both.
        AppConstants.writemArrayList = arrayList;
        openScreen(new WriteDataFragment(), null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent still returns the launch intent.
        super.onNewIntent(intent);
        readTag(intent);
    }

    private void readTag(Intent intent) {
        String action = intent.getAction();
        // Only the three NFC discovery actions carry a tag; anything else is ignored.
        if (!NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                && !NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                && !NfcAdapter.ACTION_TAG_DISCOVERED.equals(action))
            return;
        // Kept statically so NfcUtil can write to this tag after this intent has been handled.
        myTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        NdefRecord[] records = NfcUtil.readFromIntent(intent);
        // The dialog showing means a Write is waiting, so this tag is taken for that and not read
        // for display.
        if (NfcUtil.placeNfcDialog != null && NfcUtil.placeNfcDialog.isShowing()) {
            if (AppConstants.isOverWrite) {
                // Overwrite keeps nothing of the tag's old content, so the write gets an empty
                // previous-record array.
                AppConstants.tagPreviousRecord = new NdefRecord[]{};
                NfcUtil.writeToTag(this, AppConstants.writemArrayList);
            } else {
                // Back up the tag's content first: the records that can be shown, with their
                // parsed items at the same index. The next Write puts them back before the new ones.
                ArrayList<NdefRecord> kept = new ArrayList<>();
                AppConstants.previousmArrayList = parse(records, kept);
                AppConstants.tagPreviousRecord = kept.toArray(new NdefRecord[0]);
                // Refreshes the write screen if it is on top, so the backed-up content appears in
                // its previous-content list.
                Fragment screen = getSupportFragmentManager().findFragmentById(R.id.container);
                if (screen instanceof WriteDataFragment)
                    ((WriteDataFragment) screen).showLists();
                NfcUtil.dataWrittenSuccessDialog(this, getString(R.string.content_backup_success));
            }
        } else {
            // No write pending: the parsed items go to a fresh Read tab, which also drops any
            // screens opened from menus.
            Bundle bundle = new Bundle();
            bundle.putSerializable("readData", parse(records, new ArrayList<>()));
            Fragment readScreen = new ReadDataFragment();
            readScreen.setArguments(bundle);
            showTab(tv_tab_read, readScreen);
        }
    }

    /**
     * The records that readText knows, as items; each such record is also added to kept.
     */
    private ArrayList<MyDataModel> parse(NdefRecord[] records, ArrayList<NdefRecord> kept) {
        ArrayList<MyDataModel> items = new ArrayList<>();
        // Records readText returns null for are skipped. Example: three records where only the
        // second is unknown give two items, and kept holds the first and third in that order.
        for (NdefRecord record : records) {
            try {
                MyDataModel item = NfcUtil.readText(this, record);
                if (item != null) {
                    items.add(item);
                    kept.add(record);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return items;
    }
}
