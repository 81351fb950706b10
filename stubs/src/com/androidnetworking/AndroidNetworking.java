// Stand-in for Fast Android Networking's AndroidNetworking.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

/** Entry point for network requests. */
public class AndroidNetworking {

    /** A download of url into dirPath/fileName. */
    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }
}
