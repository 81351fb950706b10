package com.bralalia.android.library.ttc.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.bralalia.android.library.ttc.api.ApiRequest;
import com.bralalia.android.library.ttc.utils.UserPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry point of the SDK, built from the context that uses it. It makes the API requests, keeps
 * those still running so that they can be stopped, and keeps the user's data in UserPreferences.
 */
public class InteractiveSDK<T extends Context>
{
    private final T context;
    private final List<ApiRequest> pendingRequests = new ArrayList<>();

    public InteractiveSDK(T context)
    {
        this.context = context;
    }

    public ApiRequest newRequest(int requestId)
    {
        return (new ApiRequest(this.context, "api/" + requestId, requestId, this.pendingRequests));
    }

    /** Sends the event with the map's entries and forgets it; stopping requests leaves it alone. */
    public void logAppEvent(String event, Map<String, String> data)
    {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("event", event);
        if (data != null)
            params.putAll(data);
        new ApiRequest(this.context, "api/event", 0, null).setParams(params).execute();
    }

    public boolean isUserRegistered()
    {
        return (!UserPreferences.getInstance(this.context).getAppUserId().isEmpty());
    }

    /** Stops the running requests with this tag; their listeners are not called. */
    public void stopApiByTag(String tag)
    {
        for (ApiRequest request : snapshot())
        {
            if (tag == null ? request.getTag() == null : tag.equals(request.getTag()))
                request.cancel();
        }
    }

    /** Stops every running request. The SDK caches nothing else. */
    public void clearApiData()
    {
        for (ApiRequest request : snapshot())
            request.cancel();
    }

    /** Clears the signed-in user's profile and the SDK's request data. */
    public void logoutUser()
    {
        UserPreferences.getInstance(this.context).clearProfile();
        clearApiData();
    }

    public String getDeviceType()
    {
        return (UserPreferences.getInstance(this.context).getDeviceType());
    }

    public void setDeviceType(String deviceType)
    {
        UserPreferences.getInstance(this.context).setDeviceType(deviceType);
    }

    /** Stores the newest last known location when a location permission is held. */
    public void updateUserLocation(Activity activity)
    {
        if (activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return;
        Location location = null;
        for (String provider : locationManager.getProviders(true))
        {
            Location lastKnown = locationManager.getLastKnownLocation(provider);
            if (lastKnown != null && (location == null || lastKnown.getTime() > location.getTime()))
                location = lastKnown;
        }
        if (location == null)
            return;
        UserPreferences userPreferences = UserPreferences.getInstance(activity);
        userPreferences.setLatitude(String.valueOf(location.getLatitude()));
        userPreferences.setLongitude(String.valueOf(location.getLongitude()));
    }

    private List<ApiRequest> snapshot()
    {
        synchronized (this.pendingRequests)
        {
            return (new ArrayList<>(this.pendingRequests));
        }
    }
}
