/*
 * Exercises the toolbar's notification bell against the app's API server in a Robolectric run of
 * LandingActivity. An unread count stored in AppPreferences must show on the bell. A tap must send
 * request 211, list what comes back, zero the stored count and hide the badge. After the list is
 * closed and the server address is moved to a port where nothing answers, reopening from the menu
 * must still show the earlier list rather than the empty text.
 */
package com.bralalia.android.mobile.lounge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bralalia.android.library.ttc.utils.UserPreferences;
import com.bralalia.android.mobile.AppHost;
import com.bralalia.android.mobile.Screens;
import com.bralalia.android.mobile.activity.LandingActivity;
import com.bralalia.android.mobile.util.AppPreferences;
import com.white.sony.hamari_ak.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    @Test
    public void bellListsServerNotificationsCachesThemAndClearsUnreadCount() throws Exception {
        ApiServer server = AppHost.server();
        LandingActivity landing = AppHost.landing();
        // Set before the program list opens, so the bell draws its badge with this value; the
        // later find for "2" depends on it.
        AppPreferences.getInstance(landing).setUnreadNotificationCount(2);
        Screens.openProgramList(landing, "ALL", "Morning Briefing");
        View bell = Screens.menu(landing).findItem(R.id.action_notification).getActionView();
        assertNotNull(Screens.find(bell, "2"));

        // Requests sent so far are counted first, so that only those caused by the tap are
        // searched for 211.
        int requests = server.getRequests().size();
        bell.performClick();
        AppHost.settleUntil(() -> Screens.find(landing.findViewById(R.id.lyt_other_fragment_wrapper), "Morning Briefing is out now.") != null, 10000);
        assertTrue(server.getRequests().subList(requests, server.getRequests().size()).stream().anyMatch(r -> "211".equals(r.get("request"))));
        assertEquals(0, AppPreferences.getInstance(landing).getUnreadNotificationCount());
        // The badge is looked up again from the menu's action view; a zero count must make it
        // INVISIBLE, not GONE.
        View badge = Screens.menu(landing).findItem(R.id.action_notification).getActionView().findViewById(R.id.txt_notification_count);
        assertEquals(View.INVISIBLE, badge.getVisibility());

        // Back closes the list (Robolectric's Activity shadow finishes on back instead of popping
        // the fragment, so the framework's pop is taken here), and without a network the next
        // open shows the list the server gave last time.
        landing.getFragmentManager().popBackStackImmediate();
        AppHost.settle(300);
        // This text is part of the list, so its absence shows the pop really closed the list
        // before the reopen.
        assertNull(Screens.find(landing.findViewById(R.id.lyt_other_fragment_wrapper), "Your week"));
        UserPreferences.getInstance(landing).setApptaServer("http://127.0.0.1:9/");
        // Opens through the menu item itself, which is a different path from the action view click
        // used the first time.
        Screens.menu(landing).performIdentifierAction(R.id.action_notification, 0);
        AppHost.settle(1000);
        assertNotNull(Screens.find(landing.findViewById(R.id.lyt_other_fragment_wrapper), "Your week"));
        assertNull(Screens.find(landing.findViewById(R.id.lyt_other_fragment_wrapper), "No notifications"));
    }
}
