/*
 * Checks the landing screen's channel tiles and what a tile tap does. Each tile row is flattened
 * to one line of text, and the rows are joined with '|', so the expected string lists the rows in
 * order. The tap goes through LoungeHost.opened, which waits until a new program list replaces the
 * landing fragment and finishes its first page. The loading dialog is checked inside that action,
 * before the wait, and must be hidden afterwards.
 */
package com.bralalia.android.mobile.lounge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralalia.android.mobile.AppHost;
import com.bralalia.android.mobile.Screens;
import com.bralalia.android.mobile.activity.LandingActivity;
import com.bralalia.android.mobile.util.UiHelper;
import com.white.sony.hamari_ak.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoungeFragmentTest {

    @Test
    public void tilesShowTheChannelsAndATapOpensItsProgramListAfterTheAd() throws Exception {
        LandingActivity landing = AppHost.landing();
        LoungeFragment lounge = (LoungeFragment) landing.getFragmentManager().findFragmentById(R.id.lyt_landing_fragment_wrapper);
        ViewGroup tiles = lounge.getView().findViewById(R.id.lyt_fragment_lounge_tiles);
        StringBuilder rows = new StringBuilder();
        for (int row = 0; row < tiles.getChildCount(); row++) {
            // The text lines within a row become spaces and the row is trimmed, so a row holding
            // ALL and News reads 'ALL News'.
            rows.append(AppHost.visibleText(tiles.getChildAt(row)).replace('\n', ' ').trim()).append('|');
        }
        assertEquals("ALL News|Music Sports|Services Gallery|", rows.toString());
        ImageView background = landing.findViewById(R.id.img_landing_background);
        // The background image arrives asynchronously, so the test waits up to 5000 ms for any
        // drawable at all.
        AppHost.settleUntil(() -> background.getDrawable() != null, 5000);

        LoungeProgramFragment list = LoungeHost.opened(landing, () -> {
            Screens.tap(lounge.getView(), "Sports");
            Dialog loading = UiHelper.progressDialog;
            assertTrue(loading.isShowing());
        });
        assertFalse(UiHelper.progressDialog.isShowing());
        // The value is compared exactly, including its leading comma, so the ids must be sent
        // precisely in this form.
        assertEquals(",3,31,32", LoungeHost.lastRequest(landing, "202").get("folder_ids"));
        assertEquals(3, list.programs.size());
        assertTrue(AppHost.visibleText(list.getView()).contains("Derby Preview"));
        // None of the events this device sent during the whole path is named EXTERNAL_AD.
        assertTrue(LoungeHost.sent(landing, true).stream().noneMatch(event -> "EXTERNAL_AD".equals(event.get("event"))));
    }
}
