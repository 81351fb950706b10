package com.bralalia.android.mobile.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.bralalia.android.library.ttc.utils.UserPreferences;
import com.bralalia.android.mobile.AppHost;
import com.bralalia.android.mobile.util.AppPreferences;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Play services that report themselves missing (a status the user cannot resolve). */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowMissingPlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return 1;
        }
    }

    /**
     * Robolectric gives each test its own application, which is read when the test instance is
     * created.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartRegistersLoadsConfigAndOpensLanding() throws Exception {
        ApiServer server = AppHost.server();
        LandingActivity landing = AppHost.landing();
        String uuid = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        String userId = UserPreferences.getInstance(landing).getAppUserId();
        assertEquals(userId, server.getUsers().get(uuid));
        // 6 already carries the id that 104 stored; the push token goes out as 2
        assertEquals(1, sent(server, "6", userId).size());
        // Unlike request 6 above, the token request is waited for rather than checked at once.
        AppHost.settleUntil(() -> sent(server, "2", userId).size() == 1, 5000);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.getTokens().get(userId));
        // Exactly one NEW_USER_CREATED event must exist for this user once it has arrived.
        AppHost.settleUntil(() -> newUserEvents(server, userId) == 1, 5000);
        assertTrue(AppPreferences.getInstance(landing).isAppConfigSet());
        assertEquals("ALL", landing.channels.get(0).getName());
    }

    @Test
    public void configValuesLandInAppPreferences() throws Exception {
        AppHost.server();
        LandingActivity landing = AppHost.landing();
        AppPreferences prefs = AppPreferences.getInstance(landing);
        assertEquals("127.0.0.1", landing.getSharedPreferences("UserDataPrefs", 0).getString("device_ip", ""));
        assertTrue(prefs.isShowUpdateSnackbar());
        assertTrue(prefs.isShowChannelAll());
        assertTrue(prefs.getChannelAllSettings().contains("\"layout_type\":\"BRICK_WALL\""));
        assertEquals(2, prefs.getLandingStyleBasicColumnCount());
        assertEquals("FFFFFF", prefs.getLandingTitleTextColor());
        assertFalse(prefs.isShowLandingHelp());
        assertTrue(prefs.isShowChannelNamesForChannelAll());
    }

    @Test
    public void knownDeviceRegisteringAgainKeepsItsUserAndLogsNoNewUser() throws Exception {
        ApiServer server = AppHost.server();
        LandingActivity landing = AppHost.landing();
        String userId = UserPreferences.getInstance(landing).getAppUserId();
        AppHost.settleUntil(() -> newUserEvents(server, userId) == 1, 5000);
        // the app's data is cleared: the same device registers again and gets "201", the same id
        UserPreferences.getInstance(landing).clearAll();
        AppPreferences.getInstance(landing).clearPreferences();
        AppHost.launch();
        AppHost.settleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
        assertEquals(userId, UserPreferences.getInstance(landing).getAppUserId());
        assertEquals(2, sent(server, "6", userId).size());
        AppHost.settleUntil(() -> sent(server, "2", userId).size() == 2, 5000);
        // A short extra settle gives a late event time to arrive before the check that no second
        // one came.
        AppHost.settle(200);
        assertEquals(1, newUserEvents(server, userId));
    }

    @Test
    public void secondStartRefreshesConfigAndOpensLandingAfterThreeSeconds() throws Exception {
        ApiServer server = AppHost.server();
        LandingActivity landing = AppHost.landing();
        String userId = UserPreferences.getInstance(landing).getAppUserId();
        // Counting the 104 requests before the second start shows afterwards that this start
        // registers nothing new.
        int registrations = requestsOf(server, "104").size();
        // SystemClock follows the looper clock, which settle advances in 50 ms steps. So waited is
        // simulated time, and the opening can be seen up to about one step late; the upper bound
        // of 3500 leaves room for that.
        long start = SystemClock.uptimeMillis();
        Activity splash = AppHost.launch();
        AppHost.settleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
        long waited = SystemClock.uptimeMillis() - start;
        assertTrue("opened after " + waited + " ms", waited >= 3000 && waited < 3500);
        // Taking the started intent here also removes it from the queue.
        assertEquals(LandingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        AppHost.settleUntil(() -> sent(server, "6", userId).size() == 2, 5000);
        assertEquals(registrations, requestsOf(server, "104").size());
    }

    @Test
    public void leavingOrPausingTheSplashStopsItsLandingTimer() throws Exception {
        // landing() ends by taking the started LandingActivity off the queue, so the checks below
        // see only what the splashes built here start.
        AppHost.landing();
        // the user leaves within the three seconds: nothing opens afterwards
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // idleFor moves only the looper clock, so the timer is driven without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        left.pause().stop().destroy();
        // Another 3000 ms passes the point where the timer would have fired, had it still been
        // set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(app).getNextStartedActivity());
        // paused and resumed: landing opens once, three seconds after the resume
        ActivityController<SplashActivity> resumed = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        resumed.pause().resume();
        // 2900 ms after the resume is just short of three seconds, so nothing may have opened yet;
        // the next 1000 ms passes that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(LandingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The queue is empty after one take, so the pause and resume left a single timer.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void changedImageUrlsAreDownloadedAndTheirPathsStored() throws Exception {
        ApiServer server = AppHost.server();
        LandingActivity landing = AppHost.landing();
        AppPreferences prefs = AppPreferences.getInstance(landing);
        // Waits until both stored paths are non-empty before the files are read.
        AppHost.settleUntil(() -> !prefs.getSplashImagePath().isEmpty() && !prefs.getLandingImagePath().isEmpty(), 5000);
        File splashImage = new File(prefs.getSplashImagePath());
        File landingImage = new File(prefs.getLandingImagePath());
        assertEquals(server.getUrl() + "media/splash_phone.png", prefs.getSplashImageUrl());
        assertEquals(server.getUrl() + "media/landing_phone.png", prefs.getLandingImageUrl());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/media/splash_phone.png").toPath()), Files.readAllBytes(splashImage.toPath()));
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/media/landing_phone.png").toPath()), Files.readAllBytes(landingImage.toPath()));
        // next start: only the image whose url changed is fetched again
        prefs.setSplashImageUrl(server.getUrl() + "media/old_splash.png");
        assertTrue(splashImage.delete() && landingImage.delete());
        AppHost.launch();
        // Waits until the splash url matches the config's again and landing has been started.
        AppHost.settleUntil(() -> prefs.getSplashImageUrl().endsWith("splash_phone.png") && shadowOf(app).peekNextStartedActivity() != null, 10000);
        assertTrue(splashImage.exists());
        assertFalse(landingImage.exists());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void firstStartOnATabletStoresTheTabletTypeAndImages() throws Exception {
        ApiServer server = AppHost.server();
        LandingActivity landing = AppHost.landing();
        AppPreferences prefs = AppPreferences.getInstance(landing);
        assertEquals("Android/Tablet", UserPreferences.getInstance(landing).getDeviceType());
        AppHost.settleUntil(() -> !prefs.getSplashImagePath().isEmpty() && !prefs.getLandingImagePath().isEmpty(), 5000);
        assertEquals(server.getUrl() + "media/splash_tablet.png", prefs.getSplashImageUrl());
        assertEquals(server.getUrl() + "media/landing_tablet.png", prefs.getLandingImageUrl());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/media/splash_tablet.png").toPath()), Files.readAllBytes(new File(prefs.getSplashImagePath()).toPath()));
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/media/landing_tablet.png").toPath()), Files.readAllBytes(new File(prefs.getLandingImagePath()).toPath()));
    }

    @Test
    public void rootedDeviceToastsAndFinishes() throws Exception {
        // Build tags containing test-keys mark the device as rooted for the splash.
        ShadowBuild.setTags("release-keys,test-keys");
        AppHost.server();
        AppHost.device();
        Activity splash = AppHost.launch();
        // A short settle is enough here, since the splash stops before sending any request.
        AppHost.settle(300);
        assertEquals("Cannot run this app on rooted device", ShadowToast.getTextOfLatestToast());
        assertStoppedWithoutRequest(splash);
    }

    @Test
    @Config(shadows = ShadowMissingPlayServices.class)
    public void playServicesUnavailableFinishes() throws Exception {
        AppHost.server();
        AppHost.device();
        Activity splash = AppHost.launch();
        AppHost.settle(300);
        assertEquals("Google Play Service is not installed", ShadowToast.getTextOfLatestToast());
        assertStoppedWithoutRequest(splash);
    }

    @Test
    public void screenLockMandatoryWithoutSecureKeyguardShowsTheDialog() throws Exception {
        AppHost.server();
        LandingActivity landing = AppHost.landing();
        // a stored config that asks for a screen lock; the server is out of reach
        AppPreferences.getInstance(landing).setScreenLockMandatory(true);
        // An unreachable address keeps the stored config from being refreshed, so the mandatory
        // flag stays set.
        AppHost.unreachable();
        Activity splash = AppHost.launch();
        AppHost.settleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        // A short extra settle lets the dialog show before its state is read.
        AppHost.settle(200);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("This app requires that your device must have screen lock", shadowOf(dialog).getMessage().toString());
        // With the dialog up, the splash neither opens landing nor finishes.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void noNetworkToastsAndRequestsNothing() throws Exception {
        AppHost.server();
        AppHost.device();
        // A null active network makes the device report no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity splash = AppHost.launch();
        AppHost.settle(500);
        assertEquals("Your internet connection seems to be slow. Please try again.", ShadowToast.getTextOfLatestToast());
        // Unlike the rooted and Play-services cases, the splash stays open after the toast.
        assertFalse(splash.isFinishing());
        assertNoRequest();
    }

    private void assertStoppedWithoutRequest(Activity splash) {
        assertTrue(splash.isFinishing());
        assertNoRequest();
    }

    /** A fresh device can only send 104 with its ANDROID_ID: none went out, and nothing opened. */
    private void assertNoRequest() {
        String uuid = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        assertFalse(requestsOf(AppHost.server(), "104").stream().anyMatch(r -> uuid.equals(r.get("uuid"))));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The requests of the given id (any when null) that carried the user id, in arrival order. */
    private static List<Map<String, String>> sent(ApiServer server, String request, String userId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : server.getRequests()) {
            // A null request id matches every request. Every match must also carry userId, which
            // must not be null.
            if ((request == null || request.equals(r.get("request"))) && userId.equals(r.get("user_id"))) {
                list.add(r);
            }
        }
        return list;
    }

    private static List<Map<String, String>> requestsOf(ApiServer server, String request) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : server.getRequests()) {
            // Matches by request id alone, across all users and devices.
            if (request.equals(r.get("request"))) {
                list.add(r);
            }
        }
        return list;
    }

    private static long newUserEvents(ApiServer server, String userId) {
        return server.getEvents().stream().filter(e -> "NEW_USER_CREATED".equals(e.get("event")) && userId.equals(e.get("user_id"))).count();
    }
}
