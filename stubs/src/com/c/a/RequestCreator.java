// Stand-in for Picasso's RequestCreator (its obfuscated name is never written); wraps Picasso's.
package com.c.a;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** One load being set up; each setter returns this request. */
public class RequestCreator {

    private final u loader;
    private final com.squareup.picasso.RequestCreator creator;

    RequestCreator(u loader, com.squareup.picasso.RequestCreator creator) {
        this.loader = loader;
        this.creator = creator;
    }

    /** Placeholder, shown at once and while the load runs. */
    public RequestCreator b(int placeholderResId) {
        this.creator.placeholder(placeholderResId);
        return this;
    }

    /** Shown when the load fails. */
    public RequestCreator a(int errorResId) {
        this.creator.error(errorResId);
        return this;
    }

    /** Waits until the ImageView has a size and resizes to it. */
    public RequestCreator a() {
        this.creator.fit();
        return this;
    }

    /** Fills the requested size, cropping the overflow. */
    public RequestCreator d() {
        this.creator.centerCrop();
        return this;
    }

    public RequestCreator a(int targetWidth, int targetHeight) {
        this.creator.resize(targetWidth, targetHeight);
        return this;
    }

    public RequestCreator a(Bitmap.Config config) {
        this.creator.config(config);
        return this;
    }

    public RequestCreator a(final Transformation transformation) {
        this.creator.transform(new com.squareup.picasso.Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                Bitmap result = transformation.transform(source);
                // Picasso wants the source freed when a new bitmap comes back.
                if (result != source && !source.isRecycled()) {
                    source.recycle();
                }
                return result;
            }

            @Override
            public String key() {
                return transformation.key();
            }
        });
        return this;
    }

    /** Starts the load into the view, replacing any load the view had. */
    public void a(ImageView target) {
        this.creator.into(target);
    }

    /** Starts the load into the target; the target hears of it on the main thread. */
    public void a(ae target) {
        this.creator.into(this.loader.target(target));
    }
}
