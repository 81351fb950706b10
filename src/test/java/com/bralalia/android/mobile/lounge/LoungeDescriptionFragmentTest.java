/*
 * Checks two outcomes of tapping program text in a channel's list. One program's text opens its
 * detail inside the landing activity's other fragment wrapper. Another program's text instead
 * starts the web view activity with that program's address. Between the two taps the detail is
 * popped, and the test asserts that both its text and the activity's content URL are gone, so the
 * second tap starts from a clean state.
 */
package com.bralalia.android.mobile.lounge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bralalia.android.library.ttc.utils.TTWebViewActivity;
import com.bralalia.android.mobile.AppHost;
import com.bralalia.android.mobile.Screens;
import com.bralalia.android.mobile.activity.LandingActivity;
import com.white.sony.hamari_ak.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoungeDescriptionFragmentTest {

    @Test
    public void programDetailShowsTextInTheDescriptionAndOpensWebAddressesInTheWebView() throws Exception {
        LandingActivity landing = AppHost.landing();
        Screens.openProgramList(landing, "ALL", "Morning Briefing");
        View programs = landing.findViewById(R.id.rcl_fragment_lounge_programs);
        View detail = landing.findViewById(R.id.lyt_other_fragment_wrapper);

        Screens.tap(programs, "Track 3 of the Calm Collection.");
        // The detail text differs from the tapped row text, so finding it in the wrapper shows the
        // detail itself was loaded, not just the list row.
        AppHost.settleUntil(() -> Screens.find(detail, "The third track of the Calm Collection.") != null, 10000);
        // Back closes it (Robolectric's Activity shadow finishes on back instead of popping the
        // fragment, so the framework's pop is taken here) and the content is dropped.
        landing.getFragmentManager().popBackStackImmediate();
        AppHost.settle(300);
        assertNull(Screens.find(detail, "The third track of the Calm Collection."));
        // A null content URL shows that the activity also dropped the closed program, not only its
        // view.
        assertNull(landing.getContentUrl());

        Screens.tap(programs, "The day's main stories in ten minutes.");
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // below still returns it.
        AppHost.settleUntil(() -> shadowOf(landing).peekNextStartedActivity() != null, 10000);
        Intent web = shadowOf(landing).getNextStartedActivity();
        assertEquals(TTWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.com/programs/101", web.getStringExtra("url"));
    }
}
