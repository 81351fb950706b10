/*
 * Checks the landing screen that AppHost.landing opens once the channels have arrived: how it
 * builds, caches and restores the channel tree, how a saved or chosen channel id turns into saved
 * level positions, a channelIds string and a layout type, and what the update snackbar and the
 * service tiles start. Results are read from the activity's fields, its AppPreferences, the
 * database cache, and the requests, events and started intents read through LoungeHost.
 */
package com.bralalia.android.mobile.activity;

import static com.bralalia.android.mobile.AppHost.landing;
import static com.bralalia.android.mobile.Screens.find;
import static com.bralalia.android.mobile.Screens.tap;
import static com.bralalia.android.mobile.lounge.LoungeHost.lastEvent;
import static com.bralalia.android.mobile.lounge.LoungeHost.opened;
import static com.bralalia.android.mobile.lounge.LoungeHost.sent;
import static com.bralalia.android.mobile.lounge.LoungeHost.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.bralalia.android.library.ttc.model.Channel;
import com.bralalia.android.mobile.AppHost;
import com.bralalia.android.mobile.util.AppPreferences;
import com.bralalia.android.mobile.util.DatabaseHelper;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

    /** The channel names of a level, each followed by its own sub-levels in brackets. */
    private static String tree(List<Channel> channels) {
        StringBuilder text = new StringBuilder();
        for (Channel channel : channels) {
            // Siblings are joined by one space and written as name=id. The builder is new on each
            // call, so a nested level starts without a space, as in News=1[ALL=1 ...].
            text.append(text.length() > 0 ? " " : "").append(channel.getName()).append('=').append(channel.getId());
            // A null or empty sub-channel list gets no brackets, so a leaf such as Music=2 stands
            // alone.
            if (channel.getSubChannels() != null && !channel.getSubChannels().isEmpty()) {
                text.append('[').append(tree(channel.getSubChannels())).append(']');
            }
        }
        return text.toString();
    }

    @Test
    public void channelsAreFetchedCachedWithTheirAllEntriesAndRestoredOnRestart() throws Exception {
        LandingActivity landing = landing();
        // Every level that has sub-levels starts with an ALL entry carrying its parent's id, such
        // as ALL=1 under News=1 and ALL=12 under Local=12. The top-level ALL carries -1, and Music
        // and Services have no sub-levels.
        String expected = "ALL=-1 News=1[ALL=1 World=11 Local=12[ALL=12 City=121 Region=122]] Music=2"
                + " Sports=3[ALL=3 Football=31 Tennis=32] Services=4"
                + " Gallery=5[ALL=5 Photos=51[ALL=51 Nature=511 City Life=512] Events=52]";
        assertEquals(expected, tree(landing.channels));
        assertEquals("BRICK_WALL", landing.channels.get(0).getLayout_type());
        // Exactly one request 201 went out, so reaching the landing screen fetches the channels
        // once.
        assertEquals(1, sent(landing, false).stream().filter(r -> "201".equals(r.get("request"))).count());
        // The cached response holds Region, a third-level name, so the whole tree is stored; the
        // restart below relies on that cache.
        assertTrue(DatabaseHelper.getInstance(landing).getChannelResponse().contains("\"Region\""));

        // a restart shows the cached channels before it asks the server again (in onPostCreate)
        assertEquals(expected, tree(Robolectric.buildActivity(LandingActivity.class).create().get().channels));
    }

    @Test
    public void savedSelectionIsKeptFoundAgainByIdOrReset() throws Exception {
        LandingActivity landing = landing();
        AppPreferences saved = landing.appPreferences;
        // Traced against the tree above: case 0 finds 121 at News (1), Local (2), City (1) and
        // replaces the saved 7. Case 1 finds Gallery at 5, and case 2 resets an unknown id with
        // out-of-range positions to 0 0 0. Case 3 finds Music at 2, which has no sub-levels, so
        // its deeper positions fall to 0. Case 4 keeps 5 and 1 for an unknown id, as Gallery and
        // Photos exist there, but drops level-2 position 9, which is past Photos' three entries.
        int[][] cases = {
            // saved level 0, 1, 2 positions and the restored ones, for the saved channel id below
            {1, 2, 7, 1, 2, 1}, {9, 9, 9, 5, 0, 0}, {9, 9, 9, 0, 0, 0}, {2, 4, 4, 2, 0, 0}, {5, 1, 9, 5, 1, 0}};
        String[] ids = {"121", "5", "404", "2", "404"};
        for (int i = 0; i < cases.length; i++) {
            saved.setLoungeFilterChannelId(ids[i]);
            saved.setSelectedChannelLevel0Position(cases[i][0]);
            saved.setSelectedChannelLevel1Position(cases[i][1]);
            saved.setSelectedChannelLevel2Position(cases[i][2]);
            // The assertion reads the outcome back through the same preferences object, so the
            // restore must write its positions there.
            landing.restoreChannelSelection();
            assertEquals("case " + i, cases[i][3] + " " + cases[i][4] + " " + cases[i][5], saved.getSelectedChannelLevel0Position()
                    + " " + saved.getSelectedChannelLevel1Position() + " " + saved.getSelectedChannelLevel2Position());
        }
    }

    @Test
    public void selectChannelGathersTheLeafIdsOfTheChosenLevel() throws Exception {
        LandingActivity landing = landing();
        AppPreferences saved = landing.appPreferences;
        // A channel with sub-levels gives a comma-led list of its own id and every id beneath it,
        // in tree order. One without sub-levels gives its bare id, and -1 and the unknown 404 give
        // an empty string. The 404 row keeps the positions and SONGS layout left by the 2 row
        // before it, so the rows' order matters.
        String[][] cases = {
            // channel id, channelIds, saved positions, saved layout type
            {"1", ",1,11,12,121,122", "1 0 0", "BRICK_WALL"}, {"12", ",12,121,122", "1 2 0", "STAIRCASE"},
            {"121", "121", "1 2 1", "CHESS"}, {"5", ",5,51,511,512,52", "5 0 0", "CHESS"}, {"2", "2", "2 0 0", "SONGS"},
            {"404", "", "2 0 0", "SONGS"}, {"-1", "", "0 0 0", "BRICK_WALL"}};
        for (String[] chosen : cases) {
            landing.selectChannel(chosen[0], false);
            assertEquals(chosen[0], chosen[1], landing.channelIds);
            assertEquals(chosen[0], chosen[2], saved.getSelectedChannelLevel0Position() + " "
                    + saved.getSelectedChannelLevel1Position() + " " + saved.getSelectedChannelLevel2Position());
            assertEquals(chosen[0], chosen[3], saved.getLoungeLayoutType());
        }
        // The last row selects -1, the top-level ALL, so its name ends up as the saved filter
        // name.
        assertEquals("ALL", saved.getLoungeFilterChannelName());
    }

    @Test
    public void updateSnackbarOpensTheStorePage() throws Exception {
        LandingActivity landing = landing();
        android.view.View screen = landing.getWindow().getDecorView();
        // visibleText puts each TextView on its own line, so the message and its UPDATE action
        // show up as two adjacent lines.
        assertTrue(AppHost.visibleText(screen).contains("New version available\nUPDATE"));
        tap(screen, "UPDATE");
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.white.sony.hamari_ak", store.getDataString());
        // After the tap the message is no longer shown.
        assertNull(find(screen, "New version available"));
    }

    @Test
    public void serviceTilesRunTheirButtonActionAndLogIt() throws Exception {
        LandingActivity landing = landing();
        ComponentName companion = new ComponentName("com.example.app", "com.example.app.Main");
        // Registering a launchable activity for another package lets the ACTION_APP tiles find an
        // app to open; both of those tiles expect its class Main.
        shadowOf(landing.getPackageManager()).addActivityIfNotPresent(companion);
        shadowOf(landing.getPackageManager()).addIntentFilterForActivity(companion,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        // Opens channel 4, Services in the tree above, and taps within the view of its list.
        android.view.View list = opened(landing, "4").getView();
        String[][] tiles = {
            // tile, button type, what it starts
            {"Open Companion App", "ACTION_APP", "Main"},
            {"Launch by Link", "ACTION_APP", "Main"},
            {"Visit Our Website", "ACTION_WEBLINK", "TTWebViewActivity https://www.example.com/offers"},
            {"Help Pages", "ACTION_WEBLINK", "TTWebViewActivity https://www.example.com/help"},
            {"Text Us", "ACTION_SMS", "android.intent.action.SENDTO smsto:123 hello"},
            {"Email Us", "ACTION_EMAIL", "android.intent.action.SENDTO mailto:a@b.c subj body"},
            {"Call Us", "ACTION_CALL", "android.intent.action.DIAL tel:123"},
            {"Follow Us", "ACTION_TWITTER", "nothing"}};
        for (String[] tile : tiles) {
            // Counting the events before the tap lets lastEvent look only at the events logged
            // after it.
            int events = sent(landing, true).size();
            tap(list, tile[0]);
            Map<String, String> event = lastEvent(landing, "CLICKED_ON_LOUNGE_SERVICE_TILE", events);
            assertEquals(tile[0], tile[1], event.get("button_type"));
            assertEquals(tile[0], tile[2], describe(started()));
        }
    }

    private static String describe(Intent intent) {
        if (intent == null) {
            return "nothing";
        }
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        // An explicit intent is shown by its short class name and any other intent by its action
        // and data. The listed extras follow in that fixed order when present, such as the url
        // extra after TTWebViewActivity.
        StringBuilder text = new StringBuilder(name != null ? name.substring(name.lastIndexOf('.') + 1) : intent.getAction() + " " + intent.getDataString());
        for (String extra : new String[] {"url", "sms_body", Intent.EXTRA_SUBJECT, Intent.EXTRA_TEXT}) {
            if (intent.hasExtra(extra)) {
                text.append(' ').append(intent.getStringExtra(extra));
            }
        }
        return text.toString();
    }
}
