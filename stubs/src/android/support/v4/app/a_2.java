// Stand-in for the support library's ActivityCompat (obfuscated as a_2).
package android.support.v4.app;

import android.app.Activity;

public class a_2 {

    /** finishAffinity: finishes this activity and the ones below it in its task. */
    public static void a(Activity activity) {
        activity.finishAffinity();
    }

    /** requestPermissions (API 23 and later): the answer comes to activity.onRequestPermissionsResult. */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
