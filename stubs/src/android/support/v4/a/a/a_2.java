// Stand-in for the support library's DrawableCompat (obfuscated as a_2; android.support.v4.a stays a package).
package android.support.v4.a.a;

import android.graphics.drawable.Drawable;

public class a_2 {

    /** wrap: from API 21 the drawable itself, so a tint set on the result shows where it is drawn. */
    public static Drawable g(Drawable drawable) {
        return drawable;
    }

    /** setTint. */
    public static void a(Drawable drawable, int tint) {
        drawable.setTint(tint);
    }
}
