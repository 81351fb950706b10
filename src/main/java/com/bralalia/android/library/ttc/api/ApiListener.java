package com.bralalia.android.library.ttc.api;

/**
 * Listener of an API request. The SDK calls it on the main thread.
 */
public interface ApiListener
{
    void onApiSuccess(int requestId, Object response);

    /** error is the server's error body, or null when nothing came back. */
    void onApiError(int requestId, String error);

    void onApiProgress(int requestId, long currentProgress, long total);
}
