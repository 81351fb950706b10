// Stand-in for the support library's ContextCompat (obfuscated as d_2).
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class d_2 {

    /** checkSelfPermission: PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). */
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
