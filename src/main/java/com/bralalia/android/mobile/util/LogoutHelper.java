package com.bralalia.android.mobile.util;

/**
 * Ends the signed-in session after a logout.
 */
public class LogoutHelper {

    public static void logout() {
        // No sign-in service is built into this app, so there is no session of its own to end:
        // the caller has already cleared the logged-in state and the SDK's user data.
    }
}
