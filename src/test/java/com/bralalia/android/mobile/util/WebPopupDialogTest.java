package com.bralalia.android.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.bralalia.android.mobile.AppHost;
import com.bralalia.android.mobile.activity.LandingActivity;
import com.white.sony.hamari_ak.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebPopupDialogTest {

    @Test
    public void interactActionOfTheServersProgramOpensThePopupWithItsEmbedSource() throws Exception {
        LandingActivity landing = AppHost.landing();
        // The player's message for an interact action that plays program 107, whose content item
        // (request 203) opens a popup one second in.
        Intent action = new Intent("teletango_local_broadcast").putExtra("responseCode", 200)
                .putExtra("message", "com.bralalia.android.mobile.interact_action").putExtra("action", "video://107/1");
        // LocalBroadcastManager delivers only inside this process, to receivers registered with
        // it.
        LocalBroadcastManager.getInstance(landing).sendBroadcast(action);
        // The condition is that the newest dialog Robolectric has seen is a WebPopupDialog.
        AppHost.settleUntil(() -> ShadowDialog.getLatestDialog() instanceof WebPopupDialog, 10000);

        WebPopupDialog popup = (WebPopupDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        WebView webView = popup.findViewById(R.id.web_view_popup);
        // This is the same address the player test expects for song 107.
        assertEquals("https://www.example.com/embed/poll", shadowOf(webView).getLastLoadedUrl());
    }
}
