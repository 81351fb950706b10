// Stand-in for Google Play services' GooglePlayServicesNotAvailableException.
package com.google.android.gms.common;

/** Google Play services are unusable and cannot be repaired. */
public class GooglePlayServicesNotAvailableException extends Exception {
}
