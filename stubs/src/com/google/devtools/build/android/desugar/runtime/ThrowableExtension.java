// Stand-in for the desugar runtime's ThrowableExtension.
package com.google.devtools.build.android.desugar.runtime;

/** Throwable methods for old platforms. */
public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
