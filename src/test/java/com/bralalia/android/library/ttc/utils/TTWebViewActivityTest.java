/*
 * Tests TTWebViewActivity as opened from the program list's privacy policy menu item. Its content
 * view holds a SeekBar at child 0 and the WebView at child 1, and both tests reach them by those
 * positions. The first test checks the loaded URL, that the page answers, and how the progress bar
 * follows onProgressChanged. The second calls the WebViewClient's shouldOverrideUrlLoading with
 * each link form and checks which intent is started, what the web view loads, and the result set
 * for the sign-in callback.
 */
package com.bralalia.android.library.ttc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;

import com.bralalia.android.mobile.AppHost;
import com.bralalia.android.mobile.Screens;
import com.bralalia.android.mobile.activity.LandingActivity;
import com.white.sony.hamari_ak.R;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TTWebViewActivityTest {

    /** The web view opened from the program list's privacy policy menu item. */
    private static Activity openPrivacyPolicy() throws Exception {
        // The program list is opened first because the privacy policy item lives in its menu.
        LandingActivity landing = AppHost.landing();
        Screens.openProgramList(landing, "ALL", "Morning Briefing");
        Screens.menu(landing).performIdentifierAction(R.id.action_privacy_policy, 0);
        // The tests treat the activity AppHost.next() gives back as the web view screen the menu
        // item opened.
        return AppHost.next();
    }

    @Test
    public void loadsItsUrlWithTheProgressBar() throws Exception {
        Activity web = openPrivacyPolicy();
        // These casts depend on child order: moving the bar or the web view breaks them.
        ViewGroup layout = (ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        SeekBar progress = (SeekBar) layout.getChildAt(0);
        WebView webView = (WebView) layout.getChildAt(1);
        ShadowWebView shadow = shadowOf(webView);
        // The URL loaded is the privacy_policy string resource.
        assertEquals(web.getString(R.string.privacy_policy), shadow.getLastLoadedUrl());
        // The page the web view asks for is there.
        HttpURLConnection page = (HttpURLConnection) new URL(shadow.getLastLoadedUrl()).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(page.getContentType().startsWith("text/html"));
        page.disconnect();
        // Before any progress callback the bar stands at 5.
        assertEquals(5, progress.getProgress());
        shadow.getWebChromeClient().onProgressChanged(webView, 60);
        assertEquals(60, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        // At 100 the bar is hidden with GONE, while 60 left it visible.
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void routesLinksToAppsWebPagesMessagesCallsAndTheTwitterCallback() throws Exception {
        Activity web = openPrivacyPolicy();
        WebView webView = (WebView) ((ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A launcher entry for com.example.app is registered with the shadow package manager, so
        // the app links below have an activity to resolve to.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.app";
        launcher.activityInfo.name = "com.example.app.Main";
        shadowOf(web.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.app"), launcher);

        for (String app : new String[] {"com.example.app", "app://com.example.app"}) {
            client.shouldOverrideUrlLoading(webView, app);
            Intent launch = shadowOf(web).getNextStartedActivity();
            assertEquals("com.example.app", launch.getComponent().getPackageName());
            assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
        }
        // the web view itself is not left to load the weblink:// address
        assertTrue(client.shouldOverrideUrlLoading(webView, "weblink://https://www.example.com/help"));
        assertEquals("https://www.example.com/help", shadowOf(webView).getLastLoadedUrl());
        // A plain http link also stays in the web view instead of going to another app.
        client.shouldOverrideUrlLoading(webView, "http://www.example.com/offers");
        assertEquals("http://www.example.com/offers", shadowOf(webView).getLastLoadedUrl());

        client.shouldOverrideUrlLoading(webView, "sms://123/hello");
        Intent sms = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:123", sms.getDataString());
        assertEquals("hello", sms.getStringExtra("sms_body"));
        client.shouldOverrideUrlLoading(webView, "email://a@b.c/subj/body");
        Intent email = shadowOf(web).getNextStartedActivity();
        assertEquals("mailto:a@b.c", email.getDataString());
        assertEquals("subj", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("body", email.getStringExtra(Intent.EXTRA_TEXT));
        client.shouldOverrideUrlLoading(webView, "tel://123");
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:123", dial.getDataString());

        // The sign-in page's redirect to the callback hands the verifier back to the caller.
        client.shouldOverrideUrlLoading(webView, "oauth://t4jsample?oauth_token=t&oauth_verifier=v42");
        // The oauth_verifier comes back with RESULT_OK and the screen finishes; oauth_token is not
        // checked.
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertEquals("v42", shadowOf(web).getResultIntent().getStringExtra("oauth_verifier"));
        assertTrue(web.isFinishing());
    }
}
