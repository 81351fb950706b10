/*
 * Opens LandingActivity from a tapped push notification and from the player's foreground
 * notification. Each time it checks the channel filter, the unread count, the
 * accepted-notification events and the program list that the tap leads to. Notification screens
 * are built as extra activities beside the running one, and their events are read through the
 * running activity.
 */
package com.bralalia.android.mobile.activity;

import static com.bralalia.android.mobile.lounge.LoungeHost.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.ViewGroup;

import com.bralalia.android.mobile.AppHost;
import com.bralalia.android.mobile.Screens;
import com.bralalia.android.mobile.util.AppPreferences;
import com.white.sony.hamari_ak.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class LandingNotificationIntentTest {

    /** A tap on a push notification, which opens LandingActivity with the notification's extras. */
    private static LandingActivity openFromNotification(LandingActivity running, String type, String id, String channelId) {
        // The extras mirror those of a push notification: a fixed intent_from marker, the
        // notification type, the notification id and the channel id.
        Intent intent = new Intent(running, LandingActivity.class).putExtra("intent_from", "notification")
                .putExtra("notification_type", type).putExtra("notification_id", id).putExtra("channel_id", channelId);
        return Robolectric.buildActivity(LandingActivity.class, intent).setup().get();
    }

    @Test
    public void notificationOfTypeChannelSetsTheFilterAndOfTypeSummaryOpensTheList() throws Exception {
        LandingActivity running = AppHost.landing();
        AppPreferences preferences = AppPreferences.getInstance(running);
        // Starting from 3 shows that accepting one notification lowers the unread count by exactly
        // one.
        preferences.setUnreadNotificationCount(3);

        LandingActivity channel = openFromNotification(running, "channel", "1", "11");
        AppHost.settleUntil(() -> events(running, "ACCEPTED_NOTIFICATION").stream().anyMatch(event -> "1".equals(event.get("notification_id"))), 10000);
        // A channel notification sets the filter to its channel_id 11 and, as the wrapper check
        // below shows, opens nothing into the other-fragment wrapper.
        assertEquals("11", preferences.getLoungeFilterChannelId());
        assertEquals(2, preferences.getUnreadNotificationCount());
        assertEquals(0, ((ViewGroup) channel.findViewById(R.id.lyt_other_fragment_wrapper)).getChildCount());

        // A summary notification carries an empty channel id, and its text appears in the wrapper
        // instead.
        LandingActivity summary = openFromNotification(running, "summary", "2", "");
        AppHost.settleUntil(() -> Screens.find(summary.findViewById(R.id.lyt_other_fragment_wrapper), "Five new songs and two new reports this week.") != null, 10000);
        AppHost.settleUntil(() -> events(running, "ACCEPTED_NOTIFICATION").stream().anyMatch(event -> "2".equals(event.get("notification_id"))), 10000);
    }

    @Test
    public void playerNotificationSelectsItsChannelInTheRunningScreenAndOnAColdStart() throws Exception {
        LandingActivity landing = AppHost.landing();
        AppPreferences preferences = AppPreferences.getInstance(landing);
        Screens.openProgramList(landing, "Music", "River Song");
        Screens.tap(landing.findViewById(R.id.rcl_fragment_lounge_programs), "River Song");
        AppHost.settleUntil(() -> landing.playerService.player.isPlaying(), 10000);
        Notification notification = shadowOf(landing.playerService).getLastForegroundNotification();
        // The saved intent behind the foreground notification's content intent is what a tap on
        // that notification would deliver.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();

        // Back on the landing screen the user picks News, then taps the player's notification.
        landing.getFragmentManager().popBackStackImmediate();
        Screens.openProgramList(landing, "News", "Morning Briefing");
        assertEquals("1", preferences.getLoungeFilterChannelId());
        // Delivers the tap to the screen already running, through onNewIntent, after choosing News
        // has moved the filter to 1.
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(landing, tap);
        AppHost.settleUntil(() -> Screens.find(landing.findViewById(R.id.rcl_fragment_lounge_programs), "River Song") != null, 10000);
        assertEquals("2", preferences.getLoungeFilterChannelId());

        // A new screen opened by the notification selects the channel once the player is bound.
        LandingActivity cold = Robolectric.buildActivity(LandingActivity.class, tap).setup().get();
        AppHost.settleUntil(() -> Screens.find(cold.findViewById(R.id.rcl_fragment_lounge_programs), "River Song") != null, 12000);
        assertNull(Screens.find(cold.findViewById(R.id.rcl_fragment_lounge_programs), "Morning Briefing"));
    }
}
