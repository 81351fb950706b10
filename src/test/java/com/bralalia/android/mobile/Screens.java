package com.bralalia.android.mobile;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import com.bralalia.android.mobile.activity.LandingActivity;
import com.white.sony.hamari_ak.R;

/** Steps that several tests take on the app's screens, as a user takes them. */
public final class Screens {

    private Screens() {
    }

    /**
     * Taps the landing tile with that channel name and returns once the program list shows the
     * program with the given name.
     */
    public static void openProgramList(LandingActivity landing, String tile, String program) {
        tap(landing.findViewById(R.id.lyt_fragment_lounge_tiles), tile);
        AppHost.settleUntil(() -> text(landing.findViewById(R.id.rcl_fragment_lounge_programs), program) != null, 10000);
    }

    /** Taps the shown text under the view: the nearest view that takes the tap gets it. */
    public static void tap(View root, String text) {
        View view = text(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The menu of the program list's toolbar. */
    public static Menu menu(LandingActivity landing) {
        return ((Toolbar) landing.findViewById(R.id.toolbar_lounge)).getMenu();
    }

    /** The first shown TextView under the view whose text is the given text, or null. */
    public static TextView text(View view, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
