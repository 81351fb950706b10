package com.bralalia.android.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralalia.android.library.ttc.utils.UserPreferences;
import com.bralalia.android.mobile.activity.LandingActivity;
import com.bralalia.android.mobile.services.TTPlayerService;
import com.bralalia.android.mobile.util.AppPreferences;
import com.bralalia.android.mobile.util.DatabaseHelper;
import com.bralalia.android.mobile.util.UiHelper;
import com.white.sony.hamari_ak.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.ApiServer;

/**
 * The host's part for the tests and the start: the API server stand-in at the address the app is
 * configured with, a device id, media info for the player's data sources, the player service
 * binding, and launching activities and running the main looper as a phone would.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Starts the API server stand-in on the port of R.string.appta_server (once per JVM). */
    public static ApiServer server() {
        Application app = RuntimeEnvironment.getApplication();
        return ApiServer.start(Uri.parse(app.getString(R.string.appta_server)).getPort());
    }

    /**
     * A fresh device in a new process: no app singletons left from an earlier run, its own ANDROID_ID, media that the framework's MediaPlayer can prepare (5 s
     * long), and the player service connected when an activity binds it.
     */
    public static TTPlayerService device() throws ReflectiveOperationException {
        for (Class<?> type : new Class<?>[] {UserPreferences.class, AppPreferences.class, DatabaseHelper.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        UiHelper.progressDialog = null;
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 100));
        TTPlayerService service = Robolectric.setupService(TTPlayerService.class);
        Intent intent = new Intent(app, TTPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, TTPlayerService.class), service.onBind(intent));
        return service;
    }

    /** Runs the main looper, with the clock, for about the given time while other threads answer. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, with the clock, until the condition holds; fails after the timeout. */
    public static void settleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not settle in " + timeoutMillis + " ms");
            }
            settle(0);
        }
    }

    /**
     * Starts the app on a fresh device against the server stand-in and returns the landing screen
     * once the splash has opened it and the channels have arrived.
     */
    public static LandingActivity landing() throws Exception {
        server();
        device();
        launch();
        settleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
        LandingActivity landing = (LandingActivity) next();
        settleUntil(() -> landing.channels != null && landing.channels.size() > 1, 10000);
        return landing;
    }

    /** Points the app's API address at a port on this machine where nothing answers. */
    public static void unreachable() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            UserPreferences.getInstance(RuntimeEnvironment.getApplication()).setApptaServer("http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
    }

    /** Starts the launcher activity that the manifest names, as the phone's launcher does. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        return start(main.setClassName(app, launcher.activityInfo.name));
    }

    /** Starts the activity that the app asked for last, or returns null when it asked for none. */
    public static Activity next() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of every shown TextView under the view, one a line. */
    public static String visibleText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Draws the view into a PNG file. */
    public static void png(View view, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
