package com.selriza;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selriza.activity.MainActivity;
import com.selriza.stubs.StandInTag;
import com.selriza.utils.NfcUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric (its host) and prints what its screen shows: first the start
 * screen, then the Read screen after a stand-in tag holding a text and a link is held to it.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        System.out.println("== Start screen ==");
        print(controller.get().getWindow().getDecorView());

        StandInTag tag = new StandInTag(new NdefMessage(
                NfcUtil.convertbyteToRecord(NfcUtil.generateTextPayload("Hello from a tag", "en")),
                NdefRecord.createUri("https://example.com")));
        controller.newIntent(tag.discoveredIntent());
        shadowOf(controller.get().getMainLooper()).idle();
        System.out.println("== Read screen after a tag ==");
        print(controller.get().getWindow().getDecorView());
    }

    /** Prints each shown text, one per line; list rows are indented. */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println((hasListParent(view) ? "    " : "") + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }

    private static boolean hasListParent(View view) {
        return view.getParent() instanceof ListView
                || (view.getParent() instanceof View && hasListParent((View) view.getParent()));
    }
}
