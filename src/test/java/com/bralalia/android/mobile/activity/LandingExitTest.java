/*
 * Checks that pressing back on the landing screen asks before exiting: rejecting keeps the
 * activity open, and accepting finishes it and logs a check-out from program 1.
 */
package com.bralalia.android.mobile.activity;

import static com.bralalia.android.mobile.lounge.LoungeHost.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;

import com.bralalia.android.mobile.AppHost;
import com.bralalia.android.mobile.Screens;
import com.white.sony.hamari_ak.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LandingExitTest {

    @Test
    public void backAtTheRootAsksToExitThenChecksOutAndCloses() throws Exception {
        LandingActivity landing = AppHost.landing();

        landing.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(Screens.find(ask.getWindow().getDecorView(), "Do you want to exit the app ?"));
        ask.findViewById(R.id.request_reject).performClick();
        // Runs the looper briefly so the dismissal takes effect before the dialog is checked.
        AppHost.settle(300);
        assertFalse(ask.isShowing());
        assertFalse(landing.isFinishing());

        landing.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.request_accept).performClick();
        // Runs the looper until both the finish and the logged check-out are seen, for up to 10 s;
        // the first matching event is then checked.
        AppHost.settleUntil(() -> landing.isFinishing() && !events(landing, "CHECK_OUT_FROM_PROGRAM").isEmpty(), 10000);
        Map<String, String> event = events(landing, "CHECK_OUT_FROM_PROGRAM").get(0);
        assertEquals("1", event.get("program_id"));
        assertEquals("true", event.get("check_out"));
    }
}
