package com.bralalia.android.mobile.listener;

/**
 * The screen that LandingActivity tells when data it shows has been refreshed. LandingActivity
 * holds one at a time, set through setProgramListener.
 */
public interface ProgramListener {

    /**
     * apiId is the request whose answer arrived; 201 means the channel tree.
     */
    void onChannelsRefresh(int apiId);
}
