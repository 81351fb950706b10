package com.bralalia.android.mobile;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would, with Robolectric as its host and the API server stand-in on
 * loopback: the launcher activity, then each activity it starts in turn. Prints each screen's
 * text and writes a PNG of it under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port")
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.server();
        AppHost.device();
        Activity activity = AppHost.launch();
        for (int screen = 1; activity != null; screen++) {
            AppHost.settle(4000);
            show(screen, activity);
            activity = AppHost.next();
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        String name = screen + "-" + activity.getClass().getSimpleName();
        File file = new File("target/start/" + name + ".png");
        AppHost.png(activity.getWindow().getDecorView(), file);
        System.out.println("== " + name + " (" + file + ")");
        System.out.println(AppHost.visibleText(activity.getWindow().getDecorView()));
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
