/*
 * Drives LandingActivity's audio player through Robolectric from a fresh app start. Each test
 * opens channel "2" with openMusic, then taps track rows or player controls. It reads the results
 * from the activity (currentIndex, playerLayout), from the player service (playing state, loop and
 * shuffle modes, window index) and from the drawn rows and header. Every helper reads the shared
 * landing field, so openMusic must run first. The tap and click helpers idle the main looper after
 * each click, so posted work runs before the next check.
 */
package com.bralalia.android.mobile.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralalia.android.mobile.AppHost;
import com.bralalia.android.mobile.activity.LandingActivity;
import com.bralalia.android.mobile.util.AppPreferences;
import com.bralalia.android.mobile.util.WebPopupDialog;
import com.white.sony.hamari_ak.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The audio player from the app's start: the SONGS channel "Music" (songs 107-111), its track rows
 * and header, the mini player, the notification and the interact actions of song 107.
 */
@RunWith(RobolectricTestRunner.class)
public class TTPlayerServiceTest {

    /**
     * Set by openMusic and replaced when a test builds a new activity; because every helper reads
     * it, they follow whichever screen is current.
     */
    private LandingActivity landing;

    @Test
    public void playPauseNextAndPreviousReachTheActivityAndTheRows() throws Exception {
        openMusic();
        tap("River Song");
        // River Song is index 1 in the playlist; the pause drawable on btnPlay is the sign that
        // playback has started.
        AppHost.settleUntil(() -> landing.currentIndex == 1 && icon(landing.findViewById(R.id.btnPlay)) == android.R.drawable.ic_media_pause, 5000);
        assertEquals(View.VISIBLE, landing.playerLayout.getVisibility());
        // The string "[River Song]" means exactly one row is drawn in the playing colour, and it
        // is this row.
        assertEquals("[River Song]", marked().toString());
        assertEquals(R.drawable.pause_icon, background(row("River Song"), R.id.img_lounge_program_type_8_play_icon));
        assertEquals("River Song", header().getText().toString());
        assertTrue(landing.findViewById(R.id.txt_lounge_program_type_7_program_now_playing_label).isShown());

        click(R.id.btnPlay);
        AppHost.settleUntil(() -> icon(landing.findViewById(R.id.btnPlay)) == android.R.drawable.ic_media_play, 5000);
        // After the pause the track stays marked, but its row icon changes from pause_icon to
        // play_icon.
        assertTrue(!landing.playerService.player.isPlaying());
        assertEquals("[River Song]", marked().toString());
        assertEquals(R.drawable.play_icon, background(row("River Song"), R.id.img_lounge_program_type_8_play_icon));

        // Forward plays the next track, backward the previous one.
        assertEquals(2, skip(R.id.iv_forward_song));
        AppHost.settleUntil(() -> landing.currentIndex == 2, 5000);
        assertEquals("[Evening Lights]", marked().toString());
        assertEquals("Evening Lights", header().getText().toString());
        // From index 2, backward returns to 1; the row marking follows later, hence the wait on
        // marked().
        assertEquals(1, skip(R.id.iv_bacword_song));
        AppHost.settleUntil(() -> "[River Song]".equals(marked().toString()), 5000);

        // Back at the root (the landing screen) the mini player hides while the track plays on.
        // Robolectric's Activity.onBackPressed finishes the activity, so the back stack is popped
        // as the framework's back does here.
        landing.getFragmentManager().popBackStackImmediate();
        AppHost.settleUntil(() -> landing.playerLayout.getVisibility() == View.GONE, 5000);
        assertTrue(landing.playerService.player.isPlaying());
    }

    @Test
    public void loopGoesOnPastTheEndsAndShuffleTakesAnotherTrack() throws Exception {
        openMusic();
        tap("Night Train");
        AppHost.settleUntil(() -> landing.playerService.player.isPlaying(), 5000);
        // Night Train is index 3, so one step forward reaches 4, the last of the five rows.
        assertEquals(4, skip(R.id.iv_forward_song));

        click(R.id.iv_loop);
        assertTrue(landing.playerService.getLoopMode());
        assertEquals(R.drawable.loop_icon_selected, icon(landing.findViewById(R.id.iv_loop)));
        // With loop on, forward from the last track wraps to index 0 (Quiet Morning), and backward
        // from 0 wraps back to 4.
        assertEquals(0, skip(R.id.iv_forward_song));
        AppHost.settleUntil(() -> "[Quiet Morning]".equals(marked().toString()), 5000);
        assertEquals(4, skip(R.id.iv_bacword_song));

        // Shuffle turns loop off, and still goes on from the last track.
        click(R.id.iv_shuffle);
        assertTrue(!landing.playerService.getLoopMode() && landing.playerService.getShuffleMode());
        assertEquals(R.drawable.loop_icon_un_selected, icon(landing.findViewById(R.id.iv_loop)));
        assertEquals(R.drawable.shuffle_icon_selected, icon(landing.findViewById(R.id.iv_shuffle)));
        int index = skip(R.id.iv_forward_song);
        // Shuffle must pick an index other than the current 4. The wait then checks that the one
        // marked row has the name the playlist holds at that index.
        assertNotEquals(4, index);
        AppHost.settleUntil(() -> marked().size() == 1 && marked().get(0).equals(landing.playerService.player.getPlaylist().get(index).getName()), 5000);
    }

    @Test
    public void theNotificationBringsBackThePlayingList() throws Exception {
        openMusic();
        tap("Long Road Home");
        click(R.id.iv_shuffle);
        AppHost.settleUntil(() -> landing.playerService.player.isPlaying(), 5000);
        // The service's last foreground notification holds the content intent. Its saved intent
        // names the player type and the folder "2", which is the channel openMusic selected.
        Notification notification = shadowOf(landing.playerService).getLastForegroundNotification();
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("player_type_audio", intent.getStringExtra("intent_from"));
        assertEquals("2", intent.getStringExtra("folder_id"));

        // The screen was gone: a new one opens from the notification with the list that plays.
        landing = Robolectric.buildActivity(LandingActivity.class, intent).setup().get();
        AppHost.settleUntil(() -> "[Long Road Home]".equals(marked().toString()), 10000);
        assertEquals("Long Road Home", header().getText().toString());
        assertEquals(View.VISIBLE, landing.playerLayout.getVisibility());
        // The shuffle mode switched on in the old activity must show as selected in the new one.
        assertEquals(R.drawable.shuffle_icon_selected, icon(landing.findViewById(R.id.iv_shuffle)));
    }

    @Test
    public void interactActionsOfASongDoTheirWork() throws Exception {
        openMusic();
        long start = SystemClock.uptimeMillis();
        tap("Quiet Morning");
        awaitContentItem("107");

        // 1000 ms: modal_window opens the popup with the embed's src.
        AppHost.settleUntil(() -> ShadowDialog.getLatestDialog() instanceof WebPopupDialog, 5000);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("https://www.example.com/embed/poll", shadowOf((WebView) popup.findViewById(R.id.web_view_popup)).getLastLoadedUrl());

        // 2000 ms: skip://3000 seeks, so the pause at 3500 comes about 1 s early.
        AppHost.settleUntil(() -> icon(landing.findViewById(R.id.btnPlay)) == android.R.drawable.ic_media_play, 5000);
        // A seek to 3000 at 2000 ms means the pause at 3500 comes after about 2500 ms. Without the
        // seek, reaching 3500 would take at least 3500 ms, so a bound of 3200 shows the seek
        // happened.
        assertTrue(SystemClock.uptimeMillis() - start < 3200);
        long position = landing.playerService.player.getCurrentPosition();
        assertTrue(position >= 3500 && position < 4000);

        // Played on, 4500 ms: video://103/1 fetches program 103's item and plays it; its three
        // tracks bring the track dialog, and the choice is kept.
        click(R.id.btnPlay);
        AppHost.settleUntil(() -> ShadowDialog.getLatestDialog() != popup && ShadowDialog.getLatestDialog().isShowing(), 5000);
        // audioMode false while the player is playing shows that program 103 is being played as
        // video.
        assertTrue(!landing.playerService.player.audioMode && landing.playerService.player.isPlaying());
        assertTrue(requested("103"));
        Dialog tracks = ShadowDialog.getLatestDialog();
        ListView list = tracks.findViewById(R.id.list_audio_tracks);
        // populateItems has the shadow create the list's child views, which getChildCount and
        // getChildAt then read.
        shadowOf(list).populateItems();
        assertEquals(3, list.getChildCount());
        CheckBox hindi = list.getChildAt(1).findViewById(R.id.chk_language);
        assertEquals("Hindi", hindi.getText().toString());
        hindi.performClick();
        assertTrue(!tracks.isShowing());
        assertEquals("Hindi", AppPreferences.getInstance(landing).getSelectedAudioLanguage());
    }

    /** Starts the app and opens the SONGS channel "Music" once its track rows show. */
    private void openMusic() throws Exception {
        landing = AppHost.landing();
        landing.selectChannel("2", false);
        // The channel has five songs, so waiting for five rows means the list is fully drawn
        // before any tap.
        AppHost.settleUntil(() -> rows().size() == 5, 10000);
    }

    /** Holds the clock until the content item (203) of the program is requested and answered. */
    private static void awaitContentItem(String programId) throws InterruptedException {
        // This is a wall-clock deadline of 5000 ms. Reaching it does not fail the test, and the
        // idle below still runs.
        long end = System.currentTimeMillis() + 5000;
        // Sleeps while the request is not yet logged, or while the main looper still has nothing
        // queued. In other words, it waits until the answer has posted work to run.
        while ((!requested(programId) || shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean requested(String programId) {
        // Scans the whole request log, not only new entries, for a 203 whose program_id matches.
        return AppHost.server().getRequests().stream().anyMatch(r -> "203".equals(r.get("request")) && programId.equals(r.get("program_id")));
    }

    /** Taps the next or previous icon and returns the index of the track that then plays. */
    private int skip(int id) {
        click(id);
        AppHost.settleUntil(() -> landing.playerService.player.isPlaying(), 5000);
        return landing.playerService.player.getCurrentWindowIndex();
    }

    private void tap(String name) {
        row(name).performClick();
        // Idling the main looper runs what the click posted before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        landing.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<View> rows() {
        List<View> rows = new ArrayList<>();
        find(landing.getWindow().getDecorView(), R.id.cv_lounge_program_type_8_program_card, rows);
        return rows;
    }

    private View row(String name) {
        for (View row : rows()) {
            if (name.equals(((TextView) row.findViewById(R.id.txt_lounge_program_type_8_program_name)).getText().toString())) {
                return row;
            }
        }
        // A name with no matching row fails the test at once; if names repeat, the first row in
        // view order wins.
        throw new AssertionError("no row " + name);
    }

    /** The names of the rows drawn in the playing colour. */
    private List<String> marked() {
        List<String> names = new ArrayList<>();
        for (View row : rows()) {
            TextView name = row.findViewById(R.id.txt_lounge_program_type_8_program_name);
            // The colour must match exactly; a row in any other colour is treated as not playing.
            if (name.getCurrentTextColor() == 0xFFEE2B66) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private TextView header() {
        return landing.findViewById(R.id.txt_lounge_program_type_7_program_header_name);
    }

    private static int icon(View image) {
        // Returns the resource id the drawable was created from. The view must be an ImageView, or
        // the cast fails.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static int background(View row, int id) {
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static void find(View view, int id, List<View> found) {
        // Searches depth-first, the view itself before its children, so rows are collected in
        // layout order.
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
