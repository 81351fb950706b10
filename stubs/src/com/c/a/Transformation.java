// Stand-in for Picasso's Transformation (its obfuscated name is never written), handed on to Picasso.
package com.c.a;

import android.graphics.Bitmap;

/**
 * Changes a loaded bitmap before it is shown. A transformation that returns a new bitmap may leave
 * the source alone: the loader frees it.
 */
public interface Transformation {

    Bitmap transform(Bitmap source);

    /** Names the transformation and its settings; part of the cache key. */
    String key();
}
