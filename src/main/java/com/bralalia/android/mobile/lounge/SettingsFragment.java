/*
 * Builds the About screen and its logout button. onCreateView inflates fragment_settings, fills
 * the app name from UserPreferences and "Version " plus the installed package's versionName. The
 * logout button sends request 104 through the hosting LandingActivity's interactiveSdk, with that
 * activity as the listener.
 */
package com.bralalia.android.mobile.lounge;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralalia.android.library.ttc.utils.UserPreferences;
import com.bralalia.android.mobile.activity.LandingActivity;
import com.white.sony.hamari_ak.R;

import java.util.HashMap;

/**
 * About: the app's name and version, and Logout. The logout request (104 with action=logout)
 * answers to LandingActivity, whose 104 branch clears the logged-in state.
 */
public class SettingsFragment extends Fragment {

    /**
     * Set in onCreateView and returned to the framework; it holds the inflated layout the text
     * views and button are looked up in.
     */
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        String versionName;
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException exception) {
            // With no package info the label reads just "Version " with nothing after it.
            versionName = "";
        }
        ((TextView) rootView.findViewById(R.id.txt_fragment_settings_app_name)).setText(UserPreferences.getInstance(getActivity()).getAppName());
        ((TextView) rootView.findViewById(R.id.txt_fragment_settings_app_version)).setText("Version " + versionName);
        // Each tap sends a new logout request.
        rootView.findViewById(R.id.btn_fragment_settings_logout).setOnClickListener(view -> logout());
        return rootView;
    }

    void logout() {
        // The fragment must be hosted by LandingActivity, since its interactiveSdk and listener
        // are used; any other host makes this cast throw.
        LandingActivity activity = (LandingActivity) getActivity();
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "logout");
        // The tag names the request so stopApiByTag can drop it.
        activity.interactiveSdk.newRequest(104).setParams(params).setListener(activity).setTag("API_LOGOUT_TAG").execute();
    }
}
