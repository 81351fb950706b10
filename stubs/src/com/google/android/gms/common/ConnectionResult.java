// Stand-in for Google Play services' ConnectionResult.
package com.google.android.gms.common;

/** Status codes of Google Play services. */
public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
