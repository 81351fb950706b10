package com.bralalia.android.library.ttc.api;

/**
 * The other listener form of an API request; its progress gives the total before the current
 * value. The SDK calls it on the main thread.
 */
public interface ApiResultListener
{
    void onApiResult(int apiId, Object data);

    /** error is the server's error body, or null when nothing came back. */
    void onApiError(int apiId, String error);

    void onProgressUpdate(int apiId, long total, long current);
}
