// Stand-in for Google Play services' ProviderInstaller; there is no provider to update here.
package com.google.android.gms.security;

import android.content.Context;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

/** Updates the security provider through Google Play services. */
public class ProviderInstaller {

    private ProviderInstaller() {
    }

    /** Does nothing: no update is delivered without Google Play services. */
    public static void installIfNeeded(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
    }
}
