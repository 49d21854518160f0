package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult: the type LocationFragment's
 * onConnectionFailed takes. The stand-in client never fails to connect.
 */
public class ConnectionResult {
}
