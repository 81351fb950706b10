// Stand-in for Fast Android Networking's DownloadListener.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

/** Hears how a download ended, on the main thread. */
public interface DownloadListener {

    /** The file is complete. */
    void onDownloadComplete();

    void onError(ANError error);
}
