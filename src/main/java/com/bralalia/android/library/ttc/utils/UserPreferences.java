/*
 * Process-wide key-value store backed by the private shared-preferences file
 * "UserRegistrationData". It exposes setters and getters for API keys, OAuth values, app identity,
 * location and profile fields. getInstance builds the single instance on its first call and
 * returns it after that, and one Editor created at that point serves every write. Each setter
 * commits synchronously, so any getter sees the value as soon as the call returns. String getters
 * return "" and getVersion returns 0 for keys never written, and callers such as the API-key
 * fallback test for this with isEmpty.
 */
package com.bralalia.android.library.ttc.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreferences
{
	/**
	 * Created lazily by getInstance, and no method here clears it.
	 */
	private static UserPreferences instance;
	/**
	 * A single Editor reused by all setters; each commit writes whatever is pending on it.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;

	private UserPreferences(Context context)
	{
		preferences = context.getSharedPreferences("UserRegistrationData", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public static UserPreferences getInstance(Context context)
	{
		if (instance == null)
		{
			// Only the first caller's context opens the file, and contexts passed later are
			// ignored.
			instance = new UserPreferences(context);
		}

		return (instance);
	}

	public void setTwitterConsumerSecret(String twitterConsumerSecret)
	{
		// Key names must match the getters exactly: most carry a "_ttcl" suffix, but some, such as
		// "youtube_api_key", "version" and "user_login_type", do not.
		editor.putString("twitter_consumer_secret_ttcl", twitterConsumerSecret).commit();
	}

	public void setTwitterAccessToken(String twitterAccessToken)
	{
		editor.putString("twitter_access_token_ttcl", twitterAccessToken).commit();
	}

	public void setTwitterAccessTokenSecret(String twitterAccessTokenSecret)
	{
		editor.putString("twitter_access_token_secret_ttcl", twitterAccessTokenSecret).commit();
	}

	public void setTwitterCallbackUrl(String twitterCallbackUrl)
	{
		editor.putString("twitter_callback_url_ttcl", twitterCallbackUrl).commit();
	}

	public void setYoutubeApiKey(String youtubeApiKey)
	{
		editor.putString("youtube_api_key", youtubeApiKey).commit();
	}

	public void setGooglePlacesApiKey(String googlePlacesApiKey)
	{
		editor.putString("google_nearby_places_api_key", googlePlacesApiKey).commit();
	}

	public void clearAll()
	{
		// Removes every key in the file, including app name, version and API keys as well as
		// profile data, after which the getters return their defaults.
		editor.clear().commit();
	}

	public void setVersion(int version)
	{
		editor.putInt("version", version).commit();
	}

	public void setAppName(String appName)
	{
		editor.putString("app_name_ttcl", appName).commit();
	}

	/**
	 * Blanks eight profile keys to "" instead of removing them, which reads the same as unset
	 * because string getters default to "".
	 */
	public void clearProfile()
	{
		setUserProfilePicUrl("");
		setUsername("");
		setFacebookId("");
		setFacebookAgeRange("");
		setUserGender("");
		setUserEmail("");
		setUserFriends("");
		setUserLoginType("");
	}

	public void setApptaServer(String server)
	{
		editor.putString("appta_server_ttcl", server).commit();
	}

	public int getVersion()
	{
		// Returns 0 when no version was stored, for example after clearAll.
		return (preferences.getInt("version", 0));
	}

	public void setVendorKey(String vendorKey)
	{
		editor.putString("vendor_key_ttcl", vendorKey).commit();
	}

	public String getAppName()
	{
		// This is the name FeatureGate compares against its fixed lists, and it is "" when unset.
		return (preferences.getString("app_name_ttcl", ""));
	}

	public void setConsumerKey(String consumerKey)
	{
		editor.putString("consumer_key_ttcl", consumerKey).commit();
	}

	public String getApptaServer()
	{
		return (preferences.getString("appta_server_ttcl", ""));
	}

	public void setConsumerSecret(String consumerSecret)
	{
		editor.putString("consumer_secret_ttcl", consumerSecret).commit();
	}

	public String getVendorKey()
	{
		return (preferences.getString("vendor_key_ttcl", ""));
	}

	public void setApiKey(String apiKey)
	{
		editor.putString("api_key_ttcl", apiKey).commit();
	}

	public String getApiKey()
	{
		// An empty result makes DebugUtils fall back to the native API key.
		return (preferences.getString("api_key_ttcl", ""));
	}

	public void setAppUserId(String userId)
	{
		editor.putString("app_user_id_ttcl", userId).commit();
	}

	public String getAppUserId()
	{
		return (preferences.getString("app_user_id_ttcl", ""));
	}

	public void setAppUserIdAlt(String userId)
	{
		// Writes the same key as setAppUserId, so whichever of the two runs later wins, and
		// getAppUserId returns that value.
		editor.putString("app_user_id_ttcl", userId).commit();
	}

	public String getServiceProviderId()
	{
		return (preferences.getString("service_provider_id_ttcl", ""));
	}

	public void setUserProfilePicUrl(String profilePicUrl)
	{
		editor.putString("user_profile_pic_url", profilePicUrl).commit();
	}

	public String getLatitude()
	{
		return (preferences.getString("latitude_ttcl", ""));
	}

	public void setUsername(String userName)
	{
		editor.putString("username_ttcl", userName).commit();
	}

	public String getLongitude()
	{
		return (preferences.getString("longitude_ttcl", ""));
	}

	public void setPhoneNumber(String phoneNumber)
	{
		editor.putString("phone_number", phoneNumber).commit();
	}

	public String getCity()
	{
		return (preferences.getString("city_ttcl", ""));
	}

	public void setFacebookId(String facebookId)
	{
		editor.putString("facebook_id_ttcl", facebookId).commit();
	}

	public String getState()
	{
		return (preferences.getString("state_ttcl", ""));
	}

	public void setFacebookAgeRange(String facebookAgeRange)
	{
		editor.putString("facebook_age_range_ttcl", facebookAgeRange).commit();
	}

	public String getCounty()
	{
		return (preferences.getString("county_ttcl", ""));
	}

	public void setUserGender(String gender)
	{
		editor.putString("user_gender_ttcl", gender).commit();
	}

	public String getCountry()
	{
		return (preferences.getString("country_ttcl", ""));
	}

	public void setUserEmail(String email)
	{
		editor.putString("user_email_ttcl", email).commit();
	}

	public String getPincode()
	{
		return (preferences.getString("pincode_ttcl", ""));
	}

	public void setUserFriends(String friends)
	{
		editor.putString("user_friends_ttcl", friends).commit();
	}

	public String getDeviceType()
	{
		// Paired with setDeviceType through the identical key string, so renaming the key here
		// alone would leave stored values unreadable.
		return (preferences.getString("decive_type", ""));
	}

	public void setUserLoginType(String loginType)
	{
		editor.putString("user_login_type", loginType).commit();
	}

	public String getTwitterAccessToken()
	{
		return (preferences.getString("twitter_access_token_ttcl", ""));
	}

	public void setLatitude(String latitude)
	{
		editor.putString("latitude_ttcl", latitude).commit();
	}

	public String getTwitterCallbackUrl()
	{
		// Defaults to "", which the web view treats as no callback configured.
		return (preferences.getString("twitter_callback_url_ttcl", ""));
	}

	public void setLongitude(String longitude)
	{
		editor.putString("longitude_ttcl", longitude).commit();
	}

	public String getYoutubeApiKey()
	{
		return (preferences.getString("youtube_api_key", ""));
	}

	public void setCity(String city)
	{
		editor.putString("city_ttcl", city).commit();
	}

	public String getGooglePlacesApiKey()
	{
		return (preferences.getString("google_nearby_places_api_key", ""));
	}

	public void setState(String state)
	{
		editor.putString("state_ttcl", state).commit();
	}

	public void setCounty(String county)
	{
		editor.putString("county_ttcl", county).commit();
	}

	public void setCountry(String country)
	{
		editor.putString("country_ttcl", country).commit();
	}

	public void setPincode(String pincode)
	{
		editor.putString("pincode_ttcl", pincode).commit();
	}

	public void setDeviceType(String deviceType)
	{
		editor.putString("decive_type", deviceType).commit();
	}

	public void setTwitterConsumerKey(String twitterConsumerKey)
	{
		editor.putString("twitter_consumer_key_ttcl", twitterConsumerKey).commit();
	}
}
