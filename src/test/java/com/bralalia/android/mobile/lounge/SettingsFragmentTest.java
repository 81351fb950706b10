/*
 * Opens the About screen from the toolbar, checks its app name and version, then logs out twice.
 * The first logout must reach the server for the current user id and clear the logged-in flag. It
 * must also leave the activity running, with the program list on top of the back stack. With login
 * made mandatory, the second logout must finish the activity.
 */
package com.bralalia.android.mobile.lounge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bralalia.android.mobile.AppHost;
import com.bralalia.android.mobile.Screens;
import com.bralalia.android.mobile.activity.LandingActivity;
import com.bralalia.android.mobile.util.AppPreferences;
import com.white.sony.hamari_ak.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void aboutShowsNameAndVersionAndLogoutEndsTheSessionAtTheServer() throws Exception {
        ApiServer server = AppHost.server();
        LandingActivity landing = AppHost.landing();
        // Read before logging out, because the server's logout list is later searched for this id.
        String userId = landing.userPreferences.getAppUserId();
        AppPreferences preferences = AppPreferences.getInstance(landing);
        // Marked as logged in first, so the false read after logout proves that the logout cleared
        // it.
        preferences.setAppLoggedStatus(true);
        Screens.openProgramList(landing, "ALL", "Morning Briefing");

        Screens.menu(landing).performIdentifierAction(R.id.action_about, 0);
        AppHost.settle(300);
        View settings = landing.findViewById(R.id.lyt_other_fragment_wrapper);
        assertNotNull(Screens.find(settings, "Lounge Player"));
        assertNotNull(Screens.find(settings, "Version 1.0"));

        settings.findViewById(R.id.btn_fragment_settings_logout).performClick();
        AppHost.settleUntil(() -> "Logout Successful".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(server.getLogouts().contains(userId));
        assertFalse(preferences.isAppLoggedStatus());
        assertFalse(landing.isFinishing());
        // The last back-stack entry is the top one; its name shows the About screen was removed by
        // the logout.
        assertEquals("lounge_program_fragment", landing.getFragmentManager().getBackStackEntryAt(landing.getFragmentManager().getBackStackEntryCount() - 1).getName());

        // Where the config makes login mandatory, the screen closes after the logout.
        preferences.setLoginMandatory(true);
        // About has to be opened again because the first logout took it off the back stack.
        Screens.menu(landing).performIdentifierAction(R.id.action_about, 0);
        AppHost.settle(300);
        landing.findViewById(R.id.btn_fragment_settings_logout).performClick();
        AppHost.settleUntil(landing::isFinishing, 10000);
    }
}
