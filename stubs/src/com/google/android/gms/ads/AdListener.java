// Stand-in for Google Mobile Ads' AdListener (old API, onAdFailedToLoad(int)).
package com.google.android.gms.ads;

/** Hears what happens to an ad. Every callback does nothing unless overridden. */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
