/*
 * Base for the Robolectric UI tests. Before each test it resets the static write state in
 * AppConstants, MainActivity.myTag and NfcUtil.placeNfcDialog, so nothing carries over between
 * tests, then creates and resumes MainActivity on a device reporting NFC. Subclasses drive the
 * screen by visible text: a found label is clicked through its nearest clickable ancestor, and
 * each action runs the main looper until idle so queued fragment transactions are done before the
 * next check. List rows are flattened to strings and the stored entries read back for assertions.
 */
package com.selriza;

import android.content.pm.PackageManager;
import android.nfc.NdefRecord;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selriza.activity.MainActivity;
import com.selriza.model.MyDataModel;
import com.selriza.utils.AppConstants;
import com.selriza.utils.NfcUtil;
import com.selriza.utils.SharedPref;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity as the device would, with the app's process state fresh, and drives its
 * screen the way a person does: by the texts shown. The screen is tall enough to show every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public abstract class AppTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startApp() {
        // Static fields survive across tests in one run, so each is reset before the activity is
        // built.
        AppConstants.writemArrayList = new ArrayList<>();
        AppConstants.previousmArrayList = new ArrayList<>();
        AppConstants.tagPreviousRecord = new NdefRecord[]{};
        AppConstants.isOverWrite = false;
        AppConstants.isWriteOnMultipleTag = false;
        MainActivity.myTag = null;
        NfcUtil.placeNfcDialog = null;
        // A phone with NFC: the activity asks for the adapter when it is resumed.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        // The feature is also reported by the package manager, alongside the adapter shadow's
        // hardware flag.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // setup() takes the activity through create, start, resume and visible, so onResume runs
        // with the adapter present.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    static void idle() {
        // Fragment commits and back-stack pops are posted to the main looper; running it until
        // idle applies them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the shown text (or the row holding it) in the activity's window. */
    void tap(String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("not shown: " + text, view);
        // A label inside a row is usually not clickable itself, so the click goes to the nearest
        // clickable ancestor.
        while (!view.isClickable())
            view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /**
     * Sets the text directly, without key events; only the final text matters to the forms.
     */
    void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static View find(View view, String text) {
        // Hidden branches are skipped, so invisible or gone views never match; the first match in
        // depth-first order wins.
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The texts each row of the list shows, one string per row, joined by " | ". */
    List<String> rows(int listId) {
        ListView list = activity.findViewById(listId);
        List<String> rows = new ArrayList<>();
        // getView with a null convertView builds each row afresh, so every row is read whether or
        // not the list laid it out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getAdapter().getView(i, null, list), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    ArrayList<MyDataModel> myData() {
        // The stored entries as SharedPref returns them for this key.
        return SharedPref.getArrayList(activity, "arraylist_pref");
    }
}
