// Stand-in for Picasso's Target (obfuscated as ae).
package com.c.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** Receives a load that is not meant for an ImageView. All calls come on the main thread. */
public interface ae {

    /** The bitmap is ready. */
    void a(Bitmap bitmap, u.d_2 loadedFrom);

    /** The load starts; called at once with the placeholder (may be null). */
    void a(Drawable placeHolderDrawable);

    /** The load failed; called with the error drawable (may be null). */
    void b(Drawable errorDrawable);
}
