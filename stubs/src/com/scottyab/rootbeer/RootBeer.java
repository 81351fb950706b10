// Stand-in for RootBeer's RootBeer (isRooted() obfuscated as a()).
package com.scottyab.rootbeer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/** Looks for the usual signs that the device is rooted. */
public class RootBeer {

    private static final String[] SU_PATHS = {
            "/system/bin/su",
            "/system/xbin/su",
            "/sbin/su",
            "/system/su",
            "/system/bin/.ext/.su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/data/local/su",
            "/su/bin/su",
    };

    private static final String[] ROOT_MANAGER_PACKAGES = {
            "com.noshufou.android.su",
            "com.noshufou.android.su.elite",
            "eu.chainfire.supersu",
            "com.koushikdutta.superuser",
            "com.thirdparty.superuser",
            "com.yellowes.su",
            "com.topjohnwu.magisk",
            "com.kingroot.kinguser",
            "com.kingo.root",
            "com.smedialink.oneclickroot",
            "com.zhiqupk.root.global",
            "com.alephzain.framaroot",
    };

    private final Context context;

    public RootBeer(Context context) {
        this.context = context;
    }

    /** True when an su binary, a test-keys build or a root manager app is found. */
    public boolean isRooted() {
        // Only these three checks run here, while the RootBeer library's isRooted() also checks
        // system properties, writable system paths and a native su lookup, so the library can
        // report root where this stub does not.
        return hasSuBinary() || hasTestKeys() || hasRootManagerApp();
    }

    private boolean hasSuBinary() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private boolean hasTestKeys() {
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    private boolean hasRootManagerApp() {
        PackageManager packageManager = this.context.getPackageManager();
        for (String packageName : ROOT_MANAGER_PACKAGES) {
            try {
                packageManager.getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }
}
