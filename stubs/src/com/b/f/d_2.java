// Stand-in for Fast Android Networking's DownloadListener (obfuscated as com.b.f.d_2).
package com.b.f;

import com.b.d.a_2;

/** Hears how a download ended, on the main thread. */
public interface d_2 {

    /** The file is complete. */
    void a();

    void a(a_2 error);
}
