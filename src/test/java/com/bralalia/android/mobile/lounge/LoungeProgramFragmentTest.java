/*
 * Exercises the program list fragment that LoungeHost.opened returns: its channel strips and
 * level-2 panel, paging, the item layout chosen for each channel and device type, the empty state,
 * drawers, banner, and what each kind of program tap starts. Each test starts from
 * AppHost.landing() and reaches a list either by channel id or by tapping through the screens,
 * then reads the fragment's fields directly. Requests and events are read back from the test
 * server through LoungeHost, filtered to this device's user id, so earlier traffic from other
 * users does not count.
 */
package com.bralalia.android.mobile.lounge;

import static com.bralalia.android.mobile.AppHost.landing;
import static com.bralalia.android.mobile.AppHost.settle;
import static com.bralalia.android.mobile.Screens.find;
import static com.bralalia.android.mobile.Screens.tap;
import static com.bralalia.android.mobile.Screens.tappable;
import static com.bralalia.android.mobile.lounge.LoungeHost.lastEvent;
import static com.bralalia.android.mobile.lounge.LoungeHost.lastRequest;
import static com.bralalia.android.mobile.lounge.LoungeHost.opened;
import static com.bralalia.android.mobile.lounge.LoungeHost.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralalia.android.library.ttc.utils.UserPreferences;
import com.bralalia.android.mobile.AppHost;
import com.bralalia.android.mobile.activity.LandingActivity;
import com.white.sony.hamari_ak.R;

import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoungeProgramFragmentTest {

    /**
     * Reduces a channel row's look to one comparable string: the name's text colour in hex, '
     * bold' when the typeface style is 1, ' underlined' when the underline view is visible, and '
     * dot ' plus the dot's fill colour when the dot is visible. A selected row reads, for example,
     * 'ffffffff bold underlined'. The dot's background is cast to GradientDrawable, so any other
     * drawable there would throw.
     */
    private static String look(View row) {
        TextView name = row.findViewById(R.id.txt_channel_name);
        View dot = row.findViewById(R.id.img_channel_dot);
        return Integer.toHexString(name.getCurrentTextColor()) + (name.getTypeface() != null && name.getTypeface().getStyle() == 1 ? " bold" : "")
                + (row.findViewById(R.id.view_channel_underline).getVisibility() == View.VISIBLE ? " underlined" : "")
                + (dot.getVisibility() == View.VISIBLE ? " dot " + Integer.toHexString(((GradientDrawable) dot.getBackground()).getColor().getDefaultColor()) : "");
    }

    @Test
    public void channelStripsMarkTheSelectionAndTheLevel2PanelSelects() throws Exception {
        LandingActivity landing = landing();
        LoungeProgramFragment list = opened(landing, "11");
        assertEquals("ffffffff bold underlined", look(tappable(list.channelsLevel0Recycler, "News")));
        assertEquals("ccffffff", look(tappable(list.channelsLevel0Recycler, "Music")));
        assertEquals("ffc62828 dot ffc62828", look(tappable(list.channelsLevel1Recycler, "World")));
        assertEquals("ff59626e", look(tappable(list.channelsLevel1Recycler, "Local")));

        // Tapping the level-1 Local entry reveals the level-2 panel, whose text lists ALL first
        // and then the child channels.
        tap(list.channelsLevel1Recycler, "Local");
        settle(300);
        View panel = list.getView().findViewById(R.id.lyt_fragment_lounge_channel_level_2_wrapper);
        assertEquals("ALL\nCity\nRegion\n", AppHost.visibleText(panel));
        // Choosing Region opens a new list, and its 202 request carries only that child's id.
        list = opened(landing, () -> tap(panel, "Region"));
        assertEquals("122", lastRequest(landing, "202").get("folder_ids"));
        assertEquals(2, list.programs.size());
        View level0 = list.channelsLevel0Recycler;
        // Music on the level-0 strip sends folder_ids '2'. The new list's level-0 strip is kept so
        // that News can be tapped from it once the server is unreachable.
        View music = opened(landing, () -> tap(level0, "Music")).channelsLevel0Recycler;
        assertEquals("2", lastRequest(landing, "202").get("folder_ids"));
        // The strip's own progress dialog goes with the ad's, and with a failed page.
        AppHost.unreachable();
        assertTrue(opened(landing, () -> tap(music, "News")).programs.isEmpty());
        // Every dialog shown during the test is checked, not only the latest, so a progress dialog
        // left open by any step fails here.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void pagesLoadAsTheListScrollsToItsEnd() throws Exception {
        LandingActivity landing = landing();
        // Channel -1 opens with a first page of 15 programs. Scrolling the inner ScrollView to the
        // end of its content must fetch the next page, which brings the total to 24, that is 9
        // more.
        LoungeProgramFragment list = opened(landing, "-1");
        assertEquals(15, list.programs.size());
        ScrollView scroller = (ScrollView) list.programsRecycler.getChildAt(0);
        scroller.scrollTo(0, scroller.getChildAt(0).getHeight());
        AppHost.settleUntil(() -> list.programs.size() == 24, 10000);
        // A second scroll to the end, after a page of 9, fewer than the limit of 15, must not
        // start a load: after 500 ms the list is idle and there are still only two 202 requests.
        scroller.scrollTo(0, scroller.getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(list.loading);
        Map<String, String> second = lastRequest(landing, "202");
        // The second request asks for page 1 with limit 15, and its folder_ids prints as null for
        // this channel.
        assertEquals("1 15 null", second.get("page") + " " + second.get("limit") + " " + second.get("folder_ids"));
        assertEquals(2, LoungeHost.sent(landing, false).stream().filter(request -> "202".equals(request.get("request"))).count());
        assertTrue(AppHost.visibleText(list.getView()).contains("Lantern Festival"));
    }

    /** The adapter's view types, then the spans (weights) that each line of the list gives its items. */
    private static String layout(LoungeProgramFragment list) {
        // The string starts with 'staggered' when the fragment holds a staggered layout manager,
        // and 'grid' otherwise.
        StringBuilder text = new StringBuilder(list.staggeredLayoutManager != null ? "staggered" : "grid");
        ViewGroup scroller = (ViewGroup) list.programsRecycler.getChildAt(0);
        // '-v' means the recycler's first child is a ScrollView, '-h' means any other container.
        text.append(scroller instanceof ScrollView ? "-v" : "-h");
        for (int position = 0; position < list.programsRecycler.getAdapter().getItemCount(); position++) {
            // The view types follow one space, joined by commas, for example ' 0,1,2'.
            text.append(position == 0 ? " " : ",").append(list.programsRecycler.getAdapter().getItemViewType(position));
        }
        ViewGroup content = (ViewGroup) scroller.getChildAt(0);
        text.append(' ');
        for (int line = 0; line < content.getChildCount(); line++) {
            // Each child of the scroller's content is one line, and that line's children are its
            // items. Their LinearLayout weights are written as integers in brackets, so '[1,1]' is
            // two items of equal width and '[2]' is one item alone.
            ViewGroup items = (ViewGroup) content.getChildAt(line);
            for (int item = 0; item < items.getChildCount(); item++) {
                text.append(item == 0 ? "[" : ",").append((int) ((LinearLayout.LayoutParams) items.getChildAt(item).getLayoutParams()).weight);
            }
            text.append(']');
        }
        return text.toString();
    }

    @Test
    public void everyLayoutTypeGetsItsItemTypesAndSpansOnPhoneAndTablet() throws Exception {
        LandingActivity landing = landing();
        // Each row holds the channel id and its expected layout type, then the expected layout
        // string on a phone and on a tablet. For example, 12 STAIRCASE on a tablet gives types
        // 0,4,4,4 laid out as lines of weights [2], [1,1] and [1].
        String[][] layouts = {
            // channel and its layout type, on a phone, on a tablet
            {"1 BRICK_WALL", "grid-v 0,1,2,2,0,1 [2][2][1,1][2][2]", "grid-h 0,1,1,3,3,0 [2][1,1][1,1][2]"},
            {"11 TILES", "grid-v 5,5 [1,1]", "grid-h 5,5 [1,1]"},
            {"12 STAIRCASE", "grid-v 0,4,4,4 [2][2][2][2]", "grid-h 0,4,4,4 [2][1,1][1]"},
            {"121 CHESS", "grid-v 6,1 [2][2]", "grid-h 6,1 [1,1]"},
            {"122 FRENCH_FRIES", "grid-v 7,7 [2][2]", "grid-h 7,7 [1,1]"},
            {"2 SONGS", "grid-v 10,11,11,11,11,11 [2][2][2][2][2][2]", "grid-h 0,1,1,3,3,0 [2][1,1][1,1][2]"},
            {"3 TRACKS", "staggered-v 8,8,8 [0,0][0]", "grid-h 0,1,1 [2][1,1]"},
            {"31 TOASTER", "grid-v 9 [2]", "grid-h 9 [2]"}};
        for (int device = 1; device <= 2; device++) {
            // The device type is set before each channel is reopened, so every row is checked once
            // as a phone and once as a tablet.
            UserPreferences.getInstance(landing).setDeviceType(device == 1 ? "Android/Mobile" : "Android/Tablet");
            for (String[] channel : layouts) {
                LoungeProgramFragment list = opened(landing, channel[0].split(" ")[0]);
                // The table row is the failure message, so a mismatch names the channel. The
                // actual value puts the fragment's layout type before the layout string to match
                // the table's 'TYPE layout' form.
                assertEquals(channel[0], channel[0].split(" ")[1] + " " + channel[device], list.settings.getLoungeLayoutType() + " " + layout(list));
            }
        }
    }

    @Test
    public void channelWithoutProgramsShowsTheEmptyText() throws Exception {
        LandingActivity landing = landing();
        // Channel 512 sends a request for its own id, gets no programs back, and the list then
        // shows its empty text.
        LoungeProgramFragment list = opened(landing, "512");
        assertEquals("512", lastRequest(landing, "202").get("folder_ids"));
        assertEquals(0, list.programs.size());
        assertNotNull(find(list.getView(), "No programs to show"));
    }

    /**
     * Dispatches a horizontal drag at y 300: down at fromX, a move halfway, a move to toX, then up
     * at toX, each event 10 ms after the one before. When fromX equals toX this is a tap in place,
     * as used to close an open drawer by touching outside it.
     */
    private static void swipe(View view, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        float[] xs = {fromX, (fromX + toX) / 2, toX, toX};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, actions[i], xs[i], 300, 0));
        }
    }

    /**
     * Clicks every ImageButton in the toolbar, which this test treats as the navigation icon.
     */
    private static void tapNavigationIcon(LoungeProgramFragment list) {
        for (int i = 0; i < list.toolbar.getChildCount(); i++) {
            if (list.toolbar.getChildAt(i) instanceof ImageButton) {
                list.toolbar.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void drawerPanelsOpenOnlyWhereTheirLocksAllow() throws Exception {
        LandingActivity landing = landing();
        LoungeProgramFragment list = opened(landing, "1");
        DrawerLayout drawers = list.drawerLayout;
        int width = drawers.getWidth();
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawers.getDrawerLockMode(Gravity.LEFT));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawers.getDrawerLockMode(Gravity.RIGHT));
        // A swipe inward from the right edge does nothing while the right drawer is locked closed.
        swipe(drawers, width - 3, width - 150);
        assertFalse(drawers.isDrawerOpen(Gravity.RIGHT));
        tapNavigationIcon(list);
        assertTrue(drawers.isDrawerOpen(Gravity.LEFT));
        // The activity mirrors the open drawer in drawerState, and the field returns to null once
        // the drawer closes.
        assertEquals("drawer_open_left", landing.drawerState);
        swipe(drawers, width - 20, width - 20);
        assertFalse(drawers.isDrawerOpen(Gravity.LEFT));
        assertNull(landing.drawerState);

        // With the logged-in flag set, a freshly opened list unlocks the right drawer, so the same
        // edge swipe now opens it.
        landing.appPreferences.setAppLoggedStatus(true);
        drawers = opened(landing, "1").drawerLayout;
        swipe(drawers, width - 3, width - 150);
        assertTrue(drawers.isDrawerOpen(Gravity.RIGHT));
        assertEquals("drawer_open_right", landing.drawerState);

        // With the left panel turned off, the left drawer is locked closed, so neither an edge
        // swipe nor the navigation icon opens it.
        landing.appPreferences.setShowLeftSlidingPanel(false);
        list = opened(landing, "2");
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, list.drawerLayout.getDrawerLockMode(Gravity.LEFT));
        swipe(list.drawerLayout, 3, 150);
        tapNavigationIcon(list);
        assertFalse(list.drawerLayout.isDrawerOpen(Gravity.LEFT));
        // the navigation icon is back now (Robolectric's Activity.onBackPressed finishes rather than pops)
        assertTrue(landing.isFinishing());
    }

    @Test
    public void bannerStaysEmpty() throws Exception {
        // The banner container stays shown but still has no children after 300 ms.
        ViewGroup banner = opened(landing(), "1").getView().findViewById(R.id.adView);
        settle(300);
        assertTrue(banner.isShown());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void thumbnailAndYouTubeTapsOpenTheirViewerAndLogTheView() throws Exception {
        LandingActivity landing = landing();
        View list = opened(landing, "11").getView();
        // Events are counted first, so each later lastEvent call waits for exactly one more:
        // events, then events + 1, then events + 2.
        int events = LoungeHost.sent(landing, true).size();
        tap(list, "Harbour at Dawn");
        Intent zoom = started();
        // Only the simple class name is compared, with everything up to its last dot stripped,
        // followed by the image URL built from the test server's base URL.
        assertEquals("ZoomImageActivity " + AppHost.server().getUrl() + "media/thumb_blue.png",
                zoom.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + zoom.getStringExtra("imageURL"));
        // The view event names both the program and the channel it was opened from: program 102 in
        // channel 11, World.
        Map<String, String> event = lastEvent(landing, "LOG_CONTENT_VIEW", events);
        assertEquals("102 Harbour at Dawn 11 World", event.get("program_id") + " " + event.get("program_name") + " "
                + event.get("channel_id") + " " + event.get("channel_name"));

        tap(list, "Morning Briefing");
        Intent video = started();
        // A video program starts an ACTION_VIEW intent on its watch address instead of an app
        // screen.
        assertEquals(Intent.ACTION_VIEW + " https://www.youtube.com/watch?v=abc101", video.getAction() + " " + video.getDataString());
        assertEquals("101", lastEvent(landing, "LOG_CONTENT_VIEW", events + 1).get("program_id"));
        tap(opened(landing, "31").getView(), "Derby Preview");
        assertEquals("https://www.youtube.com/watch?v=abc112", started().getDataString());
        assertEquals("112", lastEvent(landing, "LOG_CONTENT_VIEW", events + 2).get("program_id"));

        // This program starts nothing and logs nothing: after 300 ms no activity is queued, and
        // the event count has grown only by the three views above.
        tap(opened(landing, "121").getView(), "City Council Debate");
        settle(300);
        assertNull(started());
        assertEquals(events + 3, LoungeHost.sent(landing, true).size());
    }

    @Test
    public void synopsisTapAsksForTheProgramDetail() throws Exception {
        LandingActivity landing = landing();
        tap(opened(landing, "1").getView(), "The day's main stories in ten minutes.");
        // Waits until landing.videoUrl is set, then checks that the last 221 request named program
        // 101.
        AppHost.settleUntil(() -> landing.videoUrl != null, 5000);
        assertEquals("101", lastRequest(landing, "221").get("program_id"));
    }

    @Test
    public void reminderCardOpensTheCalendar() throws Exception {
        // a device away from GMT, in which the API gives its times
        TimeZone zone = TimeZone.getDefault();
        // The default zone is global to the JVM, so it is changed for this test only and restored
        // in finally, where it would otherwise leak into later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            View list = opened(landing(), "12").getView();
            tap(list, "Valley Roads Report");
            Intent reminder = started();
            assertEquals(Intent.ACTION_EDIT + " vnd.android.cursor.item/event Valley Roads Report", reminder.getAction() + " "
                    + reminder.getType() + " " + reminder.getStringExtra(CalendarContract.Events.TITLE));
            // The begin time must equal a fixed UTC instant, so a time read in the device zone
            // instead of GMT would be off by that zone's offset.
            assertEquals(Instant.parse("2025-03-16T09:15:00Z").toEpochMilli(), reminder.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
            // After the tap, the card's label changes to REMINDER SET.
            assertNotNull(find(list, "REMINDER SET"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void downloadIconAsksForStorageThenDownloads() throws Exception {
        LandingActivity landing = landing();
        opened(landing, "1").getView().findViewById(R.id.img_lounge_program_type_0_download).performClick();
        // The download icon first shows a rationale dialog, and the permission is only requested
        // after its positive button.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please allow to save media files", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // settle(0) runs the posted work without advancing the clock, which lets the permission
        // request go out.
        settle(0);
        String storage = "android.permission.WRITE_EXTERNAL_STORAGE";
        assertEquals(storage, shadowOf(landing).getLastRequestedPermission().requestedPermissions[0]);
        DownloadManager downloads = landing.getSystemService(DownloadManager.class);
        assertEquals(0, shadowOf(downloads).getRequestCount());

        shadowOf(landing.getApplication()).grantPermissions(storage);
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED. The result goes to the
        // activity rather than the fragment, and it must then queue the download of this program's
        // image.
        landing.onRequestPermissionsResult(shadowOf(landing).getLastRequestedPermission().requestCode, new String[] {storage}, new int[] {0});
        assertEquals(AppHost.server().getUrl() + "media/thumb_red.png", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertEquals("Image will be saved in 'DOWNLOADS' folder", ShadowToast.getTextOfLatestToast());
    }
}
