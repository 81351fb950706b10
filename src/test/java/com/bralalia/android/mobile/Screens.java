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
        AppHost.settleUntil(() -> find(landing.findViewById(R.id.rcl_fragment_lounge_programs), program) != null, 10000);
    }

    /** The menu of the program list's toolbar. */
    public static Menu menu(LandingActivity landing) {
        return ((Toolbar) landing.findViewById(R.id.toolbar_lounge)).getMenu();
    }

    /** The shown TextView under root whose text is exactly text, or null. */
    public static View find(View root, String text) {
        if (root == null || !root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Where a finger taps that text: the nearest view around it that takes taps. */
    public static View tappable(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on screen");
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    public static void tap(View root, String text) {
        tappable(root, text).performClick();
    }
}
