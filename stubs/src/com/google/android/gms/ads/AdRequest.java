// Stand-in for Google Mobile Ads' AdRequest and its Builder.
package com.google.android.gms.ads;

/** A request for an ad. */
public final class AdRequest {

    /** Error code reported when no ad is available. */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
