/*
 * Holds app-wide constants and shared mutable static state. It covers string keys for list types
 * and click events, the auth and encryption labels returned by WifiFragment, field ids, sizes and
 * type codes for WPS config data, and activity request codes. The non-final statics are plain
 * fields with no synchronization, shared by all code in the process.
 */
package com.selriza.utils;

import android.nfc.NdefRecord;

import com.selriza.model.MyDataModel;

import java.util.ArrayList;

public class AppConstants {
    public static final String LIST_TYPE_DIALOG = "list_type_dialog";
    public static final String LIST_TYPE_MYDATA = "list_type_mydata";
    public static final String LIST_TYPE_WRITEDATA = "list_type_writedata";
    public static final String LIST_TYPE_PREVIOUSDATA = "list_type_previousdata";
    public static final String CLICK_ON_WRITE_TO_TAG = "click_on_write_to_tag";
    public static final String CLICK_ON_SCAN = "click_on_scan";
    public static final String CLICK_ON_MYDATA = "click_on_mydata";
    public static final int PICK_CONTACT = 5;
    /**
     * Starts as an empty array rather than null.
     */
    public static NdefRecord[] tagPreviousRecord = new NdefRecord[]{};
    public static ArrayList<MyDataModel> writemArrayList = new ArrayList<>();
    public static ArrayList<MyDataModel> previousmArrayList = new ArrayList<>();
    /**
     * Mutable flags shared across screens; nothing in this class resets them.
     */
    public static  boolean isOverWrite = false, isWriteOnMultipleTag = false;
    public static int scanCount = 0;

    /**
     * These strings are what getAuthType and getEncType return, and ENCYPTION_WEP and
     * ENCYPTION_TKIP also serve as the text searched for in capabilities.
     */
    public static final String WIFI_OPEN = "Open";
    public static final String WPA_PERSIONAL = "WPA persional";
    public static final String WPA2_PERSIONAL = "WPA2 persional";
    public static final String WPA_ENTERPRISE = "WPA enterprise";
    public static final String WPA2_ENTERPRISE = "WPA2 enterprise";
    public static final String ENCYPTION_AES = "AES";
    public static final String ENCYPTION_TKIP = "TKIP";
    public static final String ENCYPTION_AES_TKIP = "AES_TKIP";
    public static final String ENCYPTION_WEP = "WEP";
    public static final String ENCYPTION_NONE = "None";

    /** Where to place each of the objects we need to read from a WPS data blob */
    public static final short AUTH_TYPE_FIELD_ID   = 0x1003;
    public static final short SSID_FIELD_ID        = 0x1045;
    public static final short CREDENTIAL_FIELD_ID  = 0x100e;
    public static final short MAC_ADDRESS_FIELD_ID = 0x1020;
    public static final short ENC_TYPE_FIELD_ID    = 0x100f;
    public static final short NETWORK_KEY_FIELD_ID = 0x1027;

    /** Sizes of the variables that show up in the above fields. */
    public static final int MAX_SSID_SIZE_BYTES = 32;
    public static final int MAX_NETWORK_KEY_SIZE_BYTES = 64;
    public static final int MAX_MAC_ADDRESS_SIZE_BYTES = 6;
    /**
     * Two bytes, the width of one short value.
     */
    public static final short AUTH_TYPE_EXPECTED_SIZE = 2;

    /** Authentication types used in a WPS config token. */
    public static final short AUTH_TYPE_OPEN = 0x1;
    public static final short AUTH_TYPE_WPA_PSK = 0x2;
    /**
     * 0x22 equals AUTH_TYPE_WPA2_PSK (0x20) combined by bitwise OR with AUTH_TYPE_WPA_PSK (0x2).
     */
    public static final short AUTH_TYPE_WPA_AND_WPA2_PSK = 0x22;

    public static final short AUTH_TYPE_WPA_EAP = 0x8;
    public static final short AUTH_TYPE_WPA2_EAP = 0x10;
    public static final short AUTH_TYPE_WPA2_PSK = 0x20;
    /** Encryption types used in a WPS config token. */
    public static final short ENC_TYPE_AES = 0x8;
    public static final short ENC_TYPE_TKIP = 0x4;
    /**
     * 0xc equals ENC_TYPE_AES (0x8) combined by bitwise OR with ENC_TYPE_TKIP (0x4).
     */
    public static final short ENC_TYPE_AES_TKIP = 0xc;
    public static final short ENC_TYPE_WEP = 0x2;
    public static final short ENC_TYPE_NONE = 0x1;

    // Request codes
    public static final int SETTING_ENABLE_NFC = 1;
    /**
     * WifiFragment's callbacks tell its two flows apart by LOCATION_REQUEST_PERMISSION and
     * SETTING_ENABLE_LOCATION. All request codes, PICK_CONTACT's 5 included, are distinct.
     */
    public static final int LOCATION_REQUEST_PERMISSION = 2;
    public static final int SETTING_ENABLE_LOCATION = 3;
    public static final int READ_CONTACTS_PERMISSION = 4;



}
