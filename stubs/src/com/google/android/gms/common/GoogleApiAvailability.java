// Stand-in for Google Play services' GoogleApiAvailability; the services always report available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/** Whether Google Play services can be used. Here they always can. */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** No status is ever an error here, so none is one the user can resolve. */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /** A plain dialog naming the status. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /** Nothing to notify: the services are always available. */
    public void showErrorNotification(Context context, int errorCode) {
    }

    /** Nothing to do: the services are always available. */
    public void makeGooglePlayServicesAvailable(Activity activity) {
    }
}
