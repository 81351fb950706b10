// Stand-in for Fast Android Networking's AndroidNetworking (obfuscated as com.b.a_2).
package com.b;

/** Entry point for network requests. */
public class a_2 {

    /** A download of url into dirPath/fileName. */
    public static ANRequest.DownloadBuilder a(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }
}
