package com.bralalia.android.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralalia.android.library.ttc.utils.UserPreferences;
import com.bralalia.android.mobile.AppHost;
import com.bralalia.android.mobile.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartRegistersLoadsConfigAndOpensLanding() throws Exception {
        ApiServer server = AppHost.server();
        LandingActivity landing = AppHost.landing();
        String userId = UserPreferences.getInstance(landing).getAppUserId();
        assertTrue(server.getUsers().containsValue(userId));
        assertTrue(AppPreferences.getInstance(landing).isAppConfigSet());
        assertEquals("ALL", landing.channels.get(0).getName());
    }
}
