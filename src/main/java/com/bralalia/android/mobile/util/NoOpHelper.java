/*
 * Offers a static method whose body is empty, so calling it has no effect.
 */
package com.bralalia.android.mobile.util;

public class NoOpHelper {
    public static void noOp() {}
}
