/*
 * Builds, writes and reads the NDEF messages behind an NFC tag writer, and shows the dialogs and
 * keeps the lists around that work. The generate methods turn user input into a one-record NDEF
 * message serialized to bytes, which is stored in MyDataModel.ndefRecord. writeToTag, write and
 * createRecord join AppConstants.tagPreviousRecord with records decoded from
 * AppConstants.writemArrayList and write them to MainActivity.myTag. readFromIntent and readText
 * go the other way: they turn tag records back into MyDataModel items and rebuild their bytes with
 * the same generators. State is shared through the two static dialog fields, the AppConstants
 * flags and lists, and MainActivity.myTag.
 */
package com.selriza.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.MailTo;
import android.net.wifi.WifiConfiguration;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.selriza.R;
import com.selriza.activity.MainActivity;
import com.selriza.adapter.WriteDataAdapter;
import com.selriza.model.MyDataModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;

public class NfcUtil {

    /**
     * Set by placeTagToMobiledialog and dismissed through removePlaceNfcDialog; each call replaces
     * the reference without dismissing a dialog that is already showing.
     */
    public static Dialog placeNfcDialog;
    /**
     * Holds the most recent result dialog; each call of dataWrittenSuccessDialog replaces it.
     */
    public static AlertDialog writtenSuccessDialog;


    /**
     * Returns true only when the device has an adapter and it is switched on. Otherwise it tells
     * the user itself, with a toast when there is no NFC hardware or the enable dialog when NFC is
     * off, so callers only need to check the result.
     */
    public static boolean isNFCEnabled(Context context) {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        if (nfcAdapter == null) {
            Toast.makeText(context, context.getString(R.string.nfc_not_supported),
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (!nfcAdapter.isEnabled()) {
            enableNFCdialog(context);
            return false;
        }
        return true;
    }

    /**
     * The context must be an Activity, because the positive button casts it to start the settings
     * screen with request code SETTING_ENABLE_NFC.
     */
    public static void enableNFCdialog(final Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setMessage(context.getString(R.string.need_enable_nfc));
        alertDialogBuilder.setPositiveButton(context.getString(R.string.enable),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // From JELLY_BEAN on there is a settings screen just for NFC; older
                        // releases open the wireless settings instead. Both paths report back
                        // under the same request code.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                            ((Activity) context).startActivityForResult(intent, AppConstants.SETTING_ENABLE_NFC);
                        } else {
                            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            ((Activity) context).startActivityForResult(intent, AppConstants.SETTING_ENABLE_NFC);
                        }
                    }
                });
        alertDialogBuilder.setNegativeButton(context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.show();
    }

    /**
     * Shows a full-screen dialog that the back key cannot close, telling the user to place a tag.
     * In overwrite mode its list shows the items to be written. Otherwise the list gets no adapter
     * and the title changes to the message about storing previous content.
     */
    public static void placeTagToMobiledialog(Context context, ArrayList<MyDataModel> mArrayList) {
        placeNfcDialog = new Dialog(context,
                android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        placeNfcDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(context.getResources().getColor(R.color.dialog_transperent)));
        placeNfcDialog.setContentView(R.layout.dialog_write_data);

        TextView tvTitle = placeNfcDialog.findViewById(R.id.tv_dialog_title);
        NonScrollListView lvWriteData = placeNfcDialog.findViewById(R.id.lv_write_data);

        if (AppConstants.isOverWrite) {
            lvWriteData.setAdapter(new WriteDataAdapter(context, mArrayList,
                    "list_type_dialog"));
        } else {
            tvTitle.setText(context.getString(R.string.ready_to_store_previous_content));
        }

        placeNfcDialog.show();
        // Calling setCancelable after show still takes effect, so the dialog goes away only
        // through removePlaceNfcDialog.
        placeNfcDialog.setCancelable(false);
    }

    /**
     * Shows the outcome of a write. When writing to several tags, the place dialog stays up, the
     * message becomes the title, and a "next tag" button only closes this dialog. In every case OK
     * removes the place dialog; after a successful write it also clears the shared write state and
     * leaves the screen.
     */
    public static void dataWrittenSuccessDialog(
            final Context context, final String stringMsg) {

        try {
            // In multi-tag mode the place dialog stays visible so the user can tap the next tag.
            if (!AppConstants.isWriteOnMultipleTag) {
                removePlaceNfcDialog(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setMessage(stringMsg);
        alertDialogBuilder.setPositiveButton(context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        removePlaceNfcDialog(context);
                        dialog.dismiss();

                        // The check is against the localized text, so only the exact write_success
                        // string resets the state. After write_fail the lists stay, and a retry
                        // writes the same data.
                        if (stringMsg.equals(context.getString(R.string.write_success))) {
                            // The state is reset to empty rather than null, so createRecord and
                            // the log line in writeToTag can read lengths and sizes directly.
                            AppConstants.tagPreviousRecord = new NdefRecord[]{};
                            AppConstants.writemArrayList = new ArrayList<>();
                            AppConstants.previousmArrayList = new ArrayList<>();
                            ((Activity) context).onBackPressed();
                        }
                    }
                });

        // Every message except content_backup_success gets the multi-tag layout, write_fail
        // included.
        if (!stringMsg.equals(context.getString(R.string.content_backup_success)) && AppConstants.isWriteOnMultipleTag) {

            alertDialogBuilder.setTitle(stringMsg);
            alertDialogBuilder.setMessage(context.getString(R.string.click_on_next_tag));
            alertDialogBuilder.setNeutralButton(context.getString(R.string.next_tag),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
        }

        // The dialog is created rather than shown through the builder, so the reference can be
        // kept in the static field.
        writtenSuccessDialog = alertDialogBuilder.create();

        writtenSuccessDialog.show();
        writtenSuccessDialog.setCancelable(false);
    }

    /**
     * Does nothing unless the dialog exists, is showing and a context is given. Any exception from
     * dismiss is printed and not passed on.
     */
    public static void removePlaceNfcDialog(Context context) {
        try {
            if (placeNfcDialog != null && placeNfcDialog.isShowing() && context != null) {
                placeNfcDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Works in two phases. With no tag in MainActivity.myTag it only opens the place dialog and
     * returns false without writing. With a tag it writes, adds to the history, shows success and
     * returns true. On an IOException or FormatException it shows write_fail and returns false.
     * The tag is cleared after either outcome, so each detected tag gets one attempt; runtime
     * exceptions are not caught here.
     */
    public static boolean writeToTag(Context context, ArrayList<MyDataModel> mArrayList) {
        try {
            if (MainActivity.myTag == null) {

                placeTagToMobiledialog(context, mArrayList);
            } else {

                write(MainActivity.myTag);
                Log.d("writeToTag==> ", "tagPreviousRecord: " +
                        AppConstants.tagPreviousRecord.length + ", writemArrayList: " + AppConstants.writemArrayList.size());
                // The history gets the caller's list, and setHistoryList stamps each item with the
                // current time.
                setHistoryList(context, mArrayList);
                dataWrittenSuccessDialog(context, context.getString(R.string.write_success));
                MainActivity.myTag = null;
                return true;

            }
        } catch (IOException | FormatException e) {
            dataWrittenSuccessDialog(context, context.getString(R.string.write_fail));
            MainActivity.myTag = null;
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Helper method. Assigns a NDEF message to write to the tag
     *
     * @param tag tag to write to
     * @throws IOException
     * @throws FormatException
     */
    public static void write(Tag tag) throws IOException, FormatException {
        // The records come from the shared AppConstants state as it is at the moment of the call.
        NdefRecord[] records = createRecord();
        NdefMessage message = new NdefMessage(records);
        Ndef ndef = Ndef.get(tag);
        // A tag without NDEF formatting has no Ndef and fails like any other write.
        if (ndef == null)
            throw new FormatException("Tag is not NDEF formatted");
        ndef.connect();
        try {
            ndef.writeNdefMessage(message);
        } finally {
            // Closing in finally releases the connection even when the write throws, and the
            // exception still reaches writeToTag.
            ndef.close();
        }
    }

    /**
     * Helper method. Creates a NDEF record message from user input values.
     *
     * @return - NdefRecrod[] returns populated records
     */
    private static NdefRecord[] createRecord() throws UnsupportedEncodingException {
        // The result holds the records already kept from the tag first, in their order, then one
        // record for each item of writemArrayList. For example, 2 previous records and 3 new items
        // give an array of 5, with the new records at indexes 2 to 4.
        int arrayLength = 0;
        if (AppConstants.tagPreviousRecord != null && AppConstants.tagPreviousRecord.length > 0)
            arrayLength = AppConstants.tagPreviousRecord.length;
        NdefRecord[] recordTemp = new NdefRecord[arrayLength + AppConstants.writemArrayList.size()];

        if (AppConstants.tagPreviousRecord != null && AppConstants.tagPreviousRecord.length > 0) {
            for (int i = 0; i < AppConstants.tagPreviousRecord.length; i++) {
                recordTemp[i] = AppConstants.tagPreviousRecord[i];
            }
        }
        for (int i = 0; i < AppConstants.writemArrayList.size(); i++) {
            recordTemp[AppConstants.tagPreviousRecord.length + i] =
                    convertbyteToRecord(AppConstants.writemArrayList.get(i).ndefRecord);
        }
        return recordTemp;
    }

    /**
     * Parses bytes as produced by the generate methods and returns the first record. It returns
     * null when the bytes are not a valid NDEF message.
     */
    public static NdefRecord convertbyteToRecord(byte[] data) {
        try {
            return new NdefMessage(data).getRecords()[0];
        } catch (FormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Helper method. Generates a URI NDEF Message byte array.
     */
    public static byte[] generateUriPayload(String uri) {
        return new NdefMessage(NdefRecord.createUri(uri)).toByteArray();
    }

    /**
     * Helper method. Generates a APP LANCH NDEF Message byte array.
     */
    public static byte[] generateApplicationPayload(String pakageName) {
        // readText recognizes this record by the type "android.com:pkg" and reads the package name
        // back from the payload.
        return new NdefMessage(NdefRecord.createApplicationRecord(pakageName)).toByteArray();
    }

    /**
     * Helper method. Generates a Contact vCard byte array.
     */
    public static byte[] generateContactPayload(MyDataModel myDataModel) {

        // vCard 3.0 lines are joined with '\n' only, and readText splits on '\n' to read FN, ORG
        // and TEL back. A null field is written as the text "null".
        String vCard = "BEGIN:VCARD" + '\n' +
                "VERSION:3.0" + '\n' +
                "FN:" + myDataModel.name + '\n' +
                "ORG:" + myDataModel.description + '\n' +
                "TEL:" + myDataModel.number + '\n' +
                "END:VCARD";

        // Characters outside ASCII become '?'. The payload is the vCard text itself.
        byte[] langBytes = vCard.getBytes(Charset.forName("US-ASCII"));
        final byte[] data = new byte[langBytes.length];
        System.arraycopy(langBytes, 0, data, 0, langBytes.length);
        // A MIME record whose type is "text/vcard", whose id is empty and whose payload is the
        // vCard text; readText compares this same type string.
        NdefRecord vCardRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
                "text/vcard".getBytes(), new byte[0], data);

        return new NdefMessage(vCardRecord).toByteArray();
    }

    /**
     * Helper method. Generates a text NDEF Message byte array.
     */
    public static byte[] generateTextPayload(String message, String language) {
        byte[] langBytes;
        byte[] textBytes;
        try {
            langBytes = language.getBytes("US-ASCII");
            textBytes = message.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e); // won't happen
        }

        // Payload of an NDEF Text record: a status byte whose low 6 bits hold the language code
        // length and whose top bit is 0 to mark UTF-8, then the code, then the text. For example,
        // "en" with "hi" gives {2,'e','n','h','i'}, 5 bytes. The mask cuts a code longer than 63
        // bytes.
        final byte[] data = new byte[1 + (langBytes.length & 0x3F) + textBytes.length];
        data[0] = (byte) (langBytes.length & 0x3F);
        System.arraycopy(langBytes, 0, data, 1, langBytes.length & 0x3F);
        System.arraycopy(textBytes, 0, data,
                1 + (langBytes.length & 0x3F), textBytes.length);

        NdefRecord record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
                NdefRecord.RTD_TEXT, null, data);
        return new NdefMessage(record).toByteArray();
    }

    /**
     * Helper method. Generates a wifi NDEF Message byte array.
     */
    public static byte[] generatewifiPayload(MyDataModel myDataModel) {

        // Encode the Network SSID
        String nwSsid = myDataModel.nwSsid;
        // Lengths are counted in bytes of the platform default charset, the same getBytes() used
        // when the values are put into the buffer.
        short nwNameSize = (short) nwSsid.getBytes().length;

        // Encode the Authentication Type2
        short authType = AppConstants.AUTH_TYPE_OPEN;
        String auth = myDataModel.authType;
        // Labels are matched exactly in the app's own spelling, and any other label stays Open.
        // readText maps codes back so that both PSK codes become "WPA persional" and both EAP
        // codes "WPA enterprise", so a WPA2 label does not come back after a round trip.
        switch (auth) {
            case "WPA persional":
                authType = AppConstants.AUTH_TYPE_WPA_PSK;
                break;
            case "WPA2 persional":
                authType = AppConstants.AUTH_TYPE_WPA2_PSK;
                break;
            case "WPA enterprise":
                authType = AppConstants.AUTH_TYPE_WPA_EAP;
                break;
            case "WPA2 enterprise":
                authType = AppConstants.AUTH_TYPE_WPA2_EAP;
                break;
        }

        // Encryption Type
        String encry = myDataModel.encryptionType;
        switch (encry) {
            case "WEP":
                break;
            case "TKIP":
                break;
            case "AES":
                break;
            case "AES_TKIP":
                break;
        }

        // Encode the Network Password
        String nwPassword = myDataModel.password;
        short nwPasswordSize = (short) nwPassword.getBytes().length;

        // 18 = 4 for the group id and length, 4 for the SSID id and length, 6 for the auth id,
        // length and 2-byte value, and 4 for the key id and length. For example, SSID "home" (4
        // bytes) and password "secret12" (8 bytes) give 30 bytes and a group length of 26.
        int size = 18 + nwNameSize + nwPasswordSize;    // Total payload size, including the 4-byte group header

        ByteBuffer payload = ByteBuffer.allocate(size);

        // Group Attribute ID
        payload.putShort(AppConstants.CREDENTIAL_FIELD_ID);

        // Group Attribute Length
        payload.putShort((short) (size - 4));

        // SSID Atribute ID
        payload.putShort(AppConstants.SSID_FIELD_ID);
        // Each attribute is an id, a 2-byte length and the value, all in ByteBuffer's default
        // big-endian order, which is how parseCredential reads them back.
        payload.putShort(nwNameSize);
        payload.put(nwSsid.getBytes());

        // Auth Atribute ID
        payload.putShort(AppConstants.AUTH_TYPE_FIELD_ID);
        payload.putShort(AppConstants.AUTH_TYPE_EXPECTED_SIZE);
        payload.putShort(authType);

        // Password Atribute ID
        payload.putShort(AppConstants.NETWORK_KEY_FIELD_ID);
        payload.putShort(nwPasswordSize);
        payload.put(nwPassword.getBytes());

        // The size was worked out in advance, so the backing array is exactly full and has no
        // trailing bytes.
        byte[] payloadby = payload.array();
        // readText recognizes a Wi-Fi record by this MIME type.
        NdefRecord wifiRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
                "application/vnd.wfa.wsc".getBytes(Charset.forName("US-ASCII")), new byte[0], payloadby);

        return new NdefMessage(wifiRecord).toByteArray();
    }

    /**
     * Helper method. This method saves the generated NDEF message to the ArrayList and
     * Shared Preference.
     */
    public static void saveArrayListData(Context context, MyDataModel myDataModel,
                                         double currentTime) {

        // Reads the list stored under "arraylist_pref", changes it and writes it back. A
        // currentTime of -1 appends the item. Any other value replaces the item with an equal
        // currentTime; if none matches, nothing changes but the list is still saved.
        ArrayList<MyDataModel> arrayList =
                SharedPref.getArrayList(context, "arraylist_pref");
        if (arrayList == null)
            arrayList = new ArrayList<>();

        if (currentTime == -1) {

            arrayList.add(myDataModel);
        } else {

            int pos = isEditList(currentTime, arrayList);
            if (pos != -1) {
                arrayList.set(pos, myDataModel);
            }
        }

        SharedPref.setArrayList(context, "arraylist_pref", arrayList);
    }


    public static ArrayList<MyDataModel> getArrayListData(Context context, String key) {
        // The list always comes from "arraylist_pref", whatever key is passed. Callers never get
        // null: a missing or empty list becomes a new empty one.
        ArrayList<MyDataModel> arrayList = SharedPref.getArrayList(context, "arraylist_pref");
        if (arrayList != null && arrayList.size() > 0)
            return arrayList;
        else
            return new ArrayList<>();
    }

    /**
     * Helper method. This method checks weather the ArrayList item that is to be modified
     * exists in the ArrayList. If exists, this method returns the position of the found item
     * in the ArrayList.
     */
    public static int isEditList(double currentTime, ArrayList<MyDataModel> arrayList) {

        // currentTime is compared with exact double equality and serves as the item's identity.
        // The first match wins, and -1 means not found.
        for (int i = 0; i < arrayList.size(); i++) {

            if (arrayList.get(i).currentTime == currentTime)
                return i;
        }
        return -1;
    }

    /**
     * Appends each item to the list stored under "history_pref". The same objects are changed in
     * place: their currentTime is set to the current milliseconds before they are saved.
     */
    public static void setHistoryList(Context context, ArrayList<MyDataModel> writemArrayList) {
        ArrayList<MyDataModel> arrayList =
                SharedPref.getArrayList(context, "history_pref");

        if (arrayList == null || arrayList.size() == 0)
            arrayList = new ArrayList<>();

        for (int i = 0; i < writemArrayList.size(); i++) {

            MyDataModel myDataModel = writemArrayList.get(i);
            myDataModel.currentTime = System.currentTimeMillis();
            arrayList.add(myDataModel);
        }

        SharedPref.setArrayList(context, "history_pref", arrayList);
    }

    /**
     * Returns the records of the first NDEF message in the intent. It returns an empty array,
     * never null, for other actions, when the extra is missing, or when there are no messages.
     */
    public static NdefRecord[] readFromIntent(Intent intent) {

        String action = intent.getAction();
        NdefRecord[] msgs = new NdefRecord[]{};
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            NdefMessage[] msg = null;
            if (rawMsgs != null) {
                msg = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    // The platform delivers the messages as Parcelables, so each one is cast back
                    // to NdefMessage.
                    msg[i] = (NdefMessage) rawMsgs[i];
                }
            }
            if (msg == null || msg.length == 0) {
                return msgs;
            }
            msgs = msg[0].getRecords();
        }
        return msgs;
    }

    /**
     * Picks one MyDataModel per supported record kind: text, SMS, mail, geo or other URI, vCard,
     * Wi-Fi and app launch. Each model's ndefRecord is rebuilt with the generate methods, so
     * writing it again stores the app's own encoding, not the bytes as read. It returns null for
     * unknown types and for text or Wi-Fi payloads that fail the checks.
     */
    public static MyDataModel readText(Context context, NdefRecord record)
            throws UnsupportedEncodingException {

        short tnf = record.getTnf();
        MyDataModel myDataModel = null;
        if (tnf == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
            byte[] payload = record.getPayload();
            // The language code must fit inside the payload: the code length must be less than the
            // payload length. For example, {2,'e','n'} passes with 2 < 3 and gives empty text.
            if (payload == null || payload.length == 0 || (payload[0] & 0x3F) >= payload.length) {
                return null;
            }
            // The top bit of the status byte selects UTF-16; the rebuilt payload is always UTF-8.
            String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";
            int languageCodeLength = payload[0] & 0x3F;
            String languageCode = new String(payload, 1, languageCodeLength, "US-ASCII");
            String text = new String(payload, languageCodeLength + 1,
                    payload.length - languageCodeLength - 1, textEncoding);
            myDataModel = new MyDataModel(text, languageCode,
                    context.getString(R.string.plain_text), generateTextPayload(text, languageCode));

        } else if (Arrays.equals(record.getType(), NdefRecord.RTD_URI) && record.toUri() != null) {
            // toUri expands the record's abbreviated prefix into the full URI text.
            String text = record.toUri().toString();

            if (text.startsWith("sms")) {
                String[] sms = text.split("\\?", 2);
                myDataModel = new MyDataModel();
                // Strips the 4-character "sms:" prefix and the 5-character "body=" key. For
                // example, "sms:12345?body=hi" gives number "12345" and message "hi"; a '?' in
                // the message stays in it.
                myDataModel.number = sms[0].length() >= 4 ? sms[0].substring(4) : "";
                myDataModel.message = (sms.length > 1 && sms[1].length() >= 5)
                        ? sms[1].substring(5) : "";
                myDataModel.dataType = context.getString(R.string.sms_c);
                myDataModel.ndefRecord = generateUriPayload(text);
            } else if (text.startsWith("mailto:")) {
                // MailTo decodes the query before splitting it at '&' and '=', so each '%' is
                // escaped once more: an encoded '&' or '=' then stays inside its value.
                MailTo mailTo = MailTo.parse(text.replace("%", "%25"));
                // A missing subject becomes "", and the text is kept unchanged for the rebuilt
                // payload.
                myDataModel = new MyDataModel("", mailTo.getBody(),
                        mailTo.getTo(), mailTo.getSubject() != null ? mailTo.getSubject() : "",
                        context.getString(R.string.email), generateUriPayload(text));
            } else if (text.startsWith("geo:")) {
                // "geo:12.5,77.6?q=Office" gives "12.5", "77.6" and the description "Office"; any
                // further comma parts are ignored.
                String[] query = text.split("\\?q=", 2);
                String[] location = query[0].split(",");
                myDataModel = new MyDataModel(query.length > 1 ? query[1] : "", location[0].substring(4),
                        location.length > 1 ? location[1] : "", 0,
                        context.getString(R.string.location), generateUriPayload(text));
            } else {
                // Any other URI is kept as a plain link.
                myDataModel = new MyDataModel();
                myDataModel.dataType = context.getString(R.string.link);
                myDataModel.link = text;
                myDataModel.ndefRecord = generateUriPayload(text);
            }
        } else if (new String(record.getType()).equals("text/vcard")) {
            // The payload is decoded with the platform default charset. Only the part between the
            // first and second colon is kept, so "TEL:+1:23" gives "+1", and a line ending in
            // "\r\n" keeps its '\r'.
            String vCard = new String(record.getPayload());

            String[] splitLines = vCard.split("\n");
            String name = "";
            String organizations = "";
            String phoneNumber = "";
            for (String line : splitLines) {
                if (line.startsWith("FN:")) {
                    if (line.split(":").length >= 2)
                        name = line.split(":")[1];
                } else if (line.startsWith("ORG:")) {
                    if (line.split(":").length >= 2)
                        organizations = line.split(":")[1];
                } else if (line.startsWith("TEL:")) {
                    if (line.split(":").length >= 2)
                        phoneNumber = line.split(":")[1];
                }
            }
            myDataModel = new MyDataModel(phoneNumber, name, organizations,
                    context.getString(R.string.contact));
            // The record is rebuilt from the three parsed fields only, so other vCard lines are
            // dropped.
            myDataModel.ndefRecord = generateContactPayload(myDataModel);
        } else if (new String(record.getType()).equals("application/vnd.wfa.wsc")) {
            ByteBuffer buffer = ByteBuffer.wrap(record.getPayload());
            // Walks attributes made of a 2-byte id and a 2-byte unsigned length. It stops at a
            // truncated attribute, skips any attribute that is not a credential, and returns on
            // the first credential it can parse. Leaving the loop any other way returns null.
            while (buffer.remaining() >= 4) {
                short attributeId = buffer.getShort();
                int attribLen = buffer.getShort() & 0xFFFF;
                if (attribLen > buffer.remaining()) {
                    break;
                }
                if (attributeId == AppConstants.CREDENTIAL_FIELD_ID) {
                    MyDataModel credential = parseCredential(buffer, attribLen);
                    if (credential == null) {
                        break;
                    }

                    // A missing password becomes "" and a missing auth type becomes "Open".
                    // generatewifiPayload then rebuilds the bytes from these fields.
                    myDataModel = new MyDataModel(credential.nwSsid, "",
                            credential.password != null ? credential.password : "",
                            credential.authType != null ? credential.authType : "Open",
                            "", "",
                            context.getString(R.string.wifi));
                    myDataModel.ndefRecord = NfcUtil.generatewifiPayload(myDataModel);
                    return myDataModel;
                } else {
                    buffer.position(buffer.position() + attribLen);
                }
            }
        } else if (new String(record.getType()).equals("com.application")
                || new String(record.getType()).equals("android.com:pkg")) {
            // Both type strings are accepted, and the payload is read as the package name.
            myDataModel = new MyDataModel(context.getString(R.string.launch_application),
                    new String(record.getPayload()),
                    NfcUtil.generateApplicationPayload(new String(record.getPayload())));
        }
        return myDataModel;
    }

    /**
     * Reads the nested attributes in the credentialLen bytes from the buffer's current position.
     * It returns null on a truncated or too-long attribute, on an auth attribute of the wrong
     * size, or when no SSID attribute was found. A WifiConfiguration is filled along the way and
     * its SSID decides success, but only the model is returned.
     */
    public static MyDataModel parseCredential(ByteBuffer buffer, int credentialLen) {

        MyDataModel myDataModel = new MyDataModel();
        WifiConfiguration configuration;

        int credentialBase = buffer.position();
        configuration = new WifiConfiguration();

        if (credentialLen > buffer.remaining())
            return null;

        while (buffer.position() < credentialBase + credentialLen) {
            // Each attribute needs 4 header bytes, and its value must end inside the credential.
            if (buffer.position() + 4 > credentialBase + credentialLen)
                return null;
            short attrId = buffer.getShort();
            int attributeLength = buffer.getShort() & 0xFFFF;
            if (buffer.position() + attributeLength > (credentialBase + credentialLen))
                return null;
            switch (attrId) {
                case AppConstants.SSID_FIELD_ID: {
                    byte[] ssidBytes = new byte[attributeLength];
                    buffer.get(ssidBytes);
                    configuration.SSID = "\"" + new String(ssidBytes) + "\"";
                    // Every double quote is removed, including any inside the SSID itself: the
                    // bytes a"b give ab.
                    myDataModel.nwSsid = configuration.SSID.replace("\"", "");
                    break;
                }
                case AppConstants.NETWORK_KEY_FIELD_ID: {
                    if (attributeLength > AppConstants.MAX_NETWORK_KEY_SIZE_BYTES)
                        return null;
                    byte[] passphraseBytes = new byte[attributeLength];
                    buffer.get(passphraseBytes);
                    // A zero-length key leaves password null, and readText turns that into "".
                    if (attributeLength > 0) {
                        // The configuration takes the formatted value, quoted when the password is
                        // not 64 hex digits; the model keeps the password as written on the tag.
                        configuration.preSharedKey =
                                getPskValidFormat(new String(passphraseBytes));
                        myDataModel.password = new String(passphraseBytes);
                    }
                    break;
                }
                case AppConstants.AUTH_TYPE_FIELD_ID: {
                    if (attributeLength != AppConstants.AUTH_TYPE_EXPECTED_SIZE)
                        return null;
                    // Reads the 2-byte code that the size check above has just confirmed.
                    short auth = buffer.getShort();
                    myDataModel.authType = "" +
                            populateAllowedKeyManagement(configuration.allowedKeyManagement, auth);
                    break;
                }
                default: {
                    // Unknown attributes are skipped by their length.
                    buffer.position(buffer.position() + attributeLength);
                }
            }
        }
        if (configuration.SSID != null) {
            return myDataModel;
        } else {
            return null;
        }
    }

    /**
     * Exactly 64 hex digits are returned unchanged. Anything else is quoted, so secret12 becomes
     * "secret12".
     */
    public static String getPskValidFormat(String passphrase) {
        if (passphrase.matches("[0-9A-Fa-f]{64}")) {
            return passphrase;
        } else {
            return convertToQuotedString(passphrase);
        }
    }

    public static String convertToQuotedString(String string) {
        return "\"" + string + "\"";
    }

    // Maps a WSC authentication type code to the label used in the app
    public static String populateAllowedKeyManagement(BitSet bset, short auth) {
        // WPA, WPA2 and mixed PSK all give "WPA persional", both EAP codes give "WPA enterprise",
        // and any other code gives "Open". generatewifiPayload then encodes "WPA persional" as the
        // WPA PSK code.
        if (auth == AppConstants.AUTH_TYPE_WPA_PSK || auth == AppConstants.AUTH_TYPE_WPA2_PSK
                || auth == AppConstants.AUTH_TYPE_WPA_AND_WPA2_PSK) {
            return "WPA persional";
        } else if (auth == AppConstants.AUTH_TYPE_WPA_EAP || auth == AppConstants.AUTH_TYPE_WPA2_EAP) {
            return "WPA enterprise";
        } else {
            return "Open";
        }
    }

}
