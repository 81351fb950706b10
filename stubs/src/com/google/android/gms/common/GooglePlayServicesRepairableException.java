// Stand-in for Google Play services' GooglePlayServicesRepairableException.
package com.google.android.gms.common;

/** Google Play services are unusable but the user can repair them. */
public class GooglePlayServicesRepairableException extends Exception {

    private final int connectionStatusCode;

    public GooglePlayServicesRepairableException(int connectionStatusCode, String message) {
        super(message);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return this.connectionStatusCode;
    }
}
