// Stand-in for the support library's ActivityCompat.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /** Finishes this activity and the ones below it in its task. */
    public static void finishAffinity(Activity activity) {
        activity.finishAffinity();
    }

    /** API 23 and later: the answer comes to activity.onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
