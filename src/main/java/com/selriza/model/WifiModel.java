/*
 * Holds a network's SSID and raw capabilities string.
 */
package com.selriza.model;

public class WifiModel {
    public String wifiSSID, capabilities;

    public WifiModel(String wifiSSID, String capabilities) {
        this.wifiSSID = wifiSSID;
        this.capabilities = capabilities;

    }
}
