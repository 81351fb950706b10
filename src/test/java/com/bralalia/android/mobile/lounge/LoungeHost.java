package com.bralalia.android.mobile.lounge;

import android.app.Fragment;
import android.content.Intent;

import com.bralalia.android.library.ttc.utils.UserPreferences;
import com.bralalia.android.mobile.AppHost;
import com.bralalia.android.mobile.activity.LandingActivity;
import com.white.sony.hamari_ak.R;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** What the landing and program list tests do as a user: find and tap texts, wait for a list. */
public final class LoungeHost {

    private LoungeHost() {
    }

    /** The activity the app started last, or null. */
    public static Intent started() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the action, then waits for the program list it opens to get its first page. */
    public static LoungeProgramFragment opened(LandingActivity landing, Runnable action) {
        Fragment before = landing.getFragmentManager().findFragmentById(R.id.lyt_landing_fragment_wrapper);
        action.run();
        AppHost.settleUntil(() -> {
            Fragment now = landing.getFragmentManager().findFragmentById(R.id.lyt_landing_fragment_wrapper);
            return now != before && now instanceof LoungeProgramFragment && !((LoungeProgramFragment) now).loading;
        }, 10000);
        return (LoungeProgramFragment) landing.getFragmentManager().findFragmentById(R.id.lyt_landing_fragment_wrapper);
    }

    /** The program list of that channel, opened as the player notification does (no ad). */
    public static LoungeProgramFragment opened(LandingActivity landing, String channelId) {
        return opened(landing, () -> landing.selectChannel(channelId, false));
    }

    /** The API requests (events when events is set) that this device sent, in order. */
    public static List<Map<String, String>> sent(LandingActivity landing, boolean events) {
        String user = UserPreferences.getInstance(landing).getAppUserId();
        List<Map<String, String>> all = events ? AppHost.server().getEvents() : AppHost.server().getRequests();
        return all.stream().filter(sent -> user.equals(sent.get("user_id"))).collect(Collectors.toList());
    }

    /** The events with that name that this device sent, in order. */
    public static List<Map<String, String>> events(LandingActivity landing, String name) {
        List<Map<String, String>> events = sent(landing, true);
        events.removeIf(event -> !name.equals(event.get("event")));
        return events;
    }

    /** The last request with that id that this device sent. */
    public static Map<String, String> lastRequest(LandingActivity landing, String id) {
        List<Map<String, String>> requests = sent(landing, false);
        requests.removeIf(request -> !id.equals(request.get("request")));
        return requests.get(requests.size() - 1);
    }

    /** Waits for this device's last event and returns it once it is named name. */
    public static Map<String, String> lastEvent(LandingActivity landing, String name, int countBefore) {
        AppHost.settleUntil(() -> sent(landing, true).size() > countBefore, 5000);
        List<Map<String, String>> events = sent(landing, true);
        Map<String, String> event = events.get(events.size() - 1);
        if (!name.equals(event.get("event"))) {
            throw new AssertionError("last event " + event);
        }
        return event;
    }
}
