package com.bralalia.android.mobile.application;

import android.app.Activity;
import android.app.Application;

/**
 * The app's Application. Activities report their resume and pause here, so it knows which one is
 * in the foreground (LandingActivity answers the player service's probe instead).
 */
public class TeleTangoApplication extends Application {

    private Activity foregroundActivity;

    public void onActivityResumed(Activity activity) {
        this.foregroundActivity = activity;
    }

    public void onActivityPaused(Activity activity) {
        if (this.foregroundActivity == activity) {
            this.foregroundActivity = null;
        }
    }

    /**
     * The activity in the foreground, or null when none has reported itself.
     */
    public Activity getForegroundActivity() {
        return this.foregroundActivity;
    }
}
