package com.bralalia.android.mobile.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.bralalia.android.library.ttc.model.ContentListResponse;
import com.bralalia.android.mobile.activity.LandingActivity;
import com.bralalia.android.mobile.application.TeleTangoApplication;

/**
 * The audio player service: started and bound by LandingActivity. It owns the player, acts on the
 * activity's action broadcasts and shows the playback notification.
 */
public class TTPlayerService extends Service {

    private static final String CHANNEL = "teletango_local_broadcast";
    private static final String PREFIX = "com.bralalia.android.mobile.";
    private static final String NOTIFICATION_CHANNEL = "teletango_player";
    private static final int NOTIFICATION_ID = 101;

    public TTPlayer player;
    private final IBinder binder = new PlayerBinder();
    private String channelIds;
    private boolean loopEnabled;
    private boolean shuffleEnabled;

    /**
     * Acts on the activity's actions only, so the service's own messages on the channel are
     * ignored.
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            if (intent.getIntExtra("responseCode", 0) != 200 || message == null) {
                return;
            }
            switch (message) {
                case PREFIX + "action.play":
                    player.togglePlayback();
                    break;
                case PREFIX + "action.next":
                    player.skip(1);
                    break;
                case PREFIX + "action.prev":
                    player.skip(-1);
                    break;
                case PREFIX + "action.activity_foreground_response":
                    if (!player.isPlaying()) {
                        stopForeground(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public class PlayerBinder extends Binder {
        public TTPlayerService getService() {
            return TTPlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.player = new TTPlayer(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.actionReceiver, new IntentFilter(CHANNEL));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.actionReceiver);
        // The player goes away with the service, so a screen still showing its list closes.
        if (this.player.getPlayListLength() > 0) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(message("message.close"));
        }
        this.player.release();
        stopForeground(true);
        super.onDestroy();
    }

    public void playContent(String channelIds, ContentListResponse list, int position) {
        this.channelIds = channelIds;
        this.player.playContent(list, position);
    }

    /**
     * 1 loops the list, 2 stops after its last item.
     */
    public void setRepeatMode(int mode) {
        this.loopEnabled = mode == 1;
    }

    public void setShuffleEnabled(boolean enabled) {
        this.shuffleEnabled = enabled;
    }

    public boolean getLoopMode() {
        return this.loopEnabled;
    }

    public boolean getShuffleMode() {
        return this.shuffleEnabled;
    }

    /**
     * A message on the local channel, with the extras every message carries.
     */
    static Intent message(String message) {
        Intent intent = new Intent(CHANNEL);
        intent.putExtra("responseCode", 200);
        intent.putExtra("message", PREFIX + message);
        return intent;
    }

    /**
     * Called by the player when playback starts or stops.
     */
    void updateNotification(String title) {
        // Foreground probe: a resumed LandingActivity answers it, and TeleTangoApplication knows
        // the other screens in front. When playback has stopped and a screen of the app is in
        // front the notification is removed, as the app shows the player itself; otherwise it
        // stays as the way back to the list.
        LocalBroadcastManager.getInstance(this).sendBroadcast(message("message.activity_foreground_request"));
        if (this.player.isPlaying()) {
            startForeground(NOTIFICATION_ID, buildNotification(title));
            return;
        }
        stopForeground(((TeleTangoApplication) getApplication()).getForegroundActivity() != null);
    }

    private Notification buildNotification(String title) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL, "Player", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, NOTIFICATION_CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        // A tap brings LandingActivity back with the channels of the list that plays.
        Intent intent = new Intent(this, LandingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("intent_from", "player_type_audio");
        intent.putExtra("folder_id", this.channelIds);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        return builder.setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(title)
                .setContentIntent(contentIntent)
                .build();
    }
}
