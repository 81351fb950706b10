package com.bralalia.android.mobile.services;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.bralalia.android.library.ttc.api.ApiResultListener;
import com.bralalia.android.library.ttc.main.InteractiveSDK;
import com.bralalia.android.library.ttc.model.ContentListResponse;
import com.bralalia.android.library.ttc.model.ContentLounge;
import com.bralalia.android.library.ttc.model.ContentVideoResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

/**
 * The player of TTPlayerService: plays a list of programs, or one video item, with a MediaPlayer
 * and reports to LandingActivity on the local channel.
 */
public class TTPlayer {

    /** True while a list item plays, false for a video item from setContentItem. */
    public boolean audioMode = true;

    private final TTPlayerService service;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private ContentListResponse contentList;
    private int currentIndex = -1;
    private ContentVideoResponse contentItem;
    private boolean prepared;
    private boolean playWhenReady;
    private int bufferPercentage;
    private int audioTrack;
    private long lastPosition;
    private final HashSet<ContentVideoResponse.InteractAction> firedActions = new HashSet<>();
    /** The interact actions of the item that plays: the video item's, or a list item's from 203. */
    private ArrayList<ContentVideoResponse.InteractAction> interactActions;
    private final InteractiveSDK<TTPlayerService> sdk;

    /**
     * Sends each interact action of the item once, when playback reaches its time, and
     * runs every 250 ms while playing.
     */
    private final Runnable actionPoller = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) {
                return;
            }
            long position = getCurrentPosition();
            if (interactActions != null) {
                for (ContentVideoResponse.InteractAction action : interactActions) {
                    if (action.getTime() > lastPosition && action.getTime() <= position && firedActions.add(action)) {
                        send(TTPlayerService.message("interact_action").putExtra("action", action.getAction()));
                    }
                }
            }
            lastPosition = position;
            handler.postDelayed(this, 250L);
        }
    };

    TTPlayer(TTPlayerService service) {
        this.service = service;
        this.sdk = new InteractiveSDK<>(service);
        this.mediaPlayer.setOnPreparedListener(mp -> {
            this.prepared = true;
            if (!this.audioMode) {
                applyAudioTrack();
            }
            if (this.playWhenReady) {
                start();
            }
        });
        this.mediaPlayer.setOnCompletionListener(mp -> {
            // The list goes on with its next item (also after a video item); past its end it stops
            // unless loop mode is on.
            int next = nextIndex(1);
            if (next != -1) {
                playItem(next);
            } else {
                stopped();
            }
        });
        this.mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> this.bufferPercentage = percent);
        this.mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            this.prepared = false;
            mp.reset();
            send(TTPlayerService.message("message.error").putExtra("error", "Cannot play " + currentName() + " (error " + what + ")"));
            stopped();
            return true;
        });
    }

    /**
     * Loads the list and plays its item at position.
     */
    void playContent(ContentListResponse list, int position) {
        this.contentList = list;
        playItem(position);
    }

    /**
     * Plays one video item. The list stays loaded: next, previous and the item's end go back to it.
     */
    public void setContentItem(ContentVideoResponse item, boolean playWhenReady) {
        this.contentItem = item;
        this.audioMode = false;
        this.firedActions.clear();
        this.interactActions = item.getInteract_actions();
        prepare(item.getContent_url(), playWhenReady);
    }

    /** action.play: play or pause. */
    void togglePlayback() {
        if (!this.prepared) {
            return;
        }
        if (this.mediaPlayer.isPlaying()) {
            pausePlayback();
        } else {
            start();
        }
    }

    /** action.next (1) and action.prev (-1). */
    void skip(int step) {
        int index = nextIndex(step);
        if (index != -1) {
            playItem(index);
        }
    }

    public void pausePlayback() {
        if (isPlaying()) {
            this.mediaPlayer.pause();
            stopped();
        }
    }

    public boolean isPlaying() {
        return this.prepared && this.mediaPlayer.isPlaying();
    }

    public void seekTo(long position) {
        if (this.prepared) {
            this.mediaPlayer.seekTo((int) position);
            // Actions between here and the target are skipped, not sent.
            this.lastPosition = position;
        }
    }

    public long getCurrentPosition() {
        return this.prepared ? this.mediaPlayer.getCurrentPosition() : 0L;
    }

    public long getDuration() {
        return this.prepared ? this.mediaPlayer.getDuration() : 0L;
    }

    public int getBufferPercentage() {
        return this.bufferPercentage;
    }

    /** The index of the list item, or -1 when no list is loaded. */
    public int getCurrentWindowIndex() {
        return this.currentIndex;
    }

    public List<ContentLounge> getPlaylist() {
        return this.contentList == null ? null : this.contentList.getList();
    }

    public int getPlayListLength() {
        return getPlaylist() == null ? 0 : getPlaylist().size();
    }

    public ContentListResponse getContentList() {
        return this.contentList;
    }

    /**
     * LandingActivity sets itself on resume and null on pause. While it is in front its volume
     * keys control the music, also between tracks.
     */
    public void setActivity(Activity activity) {
        if (activity != null) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    /** The audio tracks of the video item; empty for list items. */
    public ArrayList<String> getAudioTracks() {
        if (this.audioMode || this.contentItem.getAudio_tracks() == null) {
            return new ArrayList<>();
        }
        return this.contentItem.getAudio_tracks();
    }

    public void selectAudioTrack(int index) {
        this.audioTrack = index;
        if (this.prepared && !this.audioMode) {
            applyAudioTrack();
        }
    }

    void release() {
        this.handler.removeCallbacks(this.actionPoller);
        this.prepared = false;
        this.mediaPlayer.release();
    }

    private void playItem(int index) {
        this.currentIndex = index;
        this.contentItem = null;
        this.audioMode = true;
        this.interactActions = null;
        prepare(getPlaylist().get(index).getContent_url(), true);
        // A list item's interact actions come with its content item.
        HashMap<String, String> params = new HashMap<>();
        params.put("program_id", getPlaylist().get(index).getId());
        this.sdk.newRequest(203).setParams(params).setTag("PLAYER_CONTENT_TAG").setListener(new ApiResultListener() {
            @Override
            public void onApiResult(int apiId, Object data) {
                interactActions = ((ContentVideoResponse) data).getInteract_actions();
            }

            @Override
            public void onApiError(int apiId, String error) {
            }

            @Override
            public void onProgressUpdate(int apiId, long total, long current) {
            }
        }).execute();
    }

    private void prepare(String url, boolean playWhenReady) {
        this.handler.removeCallbacks(this.actionPoller);
        // The answer for an item that no longer plays is dropped.
        this.sdk.stopApiByTag("PLAYER_CONTENT_TAG");
        this.prepared = false;
        this.playWhenReady = playWhenReady;
        this.bufferPercentage = 0;
        this.lastPosition = -1L;
        this.mediaPlayer.reset();
        try {
            this.mediaPlayer.setDataSource(url);
            this.mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            this.mediaPlayer.reset();
            send(TTPlayerService.message("message.error").putExtra("error", "Cannot play " + currentName()));
            stopped();
        }
    }

    private void start() {
        this.mediaPlayer.start();
        send(TTPlayerService.message("message.play").putExtra("currentPosition", this.currentIndex));
        this.service.updateNotification(currentName());
        this.handler.removeCallbacks(this.actionPoller);
        this.handler.postDelayed(this.actionPoller, 250L);
    }

    /** Paused, at the end of the list, or failed. */
    private void stopped() {
        this.handler.removeCallbacks(this.actionPoller);
        send(TTPlayerService.message("message.pause").putExtra("currentPosition", this.currentIndex));
        this.service.updateNotification(currentName());
    }

    /**
     * The index step away in the list, a random other one in shuffle mode, or -1 past either end
     * when loop mode is off.
     */
    private int nextIndex(int step) {
        int size = getPlayListLength();
        if (size == 0) {
            return -1;
        }
        if (this.service.getShuffleMode() && size > 1) {
            int index = this.random.nextInt(size - 1);
            return index >= this.currentIndex ? index + 1 : index;
        }
        int index = this.currentIndex + step;
        if (index >= 0 && index < size) {
            return index;
        }
        return this.service.getLoopMode() ? (index + size) % size : -1;
    }

    /**
     * Selects the chosen audio track when the media has that many.
     */
    private void applyAudioTrack() {
        MediaPlayer.TrackInfo[] tracks = this.mediaPlayer.getTrackInfo();
        int audioTrackIndex = 0;
        for (int i = 0; i < tracks.length; i++) {
            if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO && audioTrackIndex++ == this.audioTrack) {
                this.mediaPlayer.selectTrack(i);
                return;
            }
        }
    }

    private String currentName() {
        if (!this.audioMode) {
            return this.contentItem.getName();
        }
        return getPlaylist().get(this.currentIndex).getName();
    }

    private void send(android.content.Intent intent) {
        LocalBroadcastManager.getInstance(this.service).sendBroadcast(intent);
    }
}
