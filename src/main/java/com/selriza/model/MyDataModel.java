/*
 * Holds one item of several kinds of data, including location, contact, Wi-Fi network, message or
 * email, plain text and app package. Each constructor fills only its own kind's fields plus
 * dataType, and every other field keeps its default of null, 0 or false. Because it implements
 * Serializable, it can be put into a Bundle or an Intent as a whole.
 */
package com.selriza.model;

import java.io.Serializable;

public class MyDataModel implements Serializable {
    /**
     * Set only by the constructors that take an ndef argument; the contact and Wi-Fi constructors
     * leave it null.
     */
    public byte[] ndefRecord;
    public int extra;
    public String description, dataType, latitude, longitude,
            number, name, message, email, subject, plainText, plainTextLanguage, link, packageName,
            nwSsid, wlanMac, password, authType,
            encryptionType, nwCapabilities;
    /**
     * No constructor sets isChecked or currentTime; callers assign them afterwards.
     */
    public boolean isChecked = false;
    public double currentTime;

    public MyDataModel() {
        super();
    }
    public MyDataModel(String description, String latitude, String longitude, int extra, String dataType, byte[] ndef) {
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
        this.extra = extra;
        this.dataType = dataType;
        this.ndefRecord = ndef;

    }
    /**
     * Told apart from the plain-text constructor by its types: four Strings here, against three
     * Strings and a byte[] there.
     */
    public MyDataModel(String number, String name, String description,String dataType) {
        this.number = number;
        this.name = name;
        this.description = description;
        this.dataType = dataType;

    }
    /**
     * WifiFragment passes the BSSID as wlanMac and empty strings for password and dataType.
     */
    public MyDataModel(String nwSsid, String wlanMac,  String password, String authType,String encryptionType,String nwCapabilities, String dataType) {
        this.nwSsid= nwSsid;
        this.wlanMac = wlanMac;
        this.password = password;
        this.authType = authType;
        this.encryptionType = encryptionType;
        this.nwCapabilities = nwCapabilities;
        this.dataType = dataType;
    }
    public MyDataModel(String number, String message, String email,String subject, String dataType, byte[] ndef) {
        this.number = number;
        this.message = message;
        this.email = email;
        this.subject = subject;
        this.dataType = dataType;
        this.ndefRecord = ndef;
    }
    public MyDataModel(String plainText, String plainTextLanguage,String dataType, byte[] ndef) {
        this.plainText = plainText;
        this.plainTextLanguage = plainTextLanguage;
        this.dataType = dataType;
        this.ndefRecord = ndef;
    }
    /**
     * Unlike the other constructors, dataType comes first here.
     */
    public MyDataModel(String dataType,String packageName, byte[] ndef) {
        this.dataType = dataType;
        this.packageName = packageName;
        this.ndefRecord = ndef;
    }



}
