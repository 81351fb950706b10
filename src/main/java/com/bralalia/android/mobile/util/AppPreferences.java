/*
 * Stores app settings as key-value pairs in one private SharedPreferences file named
 * UserDataPrefs, reached through a lazily created single instance. Each setter writes one key
 * through a shared Editor and calls commit() at once, so the value is on disk when the call
 * returns and no pending edit carries over to the next call. Each getter reads its key straight
 * from the file and supplies its own default when the key is absent, so a setting that was never
 * saved still reads as that default. clearPreferences wipes the whole file, while resetToDefaults
 * rewrites only the lounge filter, layout, channel-position, time-text and colour keys.
 */
package com.bralalia.android.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Once getInstance has run, one object serves every caller, so all readers and writers share the
 * same file handle and the same Editor.
 */
public class AppPreferences {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AppPreferences instance;
    /**
     * Read side of the file; every getter goes through it, and a key stored under one type and
     * read as another makes the SharedPreferences getter throw ClassCastException.
     */
    private SharedPreferences prefs;
    /**
     * One Editor is reused by every write method; since each put is committed right away, it holds
     * no leftover changes between calls.
     */
    private SharedPreferences.Editor editor;

    private AppPreferences(Context context) {
        // MODE_PRIVATE keeps the file private to this app; the Context passed to the first
        // getInstance call is the one that opens it.
        prefs = context.getSharedPreferences("UserDataPrefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Later calls return the existing instance and ignore the Context they pass.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null)
            instance = new AppPreferences(context);
        return instance;
    }

    public void setDeviceIp(String deviceIp) {
        // commit() writes synchronously and returns whether it succeeded; that result is dropped
        // here and in every other setter, so a failed write is not reported to the caller.
        editor.putString("device_ip", deviceIp).commit();
    }

    public void setDeviceRooted(boolean deviceRooted) {
        editor.putBoolean("is_device_rooted", deviceRooted).commit();
    }

    public void setShowPhoneLogin(boolean showPhoneLogin) {
        editor.putBoolean("show_phone_login", showPhoneLogin).commit();
    }

    public void setShowEmailLogin(boolean showEmailLogin) {
        editor.putBoolean("show_email_login", showEmailLogin).commit();
    }

    public void setShowFacebookLogin(boolean showFacebookLogin) {
        editor.putBoolean("show_facebook_login", showFacebookLogin).commit();
    }

    public void setLandingTemplateStyle(String landingTemplateStyle) {
        editor.putString("landing_template_style", landingTemplateStyle).commit();
    }

    /**
     * Read back by getLandingStyleBasicRowCount, which yields 2 when this was never called.
     */
    public void setLandingStyleBasicRowCount(int landingStyleBasicRowCount) {
        editor.putInt("landing_style_basic_row_count", landingStyleBasicRowCount).commit();
    }

    /**
     * Read back by getLandingStyleBasicColumnCount, which yields 3 when unset; with the row
     * default that gives a 2 by 3 grid of 6 cells.
     */
    public void setLandingStyleBasicColumnCount(int landingStyleBasicColumnCount) {
        editor.putInt("landing_style_basic_column_count", landingStyleBasicColumnCount).commit();
    }

    /**
     * Colours are kept as strings; getLandingTitleTextColor falls back to "ffffff", six hex digits
     * without a leading '#'.
     */
    public void setLandingTitleTextColor(String landingTitleTextColor) {
        editor.putString("landing_title_text_color", landingTitleTextColor).commit();
    }

    /**
     * getLoungeProgramTitleTextColor falls back to "000000" rather than the "ffffff" used for the
     * other colour keys, and resetToDefaults writes that same "000000".
     */
    public void setLoungeProgramTitleTextColor(String loungeProgramTitleTextColor) {
        editor.putString("lounge_program_title_text_color", loungeProgramTitleTextColor).commit();
    }

    public void setLandingStyleInFocusTopChannelCount(int landingStyleInFocusTopChannelCount) {
        editor.putInt("landing_style_in_focus_top_channel_count", landingStyleInFocusTopChannelCount).commit();
    }

    public void setEditProfileEditEmail(boolean editProfileEditEmail) {
        editor.putBoolean("edit_profile_edit_email", editProfileEditEmail).commit();
    }

    public void setEditProfileEditPhoneNumber(boolean editProfileEditPhoneNumber) {
        editor.putBoolean("edit_profile_edit_phone_number", editProfileEditPhoneNumber).commit();
    }

    public void setEditProfileSyncContacts(boolean editProfileSyncContacts) {
        editor.putBoolean("edit_profile_sync_contacts", editProfileSyncContacts).commit();
    }

    /**
     * isShowLandingScreen defaults to true, so only an explicit false makes it read false.
     */
    public void setShowLandingScreen(boolean showLandingScreen) {
        editor.putBoolean("show_landing_screen", showLandingScreen).commit();
    }

    /**
     * The count is stored as given; nothing in this class increments it, and getLandingHelpCount
     * reads 0 until it is first set.
     */
    public void setLandingHelpCount(int landingHelpCount) {
        editor.putInt("landing_help_count", landingHelpCount).commit();
    }

    /**
     * Unset, isShowLandingHelp reads true, so it stays true until false is saved.
     */
    public void setShowLandingHelp(boolean showLandingHelp) {
        editor.putBoolean("show_landing_help", showLandingHelp).commit();
    }

    public void setAllowedEmailLogin(String allowedEmailLogin) {
        editor.putString("allowed_email_login", allowedEmailLogin).commit();
    }

    public void setLoginMandatory(boolean loginMandatory) {
        editor.putBoolean("is_login_mandatory", loginMandatory).commit();
    }

    public void setScreenLockMandatory(boolean screenLockMandatory) {
        editor.putBoolean("is_screen_lock_mandatory", screenLockMandatory).commit();
    }

    public void setShowUpdateSnackbar(boolean showUpdateSnackbar) {
        editor.putBoolean("show_update_snackbar", showUpdateSnackbar).commit();
    }

    public void setSplashImageUrl(String splashImageUrl) {
        editor.putString("splash_image_url", splashImageUrl).commit();
    }

    public void setSplashImagePath(String splashImagePath) {
        editor.putString("splash_image_path", splashImagePath).commit();
    }

    public void setLandingImageUrl(String landingImageUrl) {
        editor.putString("landing_image_url", landingImageUrl).commit();
    }

    public void setLandingImagePath(String landingImagePath) {
        editor.putString("landing_image_path", landingImagePath).commit();
    }

    /**
     * isAppConfigSet reads false until this stores true, and clearPreferences returns it to false
     * by removing the key.
     */
    public void setAppConfigSet(boolean appConfigSet) {
        editor.putBoolean("app_config_set", appConfigSet).commit();
    }

    /**
     * The key spells the level as the digit 2; isShowTwoLevelChannelOnTopInLounge reads it with a
     * default of true.
     */
    public void setShowTwoLevelChannelOnTopInLounge(boolean showTwoLevelChannelOnTopInLounge) {
        editor.putBoolean("show_2_level_channel_on_top_in_lounge", showTwoLevelChannelOnTopInLounge).commit();
    }

    /**
     * Stored under activity_header_color, which resetToDefaults puts back to "ffffff", the same
     * value the getter returns when unset.
     */
    public void setActivityHeaderColor(String headerColor) {
        editor.putString("activity_header_color", headerColor).commit();
    }

    /**
     * resetToDefaults writes "ffffff" to all three gradient keys, centre, end and start.
     */
    public void setActivityBackgroundGradientColorCenter(String activityBackgroundGradientColorCenter) {
        editor.putString("activity_background_gradient_color_center", activityBackgroundGradientColorCenter).commit();
    }

    public void setActivityBackgroundGradientColorEnd(String activityBackgroundGradientColorEnd) {
        editor.putString("activity_background_gradient_color_end", activityBackgroundGradientColorEnd).commit();
    }

    public void setActivityBackgroundGradientColorStart(String activityBackgroundGradientColorStart) {
        editor.putString("activity_background_gradient_color_start", activityBackgroundGradientColorStart).commit();
    }

    public void setShowProgramLeaderBoard(boolean showProgramLeaderBoard) {
        editor.putBoolean("show_program_leader_board", showProgramLeaderBoard).commit();
    }

    public void setAutoPlayYoutube(boolean autoPlayYoutube) {
        editor.putBoolean("auto_play_youtube", autoPlayYoutube).commit();
    }

    public void setAutoPlayInLounge(boolean autoPlayInLounge) {
        editor.putBoolean("auto_play_in_lounge", autoPlayInLounge).commit();
    }

    public void setShowFriendsChatIconInProgramScreen(boolean showFriendsChatIconInProgramScreen) {
        editor.putBoolean("show_friends_chat_icon_in_program_screen", showFriendsChatIconInProgramScreen).commit();
    }

    public void setShowMenuIconInProgramScreen(boolean showMenuIconInProgramScreen) {
        editor.putBoolean("show_menu_icon_in_program_screen", showMenuIconInProgramScreen).commit();
    }

    public void setShowLeftSlidingPanel(boolean showLeftSlidingPanel) {
        editor.putBoolean("show_left_sliding_panel", showLeftSlidingPanel).commit();
    }

    public void setShowChannel1IconsInLeftMenu(boolean showChannel1IconsInLeftMenu) {
        editor.putBoolean("show_channel_1_icons_in_left_menu", showChannel1IconsInLeftMenu).commit();
    }

    public void setShowChannelIconsInLeftMenu(boolean showChannelIconsInLeftMenu) {
        editor.putBoolean("show_channel_icons_in_left_menu", showChannelIconsInLeftMenu).commit();
    }

    public void setShowRightSlidingPanel(boolean showRightSlidingPanel) {
        editor.putBoolean("show_right_sliding_panel", showRightSlidingPanel).commit();
    }

    public void setShowTimeText(boolean showTimeText) {
        editor.putBoolean("show_time_text", showTimeText).commit();
    }

    public void setShowLandingPageBeforeExit(boolean showLandingPageBeforeExit) {
        editor.putBoolean("show_landing_page_before_exit", showLandingPageBeforeExit).commit();
    }

    public void setShowChannelAll(boolean showChannelAll) {
        editor.putBoolean("show_channel_all", showChannelAll).commit();
    }

    /**
     * The settings string is stored as given; getChannelAllSettings returns an empty string when
     * it was never saved.
     */
    public void setChannelAllSettings(String channelAllSettings) {
        editor.putString("channel_all_settings", channelAllSettings).commit();
    }

    /**
     * Unlike show_channel_all, whose getter defaults to false, this key reads true when unset.
     */
    public void setShowSubChannelAll(boolean showSubChannelAll) {
        editor.putBoolean("show_sub_channel_all", showSubChannelAll).commit();
    }

    public void setShowChannelNamesForChannelAll(boolean showChannelNamesForChannelAll) {
        editor.putBoolean("show_channel_names_for_channel_all", showChannelNamesForChannelAll).commit();
    }

    public void setPublishItemAllowed(boolean isPublishItemAllowed) {
        editor.putBoolean("is_publish_item_allowed", isPublishItemAllowed).commit();
    }

    public void setGoLiveAllowed(boolean isGoLiveAllowed) {
        editor.putBoolean("is_go_live_allowed", isGoLiveAllowed).commit();
    }

    /**
     * The lounge filter keys are all strings, positions included; resetToDefaults writes an empty
     * string to the channel and category keys and "0" to lounge_filter_position.
     */
    public void setLoungeFilterChannelName(String loungeFilterChannelName) {
        editor.putString("lounge_filter_channel_name", loungeFilterChannelName).commit();
    }

    public void setLoungeFilterChannelId(String loungeFilterChannelId) {
        editor.putString("lounge_filter_channel_id", loungeFilterChannelId).commit();
    }

    public void setLoungeFilterCategoryPosition(String loungeFilterCategoryPosition) {
        editor.putString("lounge_filter_category_position", loungeFilterCategoryPosition).commit();
    }

    public void setLoungeFilterCategoryName(String loungeFilterCategoryName) {
        editor.putString("lounge_filter_category_name", loungeFilterCategoryName).commit();
    }

    /**
     * getLoungeLayoutType and resetToDefaults both use "BRICK_WALL", so a reset value and a
     * never-set value read the same.
     */
    public void setLoungeLayoutType(String loungeLayoutType) {
        editor.putString("lounge_layout_type", loungeLayoutType).commit();
    }

    public void setLoungeHelpCount(int loungeHelpCount) {
        editor.putInt("lounge_help_count", loungeHelpCount).commit();
    }

    /**
     * The three selected-channel positions are independent ints defaulting to 0; resetToDefaults
     * sets all three back to 0 together.
     */
    public void setSelectedChannelLevel0Position(int selectedChannelLevel0Position) {
        editor.putInt("selected_channel_level_0_position", selectedChannelLevel0Position).commit();
    }

    public void setSelectedChannelLevel1Position(int selectedChannelLevel1Position) {
        editor.putInt("selected_channel_level_1_position", selectedChannelLevel1Position).commit();
    }

    public void setSelectedChannelLevel2Position(int selectedChannelLevel2Position) {
        editor.putInt("selected_channel_level_2_position", selectedChannelLevel2Position).commit();
    }

    /**
     * Stored as given; getUnreadNotificationCount reads 0 when unset.
     */
    public void setUnreadNotificationCount(int notificationCount) {
        editor.putInt("unread_notification_count", notificationCount).commit();
    }

    /**
     * getVersion reads 0 when no version has been stored.
     */
    public void setVersion(int version) {
        editor.putInt("version", version).commit();
    }

    /**
     * Read by isAppLoggedStatus with default false; resetToDefaults leaves it alone, while
     * clearPreferences removes it.
     */
    public void setAppLoggedStatus(boolean appLoggedStatus) {
        editor. putBoolean("app_logged_status", appLoggedStatus).commit();
    }

    /**
     * Read by isFacebookLoggedStatus with default false; like the app login flag it survives
     * resetToDefaults.
     */
    public void setFacebookLoggedStatus(boolean facebookLoggedStatus) {
        editor.putBoolean("facebook_logged_status", facebookLoggedStatus).commit();
    }

    /**
     * getSelectedAudioLanguage returns an empty string when nothing was saved.
     */
    public void setSelectedAudioLanguage(String selectedAudioLanguage) {
        editor.putString("selected_audio_language", selectedAudioLanguage).commit();
    }

    public void setLoungeFilterPosition(String loungeFilterPosition) {
        editor.putString("lounge_filter_position", loungeFilterPosition).commit();
    }


    public String getChannelAllSettings() {
        return prefs.getString("channel_all_settings", "");
    }

    public boolean isAutoPlayYoutube() {
        return prefs.getBoolean("auto_play_youtube", false);
    }

    public boolean isAppLoggedStatus() {
        return prefs.getBoolean("app_logged_status", false);
    }

    /**
     * One of the boolean keys that reads true when absent, so only a saved false turns it off.
     */
    public boolean isShowSubChannelAll() {
        return prefs.getBoolean("show_sub_channel_all", true);
    }
    public boolean isShowChannelNamesForChannelAll() {
        return prefs.getBoolean("show_channel_names_for_channel_all", false);
    }

    /**
     * Defaults to true, matching the setter's key show_2_level_channel_on_top_in_lounge.
     */
    public boolean isShowTwoLevelChannelOnTopInLounge() {
        return prefs.getBoolean("show_2_level_channel_on_top_in_lounge", true);
    }

    public boolean isShowUpdateSnackbar() {
        return prefs.getBoolean("show_update_snackbar", false);
    }

    public boolean isShowTimeText() {
        return prefs.getBoolean("show_time_text", false);
    }

    public boolean isAppConfigSet() {
        return prefs.getBoolean("app_config_set", false);
    }

    public boolean isScreenLockMandatory() {
        return prefs.getBoolean("is_screen_lock_mandatory", false);
    }

    public boolean isFacebookLoggedStatus() {
        return prefs.getBoolean("facebook_logged_status", false);
    }

    public boolean isShowChannelAll() {
        return prefs.getBoolean("show_channel_all", false);
    }

    /**
     * Both sliding-panel flags read true when unset, so each stays true unless false was saved.
     */
    public boolean isShowLeftSlidingPanel() {
        return prefs.getBoolean("show_left_sliding_panel", true);
    }

    public boolean isShowRightSlidingPanel() {
        return prefs.getBoolean("show_right_sliding_panel", true);
    }

    public boolean isShowLandingHelp() {
        return prefs.getBoolean("show_landing_help", true);
    }

    public boolean isShowLandingScreen() {
        return prefs.getBoolean("show_landing_screen", true);
    }

    public boolean isLoginMandatory() {
        return prefs.getBoolean("is_login_mandatory", false);
    }

    public int getVersion() {
        return prefs.getInt("version", 0);
    }

    public String getActivityHeaderColor() {
        // Also the value resetToDefaults writes, so a reset and a missing key give the same
        // colour.
        return prefs.getString("activity_header_color", "ffffff");
    }

    public String getActivityBackgroundGradientColorStart() {
        return prefs.getString("activity_background_gradient_color_start", "ffffff");
    }

    public int getUnreadNotificationCount() {
        return prefs.getInt("unread_notification_count", 0);
    }

    public int getSelectedChannelLevel0Position() {
        return prefs.getInt("selected_channel_level_0_position", 0);
    }

    public int getSelectedChannelLevel1Position() {
        return prefs.getInt("selected_channel_level_1_position", 0);
    }

    public int getSelectedChannelLevel2Position() {
        return prefs.getInt("selected_channel_level_2_position", 0);
    }

    public String getLandingTitleTextColor() {
        return prefs.getString("landing_title_text_color", "ffffff");
    }

    public String getLoungeProgramTitleTextColor() {
        return prefs.getString("lounge_program_title_text_color", "000000");
    }

    public String getSplashImageUrl() {
        return prefs.getString("splash_image_url", "file://");
    }

    public String getSplashImagePath() {
        return prefs.getString("splash_image_path", "");
    }

    public String getLandingImageUrl() {
        return prefs.getString("landing_image_url", "file://");
    }

    public int getLandingStyleBasicRowCount() {
        // With the column getter below defaulting to 3, an untouched file yields a 2 by 3 layout.
        return prefs.getInt("landing_style_basic_row_count", 2);
    }

    public int getLandingStyleBasicColumnCount() {
        return prefs.getInt("landing_style_basic_column_count", 3);
    }

    public String getLoungeFilterChannelName() {
        return prefs.getString("lounge_filter_channel_name", "");
    }

    public String getLoungeFilterChannelId() {
        return prefs.getString("lounge_filter_channel_id", "");
    }

    public String getLandingImagePath() {
        return prefs.getString("landing_image_path", "");
    }

    public int getLandingHelpCount() {
        return prefs.getInt("landing_help_count", 0);
    }

    public String getLoungeLayoutType() {
        return prefs.getString("lounge_layout_type", "BRICK_WALL");
    }

    public int getLoungeHelpCount() {
        return prefs.getInt("lounge_help_count", 0);
    }

    public String getSelectedAudioLanguage() {
        return prefs.getString("selected_audio_language", "");
    }

    public int getShowFloatingWidth() {
        // No setter in this class writes show_floating_width, so through this class it yields 70
        // unless the file already holds an int under that key.
        return prefs.getInt("show_floating_width", 70);
    }

    public void clearPreferences(){
        // clear() followed by commit() empties the file, so every getter afterwards returns its
        // default, such as false for isAppConfigSet and isAppLoggedStatus.
        editor.clear().commit();
    }

    public void resetToDefaults() {
        // Each put is committed on its own, making fifteen synchronous writes; a failure partway
        // leaves the earlier ones written. Login, config and the other show flags keep their
        // values.
        editor.putString("lounge_filter_position", "0").commit();
        editor.putString("lounge_filter_channel_name", "").commit();
        editor.putString("lounge_filter_channel_id", "").commit();
        editor.putString("lounge_filter_category_position", "").commit();
        editor.putString("lounge_filter_category_name", "").commit();
        editor.putString("lounge_layout_type", "BRICK_WALL").commit();
        editor.putInt("selected_channel_level_0_position", 0).commit();
        editor.putInt("selected_channel_level_1_position", 0).commit();
        editor.putInt("selected_channel_level_2_position", 0).commit();
        // Matches the false default of isShowTimeText.
        editor.putBoolean("show_time_text", false).commit();
        editor.putString("activity_background_gradient_color_center", "ffffff").commit();
        editor.putString("activity_background_gradient_color_end", "ffffff").commit();
        editor.putString("activity_background_gradient_color_start", "ffffff").commit();
        editor.putString("activity_header_color", "ffffff").commit();
        editor.putString("lounge_program_title_text_color", "000000").commit();
    }
}
