package com.bralalia.android.mobile.util;

/**
 * Stand-in for the sign-in service's logout: ends the signed-in session after a logout. The
 * sign-in service itself is not rebuilt.
 */
public class LogoutHelper {

    public static void logout() {
        // No sign-in service is built into this app, so there is no session of its own to end:
        // the caller has already cleared the logged-in state and the SDK's user data.
    }
}
