// Stand-in for the YouTube Android Player API's YouTubeStandalonePlayer; opens the watch page.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Plays a video outside the app. */
public final class YouTubeStandalonePlayer {

    private YouTubeStandalonePlayer() {
    }

    /** A VIEW intent for the video's watch page, which a YouTube app or a browser opens. */
    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
            int timeMillis, boolean autoplay, boolean lightboxMode) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
    }
}
