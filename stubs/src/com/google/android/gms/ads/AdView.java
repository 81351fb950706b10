// Stand-in for Google Mobile Ads' AdView (banner); no ad ever fills, so it stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner ad slot. No ad is ever served, so the slot stays empty. */
public final class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Finds no ad; no listener is set on a banner here, so there is no one to tell. */
    public void loadAd(AdRequest adRequest) {
    }
}
