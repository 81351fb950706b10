/*
 * Checks the toolbar's outward actions on the program list. Share must start a chooser around a
 * plain-text ACTION_SEND carrying the Play Store link built from the package name. Privacy policy,
 * Twitter and Facebook must each start TTWebViewActivity with the matching url extra.
 */
package com.bralalia.android.mobile.lounge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;

import com.bralalia.android.library.ttc.utils.TTWebViewActivity;
import com.bralalia.android.mobile.AppHost;
import com.bralalia.android.mobile.Screens;
import com.bralalia.android.mobile.activity.LandingActivity;
import com.white.sony.hamari_ak.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolbarMenuTest {

    /**
     * Takes the next started activity off the Robolectric shadow, so each call uses up one intent
     * and must follow exactly one action. It fails unless that intent targets TTWebViewActivity,
     * and otherwise returns its "url" extra.
     */
    private static String webUrl(LandingActivity landing) {
        Intent intent = shadowOf(landing).getNextStartedActivity();
        assertEquals(TTWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    @Test
    public void toolbarSharesTheAppAndOpensPrivacyPolicyAndSocialPages() throws Exception {
        LandingActivity landing = AppHost.landing();
        Screens.openProgramList(landing, "ALL", "Morning Briefing");
        Menu menu = Screens.menu(landing);

        menu.findItem(R.id.action_share).getActionView().performClick();
        Intent chooser = shadowOf(landing).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=" + landing.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

        menu.performIdentifierAction(R.id.action_privacy_policy, 0);
        // Compared with the string resource rather than a literal, so the expected address follows
        // whatever the resources hold.
        assertEquals(landing.getString(R.string.privacy_policy), webUrl(landing));
        menu.findItem(R.id.action_social_twitter).getActionView().performClick();
        assertEquals("https://twitter.com/examplelabel", webUrl(landing));
        menu.findItem(R.id.action_social_facebook).getActionView().performClick();
        assertEquals("https://www.facebook.com/examplelabel/", webUrl(landing));
    }
}
