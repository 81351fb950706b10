/*
 * Shows the splash screen while it prepares stored settings, registers the device once, fetches
 * the remote app configuration and then hands over to LandingActivity. onCreate stops on rooted
 * devices and checks Google Play services and the security provider before initialize() seeds the
 * two preference stores. onResume calls callInitApi whenever the network and Play services checks
 * pass. callInitApi sends either the registration request (id 104) or the config request (id 6),
 * and both answers come back through onApiSuccess and onApiError. A successful registration chains
 * into the config request, and a successful config runs parseAppConfig, which writes preferences,
 * starts image downloads and opens landing the first time. The fields requestPending and
 * landingTimer are shared across these callbacks to block a duplicate registration and to time the
 * move to landing.
 */
package com.bralalia.android.mobile.activity;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bralalia.android.library.ttc.api.ApiListener;
import com.bralalia.android.library.ttc.api.ApiRequest;
import com.bralalia.android.library.ttc.main.InteractiveSDK;
import com.bralalia.android.library.ttc.utils.DebugUtils;
import com.bralalia.android.library.ttc.utils.FeatureGate;
import com.bralalia.android.library.ttc.utils.UserPreferences;
import com.bralalia.android.mobile.application.TeleTangoApplication;
import com.bralalia.android.mobile.util.AppPreferences;
import com.bralalia.android.mobile.util.UiHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.squareup.picasso.Picasso;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.iid.FirebaseInstanceId;
import com.scottyab.rootbeer.RootBeer;
import com.white.sony.hamari_ak.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements ApiListener {
    private Context context;
    private UserPreferences userData;
    private AppPreferences preferences;
    /**
     * True from the moment a registration request is sent until its success or error comes back
     * with id 104. While it is true, callInitApi sends no second registration, for example when
     * onResume runs again before the answer arrives.
     */
    private boolean requestPending;
    private ImageView splashBackground;
    private FeatureGate featureGate;
    private InteractiveSDK sdk;
    /**
     * Created only when the user is registered and a config is already stored. It is replaced on
     * each such callInitApi and cancelled in onPause.
     */
    private CountDownTimer landingTimer;

    /**
     * Runs once from onCreate, and only after the root, Play services and security provider checks
     * pass. It must have run before onResume uses sdk, context or preferences, which is why
     * onResume finishes the activity when sdk is still null. The user-data version check comes
     * first so that a wipe happens before the empty-value checks below seed defaults again.
     */
    void initialize() {
        context = this;
        preferences = AppPreferences.getInstance(context);
        userData = UserPreferences.getInstance(context);
        featureGate = new FeatureGate(context);
        sdk = new InteractiveSDK(context);
        requestPending = false;
        // If the stored user-data version differs from the resource value, both user data and app
        // preferences are cleared and the new version is stamped. For example, stored 3 against
        // resource 4 clears everything and stores 4, and every empty-value check below then
        // refills its group.
        if (userData.getVersion() != getResources().getInteger(R.integer.USER_REGISTRATION_DATA_VERSION)) {
            userData.clearAll();
            preferences.clearPreferences();
            userData.setVersion(getResources().getInteger(R.integer.USER_REGISTRATION_DATA_VERSION));
        }
        // The device type is decided only while it is still empty, from the
        // screen_orientation_type resource. Only "portrait", in any letter case, gives
        // "Android/Mobile" with a portrait lock; any other value gives "Android/Tablet" with a
        // landscape lock. On later runs no orientation is requested here.
        if (sdk.getDeviceType().isEmpty()) {
            if (getResources().getString(R.string.screen_orientation_type).equalsIgnoreCase("portrait")) {
                sdk.setDeviceType("Android/Mobile");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                sdk.setDeviceType("Android/Tablet");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        // The layout must be set before findViewById, and loadBackground draws into
        // splashBackground, so it has to follow this lookup.
        setContentView(R.layout.activity_splashscreen);
        splashBackground = findViewById(R.id.splash_bg);
        loadBackground();
        // A preferences schema mismatch resets preferences to their defaults and stamps the new
        // version. Unlike the user-data check above, this leaves user data alone.
        if (preferences.getVersion() != getResources().getInteger(R.integer.PREFERENCES_DB_VERSION)) {
            preferences.resetToDefaults();
            preferences.setVersion(getResources().getInteger(R.integer.PREFERENCES_DB_VERSION));
        }
        sdk.updateUserLocation(this);
        // Each group is seeded only when its first key is empty, so these resource values are
        // written once and stored values are kept afterwards. The other keys in a group are
        // written only together with that first key.
        if (userData.getAppName().isEmpty()) {
            userData.setAppName(getResources().getString(R.string.app_name));
            userData.setApptaServer(getResources().getString(R.string.appta_server));
        }
        // The vendor key and the API key both receive the same DebugUtils.getApiKey value.
        if (userData.getVendorKey().isEmpty()) {
            userData.setVendorKey(DebugUtils.getApiKey(context));
            userData.setApiKey(DebugUtils.getApiKey(context));
        }
        if (userData.getTwitterAccessToken().isEmpty()) {
            userData.setTwitterAccessToken(getResources().getString(R.string.twitter_access_token));
            userData.setTwitterAccessTokenSecret(getResources().getString(R.string.twitter_access_secret));
            userData.setTwitterConsumerKey(getResources().getString(R.string.twitter_consumer_key));
            userData.setTwitterConsumerSecret(getResources().getString(R.string.twitter_consumer_secret));
            userData.setTwitterCallbackUrl("oauth://t4jsample");
        }
        // The YouTube key and the Places key come from the same google_api_key resource, but each
        // is filled separately, only when it is empty.
        if (userData.getYoutubeApiKey().isEmpty()) {
            userData.setYoutubeApiKey(getResources().getString(R.string.google_api_key));
        }
        if (userData.getGooglePlacesApiKey().isEmpty()) {
            userData.setGooglePlacesApiKey(getResources().getString(R.string.google_api_key));
        }
        // A stored Facebook login alone is enough to mark the app as logged in. The flag is only
        // ever raised here, never cleared.
        if (!preferences.isAppLoggedStatus() && preferences.isFacebookLoggedStatus()) {
            preferences.setAppLoggedStatus(true);
        }
    }

    /**
     * Handles only ids 104 and 6; errors for any other id are ignored. For 104, clearing
     * requestPending lets a later callInitApi, such as the next onResume, try the registration
     * again. For 6, a toast appears only when the response string is null; other failure bodies
     * are silent, and a landing timer that is already running still fires.
     */
    @Override
    public void onApiError(final int requestId, final String stringResponse) {
        switch (requestId) {
            case 104:
                requestPending = false;
                break;
            case 6:
                if (stringResponse == null) {
                    DebugUtils.showToast(context, "init api failed check network");
                }
                break;
        }
    }

    @Override
    public void onApiProgress(final int requestId, final long currentProgress, final long total) {
    }

    /**
     * Both handled ids cast the result object to a String response body.
     */
    @Override
    public void onApiSuccess(final int requestId, final Object object) {
        switch (requestId) {
            case 104:
                // callInitApi runs while requestPending is still true. If the SDK does not yet
                // report the user as registered, it therefore returns without sending a second
                // registration, and the flag is cleared only afterwards.
                callInitApi();
                requestPending = false;
                try {
                    // The value is compared with the string "200", so a JSON string "200" matches
                    // and a JSON number 200 does not. If responseCode is missing, get throws, and
                    // the catch below also skips the token step.
                    if (new JSONObject((String) object).get("responseCode").equals("200")) {
                        sdk.logAppEvent("NEW_USER_CREATED", null);
                    }
                    // The push token is sent as request 2 without a listener, so its answer never
                    // comes back to onApiSuccess or onApiError.
                    if (FirebaseInstanceId.getInstance().getToken() != null) {
                        Map<String, String> map = new HashMap<>();
                        map.put("gcm_regid", FirebaseInstanceId.getInstance().getToken());
                        sdk.newRequest(2).setParams(map).execute();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                parseAppConfig((String) object);
                break;
        }
    }


    /**
     * A registered user gets the config request, tagged "API_APP_CONFIG_TAG". Any other user gets
     * a registration request carrying the device's ANDROID_ID as "uuid", with an empty tag. Both
     * answers come back to this activity as listener.
     */
    private void callInitApi() {
        String tag;
        ApiRequest request;
        if (sdk.isUserRegistered()) {
            // When a config is already stored, landing opens after a fixed 3 s whatever happens to
            // the config request; onPause cancels the timer and onResume starts it again. The
            // fresh config only updates preferences in the background.
            if (preferences.isAppConfigSet()) {
                landingTimer = new CountDownTimer(3000, 3000) {
                    @Override
                    public void onTick(final long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        openLanding();
                    }
                }.start();
            }
            request = sdk.newRequest(6).setParams(null).setListener(this);
            tag = "API_APP_CONFIG_TAG";
        } else {
            // Blocks a second registration while one is in flight. The flag is cleared in
            // onApiSuccess or onApiError for id 104.
            if (requestPending) {
                return;
            }
            requestPending = true;
            Map<String, String> map = new HashMap<>();
            map.put("uuid", Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
            request = sdk.newRequest(104).setParams(map).setListener(this);
            tag = "";
        }
        request.setTag(tag).execute();
    }

    /**
     * Every key is optional and is checked with has() before it is read, so a missing key leaves
     * the stored value unchanged. A key that is present with the wrong type throws JSONException,
     * and the catch below then skips every later setting. Settings stored before that key stay
     * written, and landing is not opened. Landing opens from here only on the first successful
     * parse. Once isAppConfigSet is true, the timer in callInitApi opens landing instead.
     */
    void parseAppConfig(String stringResponse) {
        try {
            JSONObject jsonObject = new JSONObject(stringResponse);
            if (jsonObject.has("ip")) {
                preferences.setDeviceIp(jsonObject.getString("ip"));
            }
            if (jsonObject.has("android")) {
                JSONObject objectAndroid = jsonObject.getJSONObject("android");
                // The update flag is true only when the server's versionCode is above 28: 29 gives
                // true, 28 gives false.
                if (28 < objectAndroid.getInt("versionCode")) {
                    preferences.setShowUpdateSnackbar(true);
                } else {
                    preferences.setShowUpdateSnackbar(false);
                }
                // Phone images are picked only when the device type is exactly "Android/Mobile",
                // and tablet images in every other case. An image downloads only when its URL
                // differs from the last stored one. The stored URL changes only after a download
                // completes, so a failed download is tried again on the next config.
                if (userData.getDeviceType().equals("Android/Mobile")) {
                    if (objectAndroid.has("landing_screen")) {
                        if (!preferences.getLandingImageUrl().equals(objectAndroid.getJSONObject("landing_screen").getString("phone"))) {
                            downloadImage(objectAndroid.getJSONObject("landing_screen").getString("phone"), "landing_screen");
                        }
                    }
                    if (objectAndroid.has("splash_screen")) {
                        if (!preferences.getSplashImageUrl().equals(objectAndroid.getJSONObject("splash_screen").getString("phone"))) {
                            downloadImage(objectAndroid.getJSONObject("splash_screen").getString("phone"), "splash_screen");
                        }
                    }
                } else {
                    if (objectAndroid.has("landing_screen")) {
                        if (!preferences.getLandingImageUrl().equals(objectAndroid.getJSONObject("landing_screen").getString("tablet"))) {
                            downloadImage(objectAndroid.getJSONObject("landing_screen").getString("tablet"), "landing_screen");
                        }
                    }
                    if (objectAndroid.has("splash_screen")) {
                        if (!preferences.getSplashImageUrl().equals(objectAndroid.getJSONObject("splash_screen").getString("tablet"))) {
                            downloadImage(objectAndroid.getJSONObject("splash_screen").getString("tablet"), "splash_screen");
                        }
                    }
                }
            }
            if (jsonObject.has("common_settings")) {
                JSONObject objectCommonSettings = jsonObject.getJSONObject("common_settings");
                if (objectCommonSettings.has("show_channel_all")) {
                    preferences.setShowChannelAll(objectCommonSettings.getBoolean("show_channel_all"));
                    // Channel-all settings are stored only when show_channel_all is true. When it
                    // is false, any settings stored earlier remain.
                    if (objectCommonSettings.getBoolean("show_channel_all") && objectCommonSettings.has("channel_all_settings")) {
                        preferences.setChannelAllSettings(objectCommonSettings.getJSONObject("channel_all_settings").toString());
                    }
                }
                if (objectCommonSettings.has("show_sub_channel_all")) {
                    preferences.setShowSubChannelAll(objectCommonSettings.getBoolean("show_sub_channel_all"));
                }
                if (objectCommonSettings.has("show_landing_screen")) {
                    preferences.setShowLandingScreen(objectCommonSettings.getBoolean("show_landing_screen"));
                }
                if (objectCommonSettings.has("auto_play_youtube")) {
                    preferences.setAutoPlayYoutube(objectCommonSettings.getBoolean("auto_play_youtube"));
                }
                if (objectCommonSettings.has("landing_screen_settings")) {
                    JSONObject objectLandingScreenSettings = objectCommonSettings.getJSONObject("landing_screen_settings");
                    if (objectLandingScreenSettings.has("landing_title_text_color")) {
                        preferences.setLandingTitleTextColor(objectLandingScreenSettings.getString("landing_title_text_color"));
                    }
                    if (objectLandingScreenSettings.has("landing_template_style")) {
                        preferences.setLandingTemplateStyle(objectLandingScreenSettings.getString("landing_template_style"));
                        // Row and column counts are read only for TELETANGO_BASIC, and the top
                        // channel count only for IN_FOCUS. Any other style stores just its name.
                        if (objectLandingScreenSettings.getString("landing_template_style").equals("TELETANGO_BASIC")) {
                            if (objectLandingScreenSettings.has("style_tele_tango_basic_settings")) {
                                if (objectLandingScreenSettings.getJSONObject("style_tele_tango_basic_settings").has("number_of_rows_per_page")) {
                                    preferences.setLandingStyleBasicRowCount(objectLandingScreenSettings.getJSONObject("style_tele_tango_basic_settings").getInt("number_of_rows_per_page"));
                                }
                                if (objectLandingScreenSettings.getJSONObject("style_tele_tango_basic_settings").has("number_of_columns_per_page")) {
                                    preferences.setLandingStyleBasicColumnCount(objectLandingScreenSettings.getJSONObject("style_tele_tango_basic_settings").getInt("number_of_columns_per_page"));
                                }
                            }
                        } else if (objectLandingScreenSettings.getString("landing_template_style").equals("IN_FOCUS")) {
                            if (objectLandingScreenSettings.has("style_in_focus_settings")) {
                                if (objectLandingScreenSettings.getJSONObject("style_in_focus_settings").has("number_of_channels_in_top_view")) {
                                    preferences.setLandingStyleInFocusTopChannelCount(objectLandingScreenSettings.getJSONObject("style_in_focus_settings").getInt("number_of_channels_in_top_view"));
                                }
                            }
                        }
                    }
                    if (objectLandingScreenSettings.has("show_help")) {
                        preferences.setShowLandingHelp(objectLandingScreenSettings.getBoolean("show_help"));
                    }
                }
                if (objectCommonSettings.has("is_screen_lock_mandatory")) {
                    preferences.setScreenLockMandatory(objectCommonSettings.getBoolean("is_screen_lock_mandatory"));
                }
                if (objectCommonSettings.has("is_login_mandatory")) {
                    preferences.setLoginMandatory(objectCommonSettings.getBoolean("is_login_mandatory"));
                }
                if (objectCommonSettings.has("allowed_email")) {
                    // The allowed-email list is kept as the JSON array's text, not as separate
                    // entries.
                    preferences.setAllowedEmailLogin(objectCommonSettings.getJSONArray("allowed_email").toString());
                }
                if (objectCommonSettings.has("login_options")) {
                    JSONObject objectLoginOptions = objectCommonSettings.getJSONObject("login_options");
                    if (objectLoginOptions.has("facebook_login")) {
                        preferences.setShowFacebookLogin(objectLoginOptions.getBoolean("facebook_login"));
                    }
                    if (objectLoginOptions.has("phone_login")) {
                        preferences.setShowPhoneLogin(objectLoginOptions.getBoolean("phone_login"));
                    }
                    if (objectLoginOptions.has("email_login")) {
                        preferences.setShowEmailLogin(objectLoginOptions.getBoolean("email_login"));
                    }
                }
                if (objectCommonSettings.has("edit_profile_screen_settings")) {
                    JSONObject objectEditSettings = objectCommonSettings.getJSONObject("edit_profile_screen_settings");
                    if (objectEditSettings.has("editable_email")) {
                        preferences.setEditProfileEditEmail(objectEditSettings.getBoolean("editable_email"));
                    }
                    if (objectEditSettings.has("editable_phone_number")) {
                        preferences.setEditProfileEditPhoneNumber(objectEditSettings.getBoolean("editable_phone_number"));
                    }
                    if (objectEditSettings.has("sync_contacts")) {
                        preferences.setEditProfileSyncContacts(objectEditSettings.getBoolean("sync_contacts"));
                    }
                }
                if (objectCommonSettings.has("lounge_screen_settings")) {
                    JSONObject objectLoungeSetting = objectCommonSettings.getJSONObject("lounge_screen_settings");
                    if (objectLoungeSetting.has("autoplay_video_in_lounge")) {
                        preferences.setAutoPlayInLounge(objectLoungeSetting.getBoolean("autoplay_video_in_lounge"));
                    }
                    if (objectLoungeSetting.has("show_2_level_channels_on_top_in_lounge")) {
                        preferences.setShowTwoLevelChannelOnTopInLounge(objectLoungeSetting.getBoolean("show_2_level_channels_on_top_in_lounge"));
                    }
                    if (objectLoungeSetting.has("show_landing_page_before_exit")) {
                        preferences.setShowLandingPageBeforeExit(objectLoungeSetting.getBoolean("show_landing_page_before_exit"));
                    }
                    if (objectLoungeSetting.has("show_channel_icons_in_left_menu")) {
                        preferences.setShowChannelIconsInLeftMenu(objectLoungeSetting.getBoolean("show_channel_icons_in_left_menu"));
                    }
                    if (objectLoungeSetting.has("show_channel_1_icons_in_left_menu")) {
                        preferences.setShowChannel1IconsInLeftMenu(objectLoungeSetting.getBoolean("show_channel_1_icons_in_left_menu"));
                    }
                    if (objectLoungeSetting.has("show_channel_names_for_channel_all")) {
                        preferences.setShowChannelNamesForChannelAll(objectLoungeSetting.getBoolean("show_channel_names_for_channel_all"));
                    }
                    if (objectLoungeSetting.has("show_right_sliding_panel")) {
                        preferences.setShowRightSlidingPanel(objectLoungeSetting.getBoolean("show_right_sliding_panel"));
                    }
                    if (objectLoungeSetting.has("show_left_sliding_panel")) {
                        preferences.setShowLeftSlidingPanel(objectLoungeSetting.getBoolean("show_left_sliding_panel"));
                    }
                }
                if (objectCommonSettings.has("program_screen_settings")) {
                    JSONObject objectProgramScreen = objectCommonSettings.getJSONObject("program_screen_settings");
                    if (objectProgramScreen.has("show_menu_icon_in_program_screen")) {
                        preferences.setShowMenuIconInProgramScreen(objectProgramScreen.getBoolean("show_menu_icon_in_program_screen"));
                    }
                    if (objectProgramScreen.has("show_program_leader_board")) {
                        preferences.setShowProgramLeaderBoard(objectProgramScreen.getBoolean("show_program_leader_board"));
                    }
                    if (objectProgramScreen.has("show_friends_chat_icon_in_program_screen")) {
                        preferences.setShowFriendsChatIconInProgramScreen(objectProgramScreen.getBoolean("show_friends_chat_icon_in_program_screen"));
                    }
                }
            }
            // A config that was already stored means the timer started in callInitApi opens
            // landing. Returning here keeps a second LandingActivity from being started.
            if (preferences.isAppConfigSet()) {
                return;
            }
            preferences.setAppConfigSet(true);
            openLanding();
        } catch (JSONException e) {
            e.printStackTrace();
            DebugUtils.log("init api JSONException " + e.getMessage());
        }
    }

    /**
     * Null and empty URLs are skipped. The image is saved as "<fileName>.png" in the app-private
     * "imageDir" directory at low priority, so "splash_screen" becomes
     * <imageDir>/splash_screen.png. On completion, only "splash_screen" and "landing_screen" have
     * their URL and path recorded; any other name is downloaded but not recorded. Errors are
     * ignored and leave preferences unchanged.
     */
    void downloadImage(final String imageUrl, final String fileName) {
        if (imageUrl == null) {
            return;
        }
        if (imageUrl.isEmpty()) {
            return;
        }
        ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
        File imageDir = contextWrapper.getDir("imageDir", Context.MODE_PRIVATE);
        AndroidNetworking.download(imageUrl, imageDir.getAbsolutePath(), fileName + ".png")
                .setPriority(Priority.LOW)
                .build()
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        if (fileName.equals("splash_screen")) {
                            preferences.setSplashImageUrl(imageUrl);
                            preferences.setSplashImagePath(imageDir.getAbsolutePath() + "/" + fileName + ".png");
                        } else if (fileName.equals("landing_screen")) {
                            preferences.setLandingImageUrl(imageUrl);
                            preferences.setLandingImagePath(imageDir.getAbsolutePath() + "/" + fileName + ".png");
                        }
                        DebugUtils.showToast(context, fileName + " download complete");
                    }

                    @Override
                    public void onError(ANError error) {
                    }
                });
    }

    /**
     * Draws nothing when feature 2017 is enabled. Otherwise the image is resized to the display
     * size and comes from the bundled portrait drawable when no splash path is stored, or from the
     * stored file path. loadBackground runs only in initialize, before the config arrives, so a
     * splash image downloaded during this run shows on a later launch.
     */
    void loadBackground() {
        if (!featureGate.isFeatureEnabled(2017)) {
            Display display = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            if (preferences.getSplashImagePath().isEmpty()) {
                Picasso.with(this).load(R.drawable.splash_background_portrait).resize(point.x, point.y).into(splashBackground);
            } else {
                Picasso.with(this).load("file://" + preferences.getSplashImagePath()).resize(point.x, point.y).into(splashBackground);
            }
        }
    }

    /**
     * Has three outcomes. When Play services are present it returns true. A user-resolvable
     * problem shows Google's error dialog with request code 100 and returns false, keeping the
     * activity open. Any other problem shows a toast, finishes the activity and returns false.
     */
    boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        100).show();
                return false;
            }
            Toast.makeText(getApplicationContext(), "Google Play Service is not installed", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        return true;
    }

    /**
     * When a screen lock is mandatory and the device has no secure keyguard, landing is not
     * opened; the dialog is shown and the splash stays. Every path that opens LandingActivity also
     * finishes the splash.
     */
    void openLanding() {
        DebugUtils.showToast(context, userData.getApptaServer());
        if (preferences.isScreenLockMandatory()) {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager.isKeyguardSecure()) {
                startActivity(new Intent(this, LandingActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
            } else {
                showScreenLockDialog();
            }
        } else {
            startActivity(new Intent(this, LandingActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        }
    }

    /**
     * OK opens the security settings without finishing. When the user comes back, onResume calls
     * callInitApi again, and if the user is registered and the config is stored, the new timer
     * calls openLanding, which checks the keyguard again. Cancel finishes the splash.
     */
    void showScreenLockDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("This app requires that your device must have screen lock");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent dialogIntent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                startActivity(dialogIntent);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The window flags and the no-title feature are applied before initialize sets the content
     * view, because requestWindowFeature must come before content is set. FLAG_SECURE is applied
     * only in non-debuggable builds. Each early return below skips initialize, leaving sdk null,
     * so onResume then finishes the activity.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Fullscreen is ORed into the existing window flags so that flags already set, such as
        // FLAG_SECURE, are kept.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes((attrs));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RootBeer rootBeer = new RootBeer(this);
        if (rootBeer.isRooted()) {
            Toast.makeText(this, "Cannot run this app on rooted device", Toast.LENGTH_LONG).show();
            finish();
            return;
        } else {
            // The not-rooted flag is stored on every launch that passes the root check.
            AppPreferences.getInstance(this).setDeviceRooted(false);
        }
        if (checkPlayServices()) {
            // Update the security provider
            try {
                // If the provider cannot be installed, both catch branches return before
                // initialize runs.
                ProviderInstaller.installIfNeeded(this);
            } catch (GooglePlayServicesRepairableException e) {
                GoogleApiAvailability.getInstance()
                        .showErrorNotification(this, e.getConnectionStatusCode());
                return;
            } catch (GooglePlayServicesNotAvailableException e) {
                Toast.makeText(this,
                        "Oops! Seems like your device's security provider is not up-to-date.\nPlease download the latest version of Play Store app.",
                        Toast.LENGTH_LONG).show();
                return;
            }
            initialize();
        } else {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            // In this branch initialize is never called, so the following onResume finishes the
            // activity.
            googleApiAvailability.makeGooglePlayServicesAvailable(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Cancelling the timer stops landing from opening while the splash is in the background.
     * onResume starts a new timer through callInitApi.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (landingTimer != null) {
            landingTimer.cancel();
        }
        ((TeleTangoApplication) getApplication()).onActivityPaused(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sdk == null) {
            // onCreate returned before initialize()
            finish();
        } else {
            // When the connection looks unavailable, no request is sent and the splash stays until
            // it is resumed again.
            if (UiHelper.isNetworkUnavailable(context)) {
                Toast.makeText(context, "Your internet connection seems to be slow. Please try again.", Toast.LENGTH_LONG).show();
            } else {
                if (checkPlayServices()) {
                    callInitApi();
                } else {
                    GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
                    googleApiAvailability.makeGooglePlayServicesAvailable(this);
                }
            }
        }
        ((TeleTangoApplication) getApplication()).onActivityResumed(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
