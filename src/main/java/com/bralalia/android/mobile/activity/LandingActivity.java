/*
 * Hosts the landing screen. It swaps the lounge, program, description and notification fragments,
 * keeps a channel tree of up to three levels in memory and in preferences, and drives a mini audio
 * player bound to TTPlayerService. Playback commands go out as local broadcasts, and state changes
 * come back on the same action through playbackReceiver, which is registered only between onResume
 * and onPause. The service is bound in onResume and unbound in onStop. Channel lists come from
 * request 201, gain the Schedule and ALL entries, and are cached as JSON through DatabaseHelper;
 * selectChannel turns a chosen id into saved positions, style preferences and the channelIds
 * string that playContent passes on. Interstitial ads can come before a channel switch and before
 * exit, and SDK results return through the ApiListener callbacks, keyed by request code.
 */
package com.bralalia.android.mobile.activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalia.android.library.ttc.api.ApiListener;
import com.bralalia.android.library.ttc.main.InteractiveSDK;
import com.bralalia.android.library.ttc.model.Channel;
import com.bralalia.android.library.ttc.model.ContentListResponse;
import com.bralalia.android.library.ttc.model.ContentVideoResponse;
import com.bralalia.android.library.ttc.model.GenericListResponse;
import com.bralalia.android.library.ttc.utils.DebugUtils;
import com.bralalia.android.library.ttc.utils.FeatureGate;
import com.bralalia.android.library.ttc.utils.TTWebViewActivity;
import com.bralalia.android.library.ttc.utils.UserPreferences;
import com.bralalia.android.mobile.listener.ProgramListener;
import com.bralalia.android.mobile.lounge.LoungeDescriptionFragment;
import com.bralalia.android.mobile.lounge.LoungeFragment;
import com.bralalia.android.mobile.lounge.LoungeProgramFragment;
import com.bralalia.android.mobile.lounge.NotificationFragment;
import com.bralalia.android.mobile.services.TTPlayerService;
import com.bralalia.android.mobile.util.AppPreferences;
import com.bralalia.android.mobile.util.DatabaseHelper;
import com.bralalia.android.mobile.util.LogoutHelper;
import com.bralalia.android.mobile.util.NotificationHelper;
import com.bralalia.android.mobile.util.UiHelper;
import com.bralalia.android.mobile.util.WebPopupDialog;
import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.white.sony.hamari_ak.R;

import e.a.f;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApiListener, so each request issued here with setListener(this) reports to
 * onApiSuccess or onApiError. It also implements LoungeDescriptionListener, whose getContentUrl
 * and clearContentUrl expose videoUrl.
 */
public class LandingActivity
  extends AppCompatActivity
  implements ApiListener, LoungeDescriptionFragment.LoungeDescriptionListener
{
  /**
   * Set to this in init, so it is null until onCreate has run. Most toasts, dialogs and
   * LocalBroadcastManager lookups in this class go through it.
   */
  Context context;
  ImageView backgroundView;
  ImageView playButton;
  ImageView audioFullScreenView;
  public RelativeLayout playerLayout;
  TextView currentTimeText;
  TextView endTimeText;
  SeekBar progressBar;
  /**
   * Created lazily by startProgressUpdates; stopProgressUpdates allows it to still be null.
   */
  Handler handler;
  /**
   * Only broadcasts the play action. The icon changes later, when playbackReceiver gets the play
   * or pause message back.
   */
  View.OnClickListener playClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      LandingActivity.this.sendPlayBroadcast();
    }
  };
  /**
   * Next and previous work like play: they only broadcast an action and leave index and icon
   * updates to playbackReceiver.
   */
  View.OnClickListener nextClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      LandingActivity.this.sendNextBroadcast();
    }
  };
  View.OnClickListener prevClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      LandingActivity.this.sendPrevBroadcast();
    }
  };
  /**
   * Loop is cleared before shuffle is toggled, so these two buttons keep at most one mode on. Both
   * calls need a non-null playerService.
   */
  View.OnClickListener shuffleClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      LandingActivity.this.setLoopMode(false);
      LandingActivity.this.setShuffleMode(!LandingActivity.this.shuffleEnabled);
    }
  };
  View.OnClickListener loopClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      // This is the mirror of shuffleClickListener. Shuffle is cleared before loop is toggled.
      LandingActivity.this.setShuffleMode(false);
      LandingActivity.this.setLoopMode(!LandingActivity.this.loopEnabled);
    }
  };
  ImageView forwardButton;
  ImageView backwardButton;
  ImageView loopButton;
  ImageView shuffleButton;
  /**
   * Holds the value last given to setLoopMode. The toggle listeners invert it, so it has to stay
   * in step with the icon.
   */
  boolean loopEnabled;
  /**
   * Selects the entry at index 1 of channels with showAd true, then re-checks the mini player's
   * visibility.
   */
  View.OnClickListener channelClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      LandingActivity.this.selectChannel(LandingActivity.this.channels.get(1).getId(), true);
      LandingActivity.this.updatePlayerVisibility();
    }
  };
  boolean shuffleEnabled;
  SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener()
  {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
      // Only user drags move the player. The 500 ms updater calls setProgress with fromUser false,
      // so its own updates never reach seekTo. Progress is in milliseconds because
      // startProgressUpdates sets the bar's max to the duration.
      if ((fromUser) && (LandingActivity.this.playerService != null) && (LandingActivity.this.playerService.player != null)) {
        LandingActivity.this.playerService.player.seekTo(progress);
      }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
  };
  Runnable progressUpdater = new Runnable()
  {
    @Override
    public void run()
    {
      // Each run needs a bound player that is still playing, so the chain stops by itself once
      // playback pauses or the service goes away.
      if ((LandingActivity.this.playerService != null) && (LandingActivity.this.playerService.player != null) && (LandingActivity.this.playerService.player.isPlaying()))
      {
        LandingActivity.this.progressBar.setProgress((int)LandingActivity.this.playerService.player.getCurrentPosition());
        // The buffer percentage is scaled to the bar's millisecond range. For example, 40 percent
        // of a 200000 ms track gives a secondary progress of 80000.
        LandingActivity.this.progressBar.setSecondaryProgress(LandingActivity.this.playerService.player.getBufferPercentage() * (int)LandingActivity.this.playerService.player.getDuration() / 100);
        LandingActivity.this.currentTimeText.setText(LandingActivity.this.formatTime(LandingActivity.this.playerService.player.getCurrentPosition()));
        // Posts itself again every 500 ms while playing; after the chain stops, only
        // startProgressUpdates restarts it.
        LandingActivity.this.handler.postDelayed(LandingActivity.this.progressUpdater, 500L);
      }
    }
  };
  /**
   * Built once in startAndBindPlayerService from the application context and reused for both
   * starting and binding.
   */
  Intent serviceIntent;
  private ServiceConnection serviceConnection = new ServiceConnection()
  {
    @Override
    public void onBindingDied(ComponentName name)
    {
      DebugUtils.log("onBindingDied");
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
      DebugUtils.log("onServiceConnected");
      // The binder is cast to TTPlayerService.PlayerBinder, and the service it returns is the
      // playerService that every playback call here uses.
      TTPlayerService.PlayerBinder binder = (TTPlayerService.PlayerBinder)service;
      LandingActivity.this.playerService = binder.getService();
      LandingActivity.this.serviceBound = true;
      // If a track is already playing, the UI takes on the player's current window index.
      // Otherwise -1 marks no selection, and playContent then never treats a tap as resuming the
      // current item.
      if ((LandingActivity.this.playerService.player != null) && (LandingActivity.this.playerService.player.isPlaying()))
      {
        LandingActivity.this.currentIndex = LandingActivity.this.playerService.player.getCurrentWindowIndex();
        LandingActivity.this.onPlaybackStarted();
      }
      else
      {
        LandingActivity.this.currentIndex = -1;
      }
      LandingActivity.this.updatePlayerVisibility();
      if (LandingActivity.this.playerService.player != null) {
        // Hands this activity to the player. onPause clears it and onResume sets it again.
        LandingActivity.this.playerService.player.setActivity(LandingActivity.this);
      }
      if ((LandingActivity.this.playerService.player != null) && (!LandingActivity.this.playerService.player.isPlaying())) {
        // A paused player needs the play icon because bindViews set it only once, at creation.
        LandingActivity.this.playButton.setImageResource(android.R.drawable.ic_media_play);
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
      DebugUtils.log("onServiceDisconnected");
      // Only the flag is cleared; playerService keeps its last reference.
      LandingActivity.this.serviceBound = false;
    }
  };
  public TTPlayerService playerService;
  /**
   * True from onServiceConnected until onServiceDisconnected or the unbind in onStop. The polling
   * timers in playContent and onPostCreate wait for it.
   */
  public boolean serviceBound = false;
  public final String drawerOpenLeftTag = "drawer_open_left";
  public final String drawerOpenRightTag = "drawer_open_right";
  /**
   * Listens on the same local action that this activity sends on. Outgoing commands use '.action.'
   * message names, and only '.message.' names plus the interact action are matched here, so the
   * activity ignores its own sends. Any intent whose responseCode is not 200 is dropped.
   */
  private BroadcastReceiver playbackReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context broadcastContext, Intent intent)
    {
      int responseCode = intent.getIntExtra("responseCode", 0);
      String message = intent.getStringExtra("message");
      if (responseCode == 200)
      {
        if (message.equals("com.bralalia.android.mobile.message.play"))
        {
          UiHelper.dismissProgressDialog();
          // Play and pause carry the playlist position, which onPlaybackStarted and
          // onPlaybackPaused pass to playbackListener.
          LandingActivity.this.currentIndex = intent.getIntExtra("currentPosition", 0);
          LandingActivity.this.onPlaybackStarted();
          return;
        }
        if (message.equals("com.bralalia.android.mobile.message.pause"))
        {
          LandingActivity.this.currentIndex = intent.getIntExtra("currentPosition", 0);
          LandingActivity.this.onPlaybackPaused();
          return;
        }
        if (message.equals("com.bralalia.android.mobile.message.close"))
        {
          // Close ends the whole task. The service reference is dropped first so that
          // updatePlayerVisibility hides the player, then finishAffinity finishes this activity
          // and those below it in the task that share its affinity.
          LandingActivity.this.playerService = null;
          LandingActivity.this.updatePlayerVisibility();
          ActivityCompat.finishAffinity(LandingActivity.this);
          LandingActivity.this.finish();
          return;
        }
        if (message.equals("com.bralalia.android.mobile.message.error"))
        {
          UiHelper.dismissProgressDialog();
          DebugUtils.showToast(LandingActivity.this.context, intent.getStringExtra("error"));
          return;
        }
        if (message.equals("com.bralalia.android.mobile.message.activity_foreground_request"))
        {
          // The reply goes out on the same action. Because the receiver exists only from onResume
          // to onPause, a reply is sent only while this activity is resumed.
          Intent response = new Intent("teletango_local_broadcast");
          response.putExtra("responseCode", 200);
          response.putExtra("message", "com.bralalia.android.mobile.action.activity_foreground_response");
          LocalBroadcastManager.getInstance(LandingActivity.this.context).sendBroadcast(response);
          return;
        }
        if (message.equals("com.bralalia.android.mobile.interact_action"))
        {
          String action = intent.getStringExtra("action");
          LandingActivity.this.handleInteractAction(action);
        }
      }
    }
  };
  public f requestQueue;
  /**
   * Request code for the storage permission. onRequestPermissionsResult handles only this code
   * itself and passes the others to the superclass.
   */
  final int storagePermissionRequest = 122;
  /**
   * Id of the upload notification, which is cancelled when request 217 succeeds or fails.
   */
  final int uploadNotificationId = 102;
  /**
   * Written by downloadImage and read by startDownload, which may run later, after the permission
   * is granted.
   */
  String pendingDownloadUrl;
  public AppPreferences appPreferences;
  public FeatureGate featureFlags;
  /**
   * Playlist position of the current item, or -1 when nothing is selected. It is set from
   * broadcasts, onServiceConnected and playContent.
   */
  public int currentIndex = -1;
  /**
   * Top-level channel list. Entries can hold sub-channels, which can hold their own, and the code
   * here walks at most three levels. Filled from the cache in init and replaced by request 201.
   */
  public ArrayList<Channel> channels;
  public DatabaseHelper databaseHelper;
  /**
   * Comma-joined ids built by selectChannel and passed to the service by playContent.
   */
  public String channelIds;
  public UserPreferences userPreferences;
  public Gson gson;
  /**
   * Set in init and sent as unique_id when checking out of the lounge.
   */
  long startTime;
  public String drawerState;
  /**
   * Set by request 221; openLoungeDescription routes it, and clearContentUrl resets it.
   */
  public String videoUrl;
  double leftOffset;
  double rightOffset;
  LoungeFragment loungeFragment;
  /**
   * Created in onCreate. Network requests and analytics events in this class go through it, except
   * in handleButtonAction, which logs to the SDK it is given.
   */
  public InteractiveSDK interactiveSdk;
  ProgramListener programListener;
  InterstitialAd exitAd;
  InterstitialAd loungeAd;
  /**
   * Set when the lounge interstitial is shown. onResume uses it to show the program list once the
   * ad is gone, then clears it.
   */
  boolean loungeAdShown;
  PlaybackListener playbackListener;
  PlaybackStateListener playbackStateListener;
  NotificationHelper notificationHelper;
  public TutorialCallback tutorialCallback;
  private AdListener exitAdListener = new AdListener()
  {
    @Override
    public void onAdClosed()
    {
      // After the ad closes, a progress dialog stays up for one second before the task is
      // finished.
      UiHelper.showProgressDialog(LandingActivity.this.context, "Closing app", false);
      new Handler().postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          UiHelper.dismissProgressDialog();
          ActivityCompat.finishAffinity(LandingActivity.this);
          LandingActivity.this.finish();
        }
      }, 1000L);
    }

    @Override
    public void onAdFailedToLoad(int errorCode)
    {
      UiHelper.dismissProgressDialog();
      // Without an ad the app still exits: a lounge checkout is logged, the task finishes, and the
      // SDK's API data is cleared.
      LandingActivity.this.checkoutFromLounge();
      ActivityCompat.finishAffinity(LandingActivity.this);
      LandingActivity.this.finish();
      if (LandingActivity.this.interactiveSdk != null) {
        LandingActivity.this.interactiveSdk.clearApiData();
      }
    }

    @Override
    public void onAdLeftApplication() {}

    @Override
    public void onAdLoaded()
    {
      UiHelper.dismissProgressDialog();
      // The ad is shown as soon as it loads, and the impression is logged as an EXTERNAL_AD event
      // with a timestamp.
      LandingActivity.this.exitAd.show();
      HashMap<String, String> eventData = new HashMap<>();
      eventData.put("timestamp", String.valueOf(System.currentTimeMillis()));
      eventData.put("ad_type", "EXIT_INTERSTITIAL_AD");
      LandingActivity.this.interactiveSdk.logAppEvent("EXTERNAL_AD", eventData);
    }

    @Override
    public void onAdOpened() {}
  };

  /**
   * Builds a new interstitial each time exit is confirmed. exitAdListener then closes the app
   * whether the ad loads or fails.
   */
  private void loadExitAd()
  {
    this.exitAd = new InterstitialAd(this);
    this.exitAd.setAdUnitId(getString(R.string.LANDING_PAGE_ON_BACKPRESS_INTERSTITIAL_AD_UNIT_ID));
    this.exitAd.loadAd(new AdRequest.Builder().build());
    this.exitAd.setAdListener(this.exitAdListener);
  }

  /**
   * Looks up the mini player views and wires the click and seek listeners. It runs from init, so
   * these fields are null until onCreate has called it.
   */
  private void bindViews()
  {
    this.audioFullScreenView = findViewById(R.id.iv_audio_layout_full_screen);
    this.playerLayout = findViewById(R.id.playerLayout);
    this.playButton = findViewById(R.id.btnPlay);
    this.forwardButton = findViewById(R.id.iv_forward_song);
    this.backwardButton = findViewById(R.id.iv_bacword_song);
    this.loopButton = findViewById(R.id.iv_loop);
    this.shuffleButton = findViewById(R.id.iv_shuffle);
    this.playButton.setOnClickListener(this.playClickListener);
    this.currentTimeText = findViewById(R.id.time_current);
    this.endTimeText = findViewById(R.id.player_end_time);
    this.progressBar = findViewById(R.id.mediacontroller_progress);
    // mutate gives this bar its own drawable state, so the red tint does not spread to other bars
    // that share the drawable. Layer 1 of the progress drawable is then tinted white, while the
    // progress and the thumb stay red.
    Drawable progressDrawable = this.progressBar.getProgressDrawable().mutate();
    progressDrawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
    this.progressBar.setProgressDrawable(progressDrawable);
    ((LayerDrawable)this.progressBar.getProgressDrawable()).getDrawable(1).setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_IN);
    this.progressBar.getThumb().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
    this.progressBar.setOnSeekBarChangeListener(this.seekListener);
    this.progressBar.setSecondaryProgress(0);
    this.progressBar.setProgress(0);
    this.forwardButton.setOnClickListener(this.nextClickListener);
    this.backwardButton.setOnClickListener(this.prevClickListener);
    this.loopButton.setOnClickListener(this.loopClickListener);
    this.shuffleButton.setOnClickListener(this.shuffleClickListener);
    this.playButton.setImageResource(android.R.drawable.ic_media_play);
  }

  /**
   * Needs a bound service with a non-null player. Sets the bar's max to the track duration in
   * milliseconds, fills both time labels, and posts the updater.
   */
  private void startProgressUpdates()
  {
    this.progressBar.setMax((int)this.playerService.player.getDuration());
    this.currentTimeText.setText(formatTime(this.playerService.player.getCurrentPosition()));
    this.endTimeText.setText(formatTime(this.playerService.player.getDuration()));
    if (this.handler == null) {
      this.handler = new Handler();
    }
    this.handler.postDelayed(this.progressUpdater, 500L);
  }

  /**
   * Removes the pending post of the updater, which ends the chain until startProgressUpdates runs
   * again.
   */
  private void stopProgressUpdates()
  {
    if (this.handler != null) {
      this.handler.removeCallbacks(this.progressUpdater);
    }
  }

  private String formatTime(long millis)
  {
    StringBuilder builder = new StringBuilder();
    Formatter formatter = new Formatter(builder, Locale.getDefault());
    // The long is cast to int before dividing. For example, 3725000 ms gives 3725 s, which is 1 h
    // 2 min 5 s and prints as '1:02:05'; 65000 ms has no hours and prints as '01:05'.
    int totalSeconds = (int)millis / 1000;
    int seconds = totalSeconds % 60;
    int minutes = totalSeconds / 60 % 60;
    int hours = totalSeconds / 3600;
    builder.setLength(0);
    if (hours > 0) {
      return formatter.format("%d:%02d:%02d", new Object[] { Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds) }).toString();
    }
    return formatter.format("%02d:%02d", new Object[] { Integer.valueOf(minutes), Integer.valueOf(seconds) }).toString();
  }

  /**
   * Cancel only closes the dialog; only OK runs the listener.
   */
  private void showAlert(String message, DialogInterface.OnClickListener listener)
  {
    new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", listener).setNegativeButton("Cancel", null).create().show();
  }

  private void handleInteractAction(String action)
  {
    String scheme;
    if (action.contains("://")) {
      scheme = new ArrayList<>(Arrays.asList(action.split(":"))).get(0);
    } else {
      scheme = action;
    }
    String payload = action.replace(scheme + "://", "");
    if (scheme == null) {
      return;
    }
    switch (scheme)
    {
    case "modal_window":
    {
      WebPopupDialog popupDialog = new WebPopupDialog(this, payload);
      Window window = popupDialog.getWindow();
      // The popup covers the full window.
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      window.setGravity(Gravity.CENTER);
      popupDialog.show();
      break;
    }
    case "video":
    {
      String path = new ArrayList<>(Arrays.asList(action.split("//"))).get(1);
      List<String> parts = new ArrayList<>(Arrays.asList(path.split("/")));
      String programId = parts.get(0);
      String clipId = parts.get(1);
      fetchContentTag(programId);
      return;
    }
    case "skip":
    {
      String position = new ArrayList<>(Arrays.asList(action.split("//"))).get(1);
      if (position != null)
      {
        this.playerService.player.seekTo(Long.parseLong(position));
        return;
      }
      break;
    }
    case "pause":
      // Pause calls the player directly, not through a broadcast, so it needs a bound service and
      // a non-null player.
      this.playerService.player.pausePlayback();
      return;
    default:
      return;
    }
  }

  /**
   * Returns false only when the package has no launch intent. If starting the activity fails, it
   * shows a toast and still returns true.
   */
  private boolean launchAppByPackage(String packageName)
  {
    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
    if (launchIntent == null) {
      return false;
    }
    launchIntent.addCategory("android.intent.category.LAUNCHER");
    try
    {
      startActivity(launchIntent);
      return true;
    }
    catch (ActivityNotFoundException exception)
    {
      Toast.makeText(this.context, "No handler for this type of file.", Toast.LENGTH_LONG).show();
      return true;
    }
  }

  @Override
  public void onApiProgress(int requestCode, long progress, long total) {}

  /**
   * Dispatches on the request code given to newRequest. Codes 201, 203 and 221 come from
   * fetchAllFolders, fetchContentTag and fetchProgram. The progress dialog is dismissed first for
   * every code.
   */
  @Override
  public void onApiSuccess(int requestCode, Object response)
  {
    UiHelper.dismissProgressDialog();
    switch (requestCode)
    {
    case 104:
      // Logout clears the app login flags, the SDK user and LogoutHelper state. With mandatory
      // login the activity closes; otherwise the program list is shown again.
      this.appPreferences.setAppLoggedStatus(false);
      this.interactiveSdk.logoutUser();
      LogoutHelper.logout();
      this.appPreferences.setFacebookLoggedStatus(false);
      if (this.appPreferences.isLoginMandatory()) {
        finish();
      } else {
        showProgramFragment();
      }
      Toast.makeText(this.context, "Logout Successful", Toast.LENGTH_SHORT).show();
      return;
    case 201:
      // The new list replaces the old one, positions are repaired against it, and the Schedule and
      // ALL entries are added before it is cached. The JSON that init later reads back therefore
      // already holds those added entries.
      this.channels = ((GenericListResponse)response).getList();
      restoreChannelSelection();
      addSpecialChannels();
      if ((this.channels != null) && (!this.channels.isEmpty())) {
        this.databaseHelper.saveChannelResponse(this.gson.toJson(this.channels));
      }
      if (this.programListener != null) {
        this.programListener.onChannelsRefresh(201);
      }
      return;
    case 203:
      // Needs a bound service: the content returned for fetchContentTag goes straight into the
      // player.
      this.playerService.player.setContentItem((ContentVideoResponse)response, true);
      return;
    case 217:
      // Whether request 217 succeeds or fails, the upload notification is cancelled when a
      // notificationHelper exists.
      Toast.makeText(this.context, "Your content has been uploaded😊", Toast.LENGTH_SHORT).show();
      if (this.notificationHelper != null) {
        this.notificationHelper.cancelNotification(this.uploadNotificationId);
      }
      return;
    case 221:
      // The program response is taken as a URL string and sent to openLoungeDescription to choose
      // a fragment or a web view.
      this.videoUrl = ((String)response);
      openLoungeDescription();
      return;
    default:
      return;
    }
  }

  /**
   * Only 203 and 217 show anything to the user; any other failure just dismisses the progress
   * dialog.
   */
  @Override
  public void onApiError(int requestCode, String error)
  {
    UiHelper.dismissProgressDialog();
    switch (requestCode)
    {
    case 203:
      DebugUtils.showToast(this.context, "Oh! Snap v5/programs Something went wrong");
      return;
    case 217:
      Toast.makeText(this.context, "Oh! Snap 😔 Something went wrong", Toast.LENGTH_SHORT).show();
      if (this.notificationHelper != null) {
        this.notificationHelper.cancelNotification(this.uploadNotificationId);
      }
      return;
    default:
      return;
    }
  }

  public void handleButtonAction(InteractiveSDK sdk, String buttonData, String eventName, HashMap<String, String> eventData)
  {
    if (eventData == null) {
      eventData = new HashMap<>();
    }
    eventData.put("button_data", buttonData);
    // button_data is stored before this check, but a null or empty value returns without logging
    // any event.
    if ((buttonData == null) || (buttonData.isEmpty())) {
      return;
    }
    try
    {
      String buttonType;
      if (buttonData.startsWith("com."))
      {
        DebugUtils.log("LAUNCH " + launchAppByPackage(buttonData));
        buttonType = "ACTION_APP";
      }
      else if (buttonData.startsWith("app://"))
      {
        DebugUtils.log("LAUNCH " + launchAppByPackage(buttonData.replace("app://", "")));
        buttonType = "ACTION_APP";
      }
      else if ((buttonData.startsWith("http://")) || (buttonData.startsWith("https://")))
      {
        Intent intent = new Intent(this.context, TTWebViewActivity.class);
        intent.putExtra("url", buttonData);
        startActivity(intent);
        buttonType = "ACTION_WEBLINK";
      }
      else if (buttonData.startsWith("weblink://"))
      {
        String url = buttonData.replace("weblink://", "");
        Intent intent = new Intent(this.context, TTWebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        buttonType = "ACTION_WEBLINK";
      }
      else if (buttonData.contains("twitter"))
      {
        buttonData.replace("twitter://", "");
        buttonType = "ACTION_TWITTER";
      }
      else if (buttonData.startsWith("sms"))
      {
        Intent intent = null;
        String[] parts = buttonData.split("://")[1].split("/");
        if (parts.length > 0) {
          intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + parts[0]));
        }
        if (parts.length > 1) {
          intent.putExtra("sms_body", parts[1]);
        }
        if (intent != null) {
          startActivity(intent);
        }
        buttonType = "ACTION_SMS";
      }
      else if (buttonData.startsWith("email"))
      {
        Intent intent = null;
        String[] parts = buttonData.split("://")[1].split("/");
        if (parts.length > 0) {
          intent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:" + parts[0]));
        }
        if (parts.length > 1) {
          intent.putExtra("android.intent.extra.SUBJECT", parts[1]);
        }
        if (parts.length > 2) {
          intent.putExtra("android.intent.extra.TEXT", parts[2]);
        }
        if (intent != null) {
          startActivity(intent);
        }
        buttonType = "ACTION_EMAIL";
      }
      else if (buttonData.startsWith("tel"))
      {
        String number = buttonData.replace("//", "");
        Intent intent = new Intent("android.intent.action.DIAL");
        intent.setData(Uri.parse(number));
        startActivity(intent);
        buttonType = "ACTION_CALL";
      }
      else
      {
        Intent intent = new Intent(this.context, TTWebViewActivity.class);
        intent.putExtra("url", buttonData);
        startActivity(intent);
        buttonType = "ACTION_WEBLINK";
      }
      eventData.put("button_type", buttonType);
    }
    catch (IndexOutOfBoundsException exception)
    {
      exception.printStackTrace();
    }
    sdk.logAppEvent(eventName, eventData);
  }

  @Override
  public String getContentUrl()
  {
    // Returns the URL set by request 221; clearContentUrl resets it to null.
    return this.videoUrl;
  }

  @Override
  public void clearContentUrl()
  {
    this.videoUrl = null;
  }

  /**
   * Runs from onCreate after setContentView, because it looks up views. It loads preferences and
   * the feature gate, restores any cached channel list and repairs the saved positions against it,
   * records startTime, and binds the player views.
   */
  void init()
  {
    this.context = this;
    this.appPreferences = AppPreferences.getInstance(this.context);
    this.userPreferences = UserPreferences.getInstance(this.context);
    this.featureFlags = new FeatureGate(this.context);
    this.gson = new Gson();
    this.leftOffset = -500.0D;
    this.rightOffset = -500.0D;
    this.loungeAdShown = false;
    this.backgroundView = findViewById(R.id.img_landing_background);
    this.gson = new Gson();
    this.databaseHelper = DatabaseHelper.getInstance(this);
    String channelResponse = this.databaseHelper.getChannelResponse();
    if (channelResponse != null)
    {
      // Gson needs the TypeToken to rebuild a list of Channel objects from the JSON that
      // onApiSuccess cached.
      this.channels = this.gson.fromJson(channelResponse, new TypeToken<List<Channel>>() {}.getType());
      restoreChannelSelection();
    }
    this.startTime = System.currentTimeMillis();
    bindViews();
  }

  /**
   * Copies a channel's colours, layout and upload and go-live permissions into AppPreferences. The
   * program title colour is written twice, and the second write, from getProgram_title_color, is
   * the one that stays.
   */
  void saveChannelPrefs(Channel channel)
  {
    this.appPreferences.setLoungeFilterChannelName(channel.getName());
    this.appPreferences.setLoungeFilterChannelId(channel.getId());
    this.appPreferences.setActivityHeaderColor(channel.getLounge_header_background_color());
    this.appPreferences.setLoungeProgramTitleTextColor(channel.getLounge_channel_title_text_color());
    this.appPreferences.setActivityBackgroundGradientColorStart(channel.getBackground_color_start());
    this.appPreferences.setActivityBackgroundGradientColorCenter(channel.getBackground_color_center());
    this.appPreferences.setActivityBackgroundGradientColorEnd(channel.getBackground_color_end());
    this.appPreferences.setShowTimeText(channel.isTime_reference());
    String layoutType;
    // A channel without a layout type falls back to BRICK_WALL.
    if (channel.getLayout_type() != null) {
      layoutType = channel.getLayout_type();
    } else {
      layoutType = "BRICK_WALL";
    }
    this.appPreferences.setLoungeLayoutType(layoutType);
    this.appPreferences.setActivityHeaderColor(channel.getLounge_header_background_color());
    this.appPreferences.setLoungeProgramTitleTextColor(channel.getProgram_title_color());
    this.appPreferences.setPublishItemAllowed(channel.isUser_uploadable());
    this.appPreferences.setGoLiveAllowed(channel.isUser_go_live());
  }

  public void fetchAllFolders()
  {
    // Request 201; the list comes back in onApiSuccess, which also tells programListener.
    this.interactiveSdk.newRequest(201).setParams(null).setListener(this).setTag("API_GET_ALL_FOLDERS_TAG").execute();
  }

  /**
   * Adds extra entries to the fetched tree in this order. A Schedule channel with id '00' is
   * appended when feature 2002 is on, an ALL channel goes to index 0 when enabled, and each parent
   * with sub-channels gets an ALL child at index 0. The top-level ALL moves every fetched channel
   * down one place. Nothing happens on a null or empty list.
   */
  void addSpecialChannels()
  {
    if ((this.channels == null) || (this.channels.isEmpty())) {
      return;
    }
    if (this.featureFlags.isFeatureEnabled(2002))
    {
      Channel scheduleChannel = new Channel();
      scheduleChannel.setId("00");
      scheduleChannel.setName("Schedule");
      scheduleChannel.setProgram_title_color("591B61");
      scheduleChannel.setLounge_header_background_color("591B61");
      scheduleChannel.setLogoUrl("https://cdn.example/webroot/images/epg_icon.png");
      this.channels.add(scheduleChannel);
    }
    if (this.appPreferences.isShowChannelAll())
    {
      Channel allChannel = new Channel();
      try
      {
        // The ALL settings come from a JSON string in preferences. Any missing key raises
        // JSONException, and the whole channel then falls back to resource values with id '-1',
        // the id that selectChannel handles like a null id.
        JSONObject settings = new JSONObject(this.appPreferences.getChannelAllSettings());
        allChannel.setId(settings.getString("id"));
        allChannel.setName(settings.getString("name"));
        allChannel.setProgram_title_color(settings.getString("program_title_color"));
        allChannel.setLounge_header_background_color(settings.getString("lounge_header_background_color"));
        allChannel.setLounge_channel_title_text_color(settings.getString("lounge_channel_title_text_color"));
        allChannel.setChannel_bouquet_color_code(settings.getString("channel_bouquet_color_code"));
        allChannel.setBackground_color_start(settings.getString("background_color_start"));
        allChannel.setBackground_color_center(settings.getString("background_color_center"));
        allChannel.setBackground_color_end(settings.getString("background_color_end"));
        allChannel.setLayout_type(settings.getString("layout_type"));
        allChannel.setTime_reference(settings.getBoolean("time_reference"));
        allChannel.setLocation_reference(settings.getString("location_reference"));
        allChannel.setLogoUrl(settings.getString("logo_url"));
        allChannel.setUser_uploadable(settings.getBoolean("user_uploadable"));
        allChannel.setUser_go_live(settings.getBoolean("user_go_live"));
        allChannel.setChannelAll(true);
      }
      catch (JSONException exception)
      {
        exception.printStackTrace();
        allChannel.setId("-1");
        allChannel.setName("ALL");
        allChannel.setProgram_title_color(getResources().getString(R.string.channel_all_color));
        allChannel.setLounge_header_background_color(getResources().getString(R.string.channel_all_color));
        allChannel.setLounge_channel_title_text_color("FFFFFF");
        allChannel.setChannel_bouquet_color_code(getResources().getString(R.string.channel_all_color));
        allChannel.setBackground_color_start(getResources().getString(R.string.channel_all_color));
        allChannel.setBackground_color_center(getResources().getString(R.string.channel_all_color));
        allChannel.setBackground_color_end(getResources().getString(R.string.channel_all_color));
        allChannel.setLayout_type(getResources().getString(R.string.channel_all_layout_type));
        allChannel.setTime_reference(false);
        allChannel.setLocation_reference("0");
        allChannel.setLogoUrl(getResources().getString(R.string.channel_all_image_url));
        allChannel.setUser_uploadable(false);
        allChannel.setUser_go_live(false);
        allChannel.setChannelAll(true);
      }
      this.channels.add(0, allChannel);
    }
    if (this.appPreferences.isShowSubChannelAll())
    {
      // This loop also visits the top-level ALL and Schedule entries; they get a child ALL only if
      // they have sub-channels.
      for (int j = 0; j < this.channels.size(); j++)
      {
        if ((this.channels.get(j).getSubChannels() != null) && (!this.channels.get(j).getSubChannels().isEmpty()))
        {
          Channel allChannel = new Channel();
          // A child ALL takes its parent's id, so choosing that id in selectChannel matches the
          // parent at the top level.
          allChannel.setId(this.channels.get(j).getId());
          allChannel.setName("ALL");
          allChannel.setProgram_title_color(this.channels.get(j).getProgram_title_color());
          allChannel.setLounge_header_background_color(this.channels.get(j).getLounge_header_background_color());
          allChannel.setLounge_channel_title_text_color(this.channels.get(j).getLounge_channel_title_text_color());
          allChannel.setChannel_bouquet_color_code(this.channels.get(j).getChannel_bouquet_color_code());
          allChannel.setLayout_type(this.channels.get(j).getLayout_type());
          allChannel.setTime_reference(this.channels.get(j).isTime_reference());
          allChannel.setLocation_reference(this.channels.get(j).getLocation_reference());
          allChannel.setLogoUrl(this.channels.get(0).getLogoUrl());
          allChannel.setUser_uploadable(this.channels.get(j).isUser_uploadable());
          allChannel.setUser_go_live(this.channels.get(j).isUser_go_live());
          allChannel.setChannelAll(true);
          this.channels.get(j).getSubChannels().add(0, allChannel);
          // The same happens one level lower: each sub-channel with children gets an ALL child at
          // index 0 that carries its id.
          for (int i = 0; i < this.channels.get(j).getSubChannels().size(); i++)
          {
            if ((this.channels.get(j).getSubChannels().get(i).getSubChannels() != null) && (!this.channels.get(j).getSubChannels().get(i).getSubChannels().isEmpty()))
            {
              Channel subAllChannel = new Channel();
              subAllChannel.setId(this.channels.get(j).getSubChannels().get(i).getId());
              subAllChannel.setName("ALL");
              subAllChannel.setLounge_header_background_color(this.channels.get(j).getSubChannels().get(i).getLounge_header_background_color());
              subAllChannel.setLounge_channel_title_text_color(this.channels.get(j).getSubChannels().get(i).getLounge_channel_title_text_color());
              subAllChannel.setChannel_bouquet_color_code(this.channels.get(j).getSubChannels().get(i).getChannel_bouquet_color_code());
              subAllChannel.setLayout_type(this.channels.get(j).getSubChannels().get(i).getLayout_type());
              subAllChannel.setTime_reference(this.channels.get(j).getSubChannels().get(i).isTime_reference());
              subAllChannel.setLocation_reference(this.channels.get(j).getSubChannels().get(i).getLocation_reference());
              subAllChannel.setLogoUrl("https://assets.example/images/channel_all.png");
              subAllChannel.setUser_uploadable(this.channels.get(j).getSubChannels().get(i).isUser_uploadable());
              subAllChannel.setUser_go_live(this.channels.get(j).getSubChannels().get(i).isUser_go_live());
              subAllChannel.setChannelAll(true);
              this.channels.get(j).getSubChannels().get(i).getSubChannels().add(0, subAllChannel);
            }
          }
        }
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Block screenshots unless the app is debuggable
    if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }
    // The SDK is created before init, and the back-stack listener is attached before onPostCreate
    // adds any fragment, so every fragment change re-checks the mini player.
    this.interactiveSdk = new InteractiveSDK<>(this);
    setContentView(R.layout.activity_landing);
    getFragmentManager().addOnBackStackChangedListener(this.backStackListener);
    init();
  }

  FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener()
  {
    @Override
    public void onBackStackChanged()
    {
      LandingActivity.this.updatePlayerVisibility();
    }
  };

  @Override
  public void onBackPressed()
  {
    // With exactly one back-stack entry, the first landing fragment, back asks whether to exit
    // instead of popping to an empty container. Deeper entries pop as usual.
    if (getFragmentManager().getBackStackEntryCount() == 1)
    {
      showExitDialog();
      return;
    }
    super.onBackPressed();
  }

  public void openLoungeDescription()
  {
    if (this.videoUrl == null) {
      return;
    }
    if ((!this.videoUrl.startsWith("http://")) && (!this.videoUrl.startsWith("https://")) && (!this.videoUrl.startsWith("weblink://")))
    {
      FragmentTransaction transaction = getFragmentManager().beginTransaction();
      transaction.setCustomAnimations(R.animator.slide_in_up, 0);
      transaction.replace(R.id.lyt_other_fragment_wrapper, new LoungeDescriptionFragment());
      transaction.addToBackStack("lounge_description_view_fragment");
      transaction.commit();
      return;
    }
    if (this.videoUrl.startsWith("weblink://")) {
      this.videoUrl = this.videoUrl.replace("weblink://", "");
    }
    Intent intent = new Intent(this.context, TTWebViewActivity.class);
    intent.putExtra("url", this.videoUrl);
    startActivity(intent);
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // When the activity is reopened from the audio player with a folder id, the matching channel
    // is selected without an ad. Unlike onPostCreate, it does not wait for the service binding.
    if ((intent.getStringExtra("intent_from") != null) && (intent.getStringExtra("folder_id") != null) && (intent.getStringExtra("intent_from").equals("player_type_audio")))
    {
      String folderId = intent.getStringExtra("folder_id");
      selectChannel(folderId, false);
    }
  }

  @Override
  protected void onPause()
  {
    // Undoes onResume: detaches the activity from the player, stops taking playback broadcasts,
    // ends the progress chain and dismisses any progress dialog. The service stays bound until
    // onStop.
    if ((this.serviceBound) && (this.playerService != null) && (this.playerService.player != null)) {
      this.playerService.player.setActivity(null);
    }
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.playbackReceiver);
    stopProgressUpdates();
    UiHelper.dismissProgressDialog();
    super.onPause();
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState)
  {
    // Runs after onCreate and onStart. It adds the first fragment, requests the channel list, and
    // then acts on the launch intent.
    super.onPostCreate(savedInstanceState);
    WindowManager.LayoutParams attributes = getWindow().getAttributes();
    // Fullscreen is ORed into the current flags, so FLAG_SECURE set in onCreate stays.
    attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
    getWindow().setAttributes(attributes);
    showLoungeFragment();
    fetchAllFolders();
    if (getIntent().getStringExtra("intent_from") != null)
    {
      if (getIntent().getExtras().getString("intent_from").equals("notification"))
      {
        // A notification launch lowers the unread count by one, never below zero. It then either
        // switches the lounge filter to the given channel and stops requests tagged
        // API_LOUNGE_TAG, or opens the notification list. In both cases the acceptance is logged
        // with the notification id.
        if (this.appPreferences.getUnreadNotificationCount() > 0) {
          this.appPreferences.setUnreadNotificationCount(this.appPreferences.getUnreadNotificationCount() - 1);
        }
        if (getIntent().getExtras().getString("notification_type").equals("channel"))
        {
          this.appPreferences.setLoungeFilterChannelId(getIntent().getExtras().getString("channel_id"));
          this.interactiveSdk.stopApiByTag("API_LOUNGE_TAG");
        }
        else if (getIntent().getExtras().getString("notification_type").equals("summary"))
        {
          openNotificationFragment();
        }
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("notification_id", getIntent().getExtras().getString("notification_id"));
        this.interactiveSdk.logAppEvent("ACCEPTED_NOTIFICATION", eventData);
        return;
      }
      if (getIntent().getStringExtra("intent_from").equals("player_type_audio")) {
        // The audio player path waits for the service. The timer ticks every 500 ms for up to 10 s
        // and selects the folder's channel, then cancels, as soon as serviceBound is true; if the
        // service never binds, onFinish selects it anyway.
        new CountDownTimer(10000L, 500L)
        {
          @Override
          public void onFinish()
          {
            String folderId = LandingActivity.this.getIntent().getStringExtra("folder_id");
            LandingActivity.this.selectChannel(folderId, false);
          }

          @Override
          public void onTick(long millisUntilFinished)
          {
            if (LandingActivity.this.serviceBound)
            {
              String folderId = LandingActivity.this.getIntent().getStringExtra("folder_id");
              LandingActivity.this.selectChannel(folderId, false);
              cancel();
            }
          }
        }.start();
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    if (requestCode != this.storagePermissionRequest)
    {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      return;
    }
    // The pending URL that downloadImage stored is downloaded only after the grant.
    if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
    {
      Toast.makeText(this.context, "Permission granted 😊", Toast.LENGTH_LONG).show();
      startDownload();
      return;
    }
    Toast.makeText(this.context, "Permission to access external storage denied 😔", Toast.LENGTH_SHORT).show();
  }

  @Override
  protected void onResume()
  {
    // Starts and binds the service on every resume. The check below re-attaches the activity only
    // if an earlier binding is still up; otherwise onServiceConnected does it.
    startAndBindPlayerService();
    if ((this.serviceBound) && (this.playerService != null) && (this.playerService.player != null)) {
      this.playerService.player.setActivity(this);
    }
    LocalBroadcastManager.getInstance(this).registerReceiver(this.playbackReceiver, new IntentFilter("teletango_local_broadcast"));
    super.onResume();
    // Coming back after a shown lounge ad lands here, so the program list follows the ad. The flag
    // is cleared on every resume.
    if (this.loungeAdShown) {
      showProgramFragment();
    }
    this.loungeAdShown = false;
  }

  @Override
  protected void onStart()
  {
    super.onStart();
  }

  @Override
  protected void onStop()
  {
    // Unbinds only while bound. The service was also started, so it keeps running after the
    // unbind.
    if (this.serviceBound)
    {
      unbindService(this.serviceConnection);
      this.serviceBound = false;
    }
    super.onStop();
  }

  /**
   * Queues pendingDownloadUrl with the system DownloadManager into the public Downloads folder,
   * naming the file with URLUtil.guessFileName from the URL and its extension.
   */
  void startDownload()
  {
    DownloadManager downloadManager = (DownloadManager)this.context.getSystemService("download");
    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(this.pendingDownloadUrl));
    String extension = MimeTypeMap.getFileExtensionFromUrl(this.pendingDownloadUrl);
    String fileName = URLUtil.guessFileName(this.pendingDownloadUrl, null, extension);
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
    downloadManager.enqueue(request);
    Toast.makeText(this.context, "Image will be saved in 'DOWNLOADS' folder", Toast.LENGTH_SHORT).show();
  }

  /**
   * With a bound service, tapping the item already at currentIndex in the player's playlist only
   * sends play. Any other item shows a progress dialog with its name and asks the service to play
   * the list from that position with the current channelIds; playbackReceiver dismisses the dialog
   * on the play or error message.
   */
  public void playContent(final ContentListResponse contentList, final int position)
  {
    if (this.serviceBound)
    {
      if ((this.currentIndex != -1) && (this.playerService.player.getPlaylist() != null) && (contentList.getList().get(position).getId().equals(this.playerService.player.getPlaylist().get(this.currentIndex).getId())))
      {
        sendPlayBroadcast();
        return;
      }
      UiHelper.showProgressDialog(this.context, contentList.getList().get(position).getName(), true);
      this.currentIndex = position;
      this.shuffleButton.setVisibility(View.VISIBLE);
      this.playerService.playContent(this.channelIds, contentList, position);
      return;
    }
    // Without a binding, it starts one and polls every 500 ms for up to 2 s. Once bound it acts as
    // above, except that it compares only the index, not the item id.
    startAndBindPlayerService();
    UiHelper.showProgressDialog(this.context, "Connecting...", false);
    new CountDownTimer(2000L, 500L)
    {
      @Override
      public void onFinish()
      {
        UiHelper.dismissProgressDialog();
        if (!LandingActivity.this.serviceBound) {
          Toast.makeText(LandingActivity.this.context, "Oops! Cannot connect to player service", Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onTick(long millisUntilFinished)
      {
        if (LandingActivity.this.serviceBound)
        {
          cancel();
          UiHelper.dismissProgressDialog();
          if (LandingActivity.this.currentIndex == position)
          {
            LandingActivity.this.sendPlayBroadcast();
            return;
          }
          LandingActivity.this.currentIndex = position;
          LandingActivity.this.shuffleButton.setVisibility(View.VISIBLE);
          LandingActivity.this.playerService.playContent(LandingActivity.this.channelIds, contentList, position);
        }
      }
    }.start();
  }

  public void openNotificationFragment()
  {
    // Shows NotificationFragment in the secondary container and puts it on the back stack, so back
    // closes it.
    FragmentTransaction transaction = getFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.animator.fade_in_lounge, 0);
    transaction.replace(R.id.lyt_other_fragment_wrapper, new NotificationFragment());
    transaction.addToBackStack("lounge_notification_fragment");
    transaction.commit();
  }

  public void setPlaybackListener(PlaybackListener listener)
  {
    this.playbackListener = listener;
  }

  public void setProgramListener(ProgramListener listener)
  {
    this.programListener = listener;
  }

  void fetchContentTag(String programId)
  {
    // Request 203 with check_out false and the current time as unique_id, while checkoutFromLounge
    // sends true and startTime.
    HashMap<String, String> requestParams = new HashMap<>();
    requestParams.put("program_id", programId);
    requestParams.put("terminal", this.interactiveSdk.getDeviceType());
    requestParams.put("unique_id", String.valueOf(System.currentTimeMillis()));
    requestParams.put("check_out", String.valueOf(false));
    this.interactiveSdk.newRequest(203).setParams(requestParams).setListener(this).setTag("API_GET_CONTENT_TAG").execute();
  }

  /**
   * Looks for channelId at any of three levels, saves its positions and its style through
   * saveChannelPrefs, and builds channelIds from its leaves. It then shows either the lounge ad or
   * the program list. A null or '-1' id selects the first channel, resets the positions to 0 and
   * leaves channelIds empty. Nothing happens while channels is null.
   */
  public void selectChannel(String channelId, boolean showAd)
  {
    if (this.channels == null) {
      return;
    }
    this.channelIds = "";
    if ((channelId != null) && (!channelId.equals("-1")))
    {
      for (int i = 0; i < this.channels.size(); i++)
      {
        if (this.channels.get(i).getId().equals(channelId))
        {
          if (this.channels.get(i).getId() == null)
          {
            Toast.makeText(this.context, "Oops! Something is wrong here.", Toast.LENGTH_SHORT).show();
            return;
          }
          // Choosing a top-level channel resets the lower positions to 0.
          this.appPreferences.setSelectedChannelLevel0Position(i);
          this.appPreferences.setSelectedChannelLevel1Position(0);
          this.appPreferences.setSelectedChannelLevel2Position(0);
          saveChannelPrefs(this.channels.get(i));
          if ((this.channels.get(i).getSubChannels() != null) && (!this.channels.get(i).getSubChannels().isEmpty()))
          {
            for (Channel subChannel : this.channels.get(i).getSubChannels())
            {
              if ((subChannel.getSubChannels() != null) && (!subChannel.getSubChannels().isEmpty()))
              {
                for (Channel leafChannel : subChannel.getSubChannels()) {
                  // Ids are joined with a leading comma. A parent with child B (leaves L1, L2) and
                  // child C without children gives ',L1,L2,C'.
                  this.channelIds = (this.channelIds + "," + leafChannel.getId());
                }
                continue;
              }
              this.channelIds = (this.channelIds + "," + subChannel.getId());
            }
          }
          else
          {
            // A channel without children stands for itself, with no comma.
            this.channelIds = channelId;
          }
        }
        else if ((this.channels.get(i).getSubChannels() != null) && (!this.channels.get(i).getSubChannels().isEmpty()))
        {
          for (int j = 0; j < this.channels.get(i).getSubChannels().size(); j++)
          {
            if (this.channels.get(i).getSubChannels().get(j).getId().equals(channelId))
            {
              this.appPreferences.setSelectedChannelLevel0Position(i);
              this.appPreferences.setSelectedChannelLevel1Position(j);
              this.appPreferences.setSelectedChannelLevel2Position(0);
              saveChannelPrefs(this.channels.get(i).getSubChannels().get(j));
              if ((this.channels.get(i).getSubChannels().get(j).getSubChannels() != null) && (!this.channels.get(i).getSubChannels().get(j).getSubChannels().isEmpty()))
              {
                for (Channel leafChannel : this.channels.get(i).getSubChannels().get(j).getSubChannels()) {
                  this.channelIds = (this.channelIds + "," + leafChannel.getId());
                }
              }
              else
              {
                this.channelIds = channelId;
              }
            }
            else if ((this.channels.get(i).getSubChannels().get(j).getSubChannels() != null) && (!this.channels.get(i).getSubChannels().get(j).getSubChannels().isEmpty()))
            {
              // At the third level, the leaf's own id becomes channelIds.
              for (int k = 0; k < this.channels.get(i).getSubChannels().get(j).getSubChannels().size(); k++)
              {
                if (this.channels.get(i).getSubChannels().get(j).getSubChannels().get(k).getId().equals(channelId))
                {
                  this.appPreferences.setSelectedChannelLevel0Position(i);
                  this.appPreferences.setSelectedChannelLevel1Position(j);
                  this.appPreferences.setSelectedChannelLevel2Position(k);
                  saveChannelPrefs(this.channels.get(i).getSubChannels().get(j).getSubChannels().get(k));
                  this.channelIds = channelId;
                }
              }
            }
          }
        }
      }
    }
    else
    {
      this.appPreferences.setSelectedChannelLevel0Position(0);
      this.appPreferences.setSelectedChannelLevel1Position(0);
      this.appPreferences.setSelectedChannelLevel2Position(0);
      saveChannelPrefs(this.channels.get(0));
    }
    // With showAd, the program list appears only after the ad: through onResume once it was shown,
    // or directly if it fails to load.
    if (showAd)
    {
      showLoungeAd();
      return;
    }
    showProgramFragment();
  }

  /**
   * Needs playerService. true maps to service repeat mode 1 and false to 2, and the icon follows
   * the flag.
   */
  public void setLoopMode(boolean enabled)
  {
    this.loopEnabled = enabled;
    if (enabled)
    {
      this.playerService.setRepeatMode(1);
      this.loopButton.setImageResource(R.drawable.loop_icon_selected);
    }
    else
    {
      this.playerService.setRepeatMode(2);
      this.loopButton.setImageResource(R.drawable.loop_icon_un_selected);
    }
  }

  /**
   * Needs playerService. The flag, the service's shuffle setting and the icon are changed
   * together.
   */
  public void setShuffleMode(boolean enabled)
  {
    this.shuffleEnabled = enabled;
    this.playerService.setShuffleEnabled(enabled);
    if (enabled) {
      this.shuffleButton.setImageResource(R.drawable.shuffle_icon_selected);
    } else {
      this.shuffleButton.setImageResource(R.drawable.shuffle_icon_un_selected);
    }
  }

  public String getBackgroundTag()
  {
    // Reads the tag that setBackgroundImage sets to 'image_set' and clearBackgroundImage sets to
    // 'no_image'.
    return (String)this.backgroundView.getTag();
  }

  /**
   * Loads the bundled portrait image when no landing image path is saved, otherwise the saved
   * file, resized to the full display size. The tag then records that an image is set.
   */
  public void setBackgroundImage()
  {
    Point displaySize = new Point();
    getWindowManager().getDefaultDisplay().getSize(displaySize);
    (this.appPreferences.getLandingImagePath().isEmpty()
        ? Picasso.with(this.context).load(R.drawable.landing_background_portrait)
        : Picasso.with(this.context).load("file://" + this.appPreferences.getLandingImagePath())).resize(displaySize.x, displaySize.y).into(this.backgroundView);
    this.backgroundView.setTag("image_set");
  }

  /**
   * Stores the URL first so that startDownload can read it later. On Android 6.0 and above without
   * write permission, a dialog asks for it and OK requests it with code 122, so the download
   * starts from onRequestPermissionsResult. Otherwise the download starts at once.
   */
  public void downloadImage(String url)
  {
    this.pendingDownloadUrl = url;
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ContextCompat.checkSelfPermission(this.context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED))
    {
      showAlert("Please allow to save media files", new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
          ActivityCompat.requestPermissions(LandingActivity.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, LandingActivity.this.storagePermissionRequest);
        }
      });
      return;
    }
    startDownload();
  }

  public void fetchProgram(String programId)
  {
    HashMap<String, String> requestParams = new HashMap<>();
    requestParams.put("program_id", programId);
    // Request 221; onApiSuccess stores the response in videoUrl and opens the description.
    this.interactiveSdk.newRequest(221).setParams(requestParams).setListener(this).setTag("PROGRAM_SCREEN_API_TAG").execute();
  }

  /**
   * Keeps a progress dialog up until the interstitial loads or fails. Failure goes straight to the
   * program list; success shows the ad and sets loungeAdShown, so onResume shows the list once the
   * ad is gone.
   */
  void showLoungeAd()
  {
    this.loungeAd = new InterstitialAd(this);
    this.loungeAd.setAdUnitId(getString(R.string.LANDING_PAGE_INTERSTITIAL_AD_UNIT_ID));
    UiHelper.showProgressDialog(this.context, "Loading...", false);
    this.loungeAd.loadAd(new AdRequest.Builder().build());
    this.loungeAd.setAdListener(new AdListener()
    {
      @Override
      public void onAdClosed() {}

      @Override
      public void onAdFailedToLoad(int errorCode)
      {
        UiHelper.dismissProgressDialog();
        LandingActivity.this.showProgramFragment();
      }

      @Override
      public void onAdLeftApplication() {}

      @Override
      public void onAdLoaded()
      {
        UiHelper.dismissProgressDialog();
        LandingActivity.this.loungeAdShown = true;
        LandingActivity.this.loungeAd.show();
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("timestamp", String.valueOf(System.currentTimeMillis()));
        eventData.put("ad_type", "LOUNGE_INTERSTITIAL_AD");
        LandingActivity.this.interactiveSdk.logAppEvent("EXTERNAL_AD", eventData);
      }

      @Override
      public void onAdOpened() {}
    });
  }

  public void sendPlayBroadcast()
  {
    // Goes out on the action that playbackReceiver also listens to, but its '.action.' message is
    // not one the receiver matches.
    Intent intent = new Intent("teletango_local_broadcast");
    intent.putExtra("responseCode", 200);
    intent.putExtra("message", "com.bralalia.android.mobile.action.play");
    LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
  }

  /**
   * The mini player shows only with more than one back-stack entry, so never over the first
   * landing fragment, and only when the service is bound with a non-empty playlist; showing it
   * also starts progress updates. In every other case it is hidden.
   */
  public void updatePlayerVisibility()
  {
    if (getFragmentManager().getBackStackEntryCount() > 1)
    {
      if (this.appPreferences.getLoungeLayoutType().equals("SONGS"))
      {
        // The SONGS layout never shows the full-screen audio icon. Other layouts show it only when
        // feature 2020 is on.
        this.audioFullScreenView.setVisibility(View.GONE);
        if ((this.serviceBound) && (this.playerService != null) && (this.playerService.player != null) && (this.playerService.player.getPlayListLength() > 0))
        {
          this.playerLayout.setVisibility(View.VISIBLE);
          startProgressUpdates();
          return;
        }
      }
      else
      {
        if (this.featureFlags.isFeatureEnabled(2020)) {
          this.audioFullScreenView.setVisibility(View.VISIBLE);
        }
        if ((this.serviceBound) && (this.playerService != null) && (this.playerService.player != null) && (this.playerService.player.getPlayListLength() > 0))
        {
          this.playerLayout.setVisibility(View.VISIBLE);
          startProgressUpdates();
          return;
        }
      }
    }
    this.playerLayout.setVisibility(View.GONE);
  }

  void sendPrevBroadcast()
  {
    Intent intent = new Intent("teletango_local_broadcast");
    intent.putExtra("responseCode", 200);
    intent.putExtra("message", "com.bralalia.android.mobile.action.prev");
    LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
  }

  void sendNextBroadcast()
  {
    Intent intent = new Intent("teletango_local_broadcast");
    intent.putExtra("responseCode", 200);
    intent.putExtra("message", "com.bralalia.android.mobile.action.next");
    LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
  }

  public void onPlaybackStarted()
  {
    // Does nothing without a bound service and a player.
    if ((this.serviceBound) && (this.playerService != null) && (this.playerService.player != null))
    {
      // Audio mode drives the mini player. Video mode keeps the screen on and offers a track choice
      // only when no language is saved and there is more than one track.
      if (this.playerService.player.audioMode)
      {
        updatePlayerVisibility();
        this.playButton.setImageResource(android.R.drawable.ic_media_pause);
        if (this.playbackListener != null) {
          this.playbackListener.onIndexChanged(this.currentIndex);
        }
        startProgressUpdates();
      }
      else
      {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The track dialog opens only while no language is saved; choosing a row in it saves one,
        // so it does not open again.
        if ((this.appPreferences.getSelectedAudioLanguage().isEmpty()) && (this.playerService.player.getAudioTracks().size() > 1)) {
          showAudioTrackDialog();
        }
      }
      if (this.playbackStateListener != null) {
        this.playbackStateListener.onPlaying();
      }
    }
  }

  /**
   * Unlike onPlaybackStarted, it needs no service. It switches the icon back to play, reports the
   * index, stops progress updates, and lets the screen turn off again.
   */
  public void onPlaybackPaused()
  {
    this.playButton.setImageResource(android.R.drawable.ic_media_play);
    if (this.playbackListener != null) {
      this.playbackListener.onIndexChanged(this.currentIndex);
    }
    stopProgressUpdates();
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    if (this.playbackStateListener != null) {
      this.playbackStateListener.onPaused();
    }
  }

  public void clearBackgroundImage()
  {
    // Resource 0 clears the image, and the tag records that none is set.
    this.backgroundView.setImageResource(0);
    this.backgroundView.setTag("no_image");
  }

  public void onValueReceived(String value) {}

  /**
   * Logs a checkout from the lounge with program id 1 and unique_id set to startTime from init.
   * When the network is down, it only writes a debug log.
   */
  void checkoutFromLounge()
  {
    if (!UiHelper.isNetworkUnavailable(this.context))
    {
      HashMap<String, String> eventData = new HashMap<>();
      eventData.put("terminal", this.interactiveSdk.getDeviceType());
      eventData.put("program_id", "1");
      eventData.put("program_name", "Lounge");
      eventData.put("unique_id", String.valueOf(this.startTime));
      eventData.put("check_out", String.valueOf(true));
      this.interactiveSdk.logAppEvent("CHECK_OUT_FROM_PROGRAM", eventData);
      return;
    }
    DebugUtils.log("COULD NOT CHECKOUT FROM LOUNGE, since there was no internet!!");
  }

  /**
   * Lists the player's audio tracks as check boxes in a dialog. The row for the saved language is
   * checked, or row 0 when none is saved; tapping a row switches the player's track, saves that
   * name as the language, and closes the dialog. An empty track list shows a toast instead.
   */
  public void showAudioTrackDialog()
  {
    final Dialog dialog = new Dialog(this.context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_select_audio_track);
    ListView trackList = dialog.findViewById(R.id.list_audio_tracks);
    final ArrayList<String> tracks = this.playerService.player.getAudioTracks();
    if (!tracks.isEmpty())
    {
      class AudioTrackAdapter extends BaseAdapter
      {
        @Override
        public int getCount()
        {
          return tracks.size();
        }

        @Override
        public Object getItem(int position)
        {
          return null;
        }

        @Override
        public long getItemId(int position)
        {
          return 0L;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
          View row = LandingActivity.this.getLayoutInflater().inflate(R.layout.row_item_video_language_list, null);
          CheckBox languageBox = row.findViewById(R.id.chk_language);
          languageBox.setText(tracks.get(position));
          if (LandingActivity.this.appPreferences.getSelectedAudioLanguage().isEmpty() ? position == 0 : tracks.get(position).equals(LandingActivity.this.appPreferences.getSelectedAudioLanguage())) {
            languageBox.setChecked(true);
          } else {
            languageBox.setChecked(false);
          }
          languageBox.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View view)
            {
              LandingActivity.this.playerService.player.selectAudioTrack(position);
              LandingActivity.this.appPreferences.setSelectedAudioLanguage(tracks.get(position));
              AudioTrackAdapter.this.notifyDataSetChanged();
              dialog.dismiss();
            }
          });
          return row;
        }
      }
      trackList.setAdapter(new AudioTrackAdapter());
      dialog.setCancelable(true);
      dialog.show();
      // Alpha 0 makes the dialog window's background fully transparent, so only the layout's own
      // background shows.
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 200, 200, 200)));
      return;
    }
    Toast.makeText(this.context, "Only one audio track available", Toast.LENGTH_SHORT).show();
  }

  /**
   * Reuses a prompt layout with exit text. It cannot be cancelled by back or by touching outside,
   * so only EXIT or the reject button close it. EXIT shows a progress dialog and loads the exit
   * ad, whose listener finishes the app.
   */
  void showExitDialog()
  {
    final Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.lyt_prompt_for_facebook_login);
    TextView titleText = dialog.findViewById(R.id.request_title);
    TextView messageText = dialog.findViewById(R.id.request_text);
    TextView acceptButton = dialog.findViewById(R.id.request_accept);
    TextView rejectButton = dialog.findViewById(R.id.request_reject);
    titleText.setText("Exit App");
    messageText.setText("Do you want to exit the app ?");
    acceptButton.setText("EXIT");
    acceptButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        dialog.dismiss();
        UiHelper.showProgressDialog(LandingActivity.this, "Loading...", false);
        LandingActivity.this.loadExitAd();
      }
    });
    rejectButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        dialog.dismiss();
      }
    });
    dialog.setCancelable(false);
    dialog.show();
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 200, 200, 200)));
  }

  /**
   * Repairs saved positions after the channel list changes. A level 0 or level 1 position past the
   * end is replaced by the index whose id equals the lounge filter id, or by 0. For level 2, a
   * matching index is taken when there is one, and the position is kept only while in range; every
   * other path ends with level 2 at 0. Example: saved level 0 is 5, the list has 3 entries and
   * entry 1 has the filter id, so level 0 becomes 1.
   */
  void restoreChannelSelection()
  {
    if ((this.channels != null) && (!this.channels.isEmpty()))
    {
      if (this.appPreferences.getSelectedChannelLevel0Position() >= this.channels.size())
      {
        for (int i = 0; i < this.channels.size(); i++)
        {
          if (this.channels.get(i).getId().equals(this.appPreferences.getLoungeFilterChannelId()))
          {
            this.appPreferences.setSelectedChannelLevel0Position(i);
            break;
          }
        }
        if (this.appPreferences.getSelectedChannelLevel0Position() >= this.channels.size()) {
          this.appPreferences.setSelectedChannelLevel0Position(0);
        }
      }
      Channel channel = this.channels.get(this.appPreferences.getSelectedChannelLevel0Position());
      if ((channel.getSubChannels() != null) && (!channel.getSubChannels().isEmpty()))
      {
        if (this.appPreferences.getSelectedChannelLevel1Position() >= channel.getSubChannels().size())
        {
          for (int i = 0; i < channel.getSubChannels().size(); i++)
          {
            if (channel.getSubChannels().get(i).getId().equals(this.appPreferences.getLoungeFilterChannelId()))
            {
              this.appPreferences.setSelectedChannelLevel1Position(i);
              break;
            }
          }
          if (this.appPreferences.getSelectedChannelLevel1Position() >= channel.getSubChannels().size()) {
            this.appPreferences.setSelectedChannelLevel1Position(0);
          }
        }
        Channel subChannel = channel.getSubChannels().get(this.appPreferences.getSelectedChannelLevel1Position());
        if ((subChannel.getSubChannels() != null) && (!subChannel.getSubChannels().isEmpty()))
        {
          for (int i = 0; i < subChannel.getSubChannels().size(); i++)
          {
            if (subChannel.getSubChannels().get(i).getId().equals(this.appPreferences.getLoungeFilterChannelId()))
            {
              this.appPreferences.setSelectedChannelLevel2Position(i);
              break;
            }
          }
          if (this.appPreferences.getSelectedChannelLevel2Position() < subChannel.getSubChannels().size()) {
            return;
          }
        }
      }
      else
      {
        this.appPreferences.setSelectedChannelLevel1Position(0);
      }
    }
    else
    {
      this.appPreferences.setSelectedChannelLevel0Position(0);
      this.appPreferences.setSelectedChannelLevel1Position(0);
    }
    this.appPreferences.setSelectedChannelLevel2Position(0);
  }

  /**
   * Puts the first fragment on the back stack: LoungeFragment when the landing screen is enabled,
   * otherwise the program list. This first entry is what makes onBackPressed show the exit dialog.
   */
  void showLoungeFragment()
  {
    if (this.appPreferences.isShowLandingScreen())
    {
      this.loungeFragment = new LoungeFragment();
      FragmentTransaction transaction = getFragmentManager().beginTransaction();
      transaction.setCustomAnimations(R.animator.fade_in_lounge, 0);
      transaction.replace(R.id.lyt_landing_fragment_wrapper, this.loungeFragment);
      transaction.addToBackStack("landing_fragment");
      transaction.commit();
    }
    else
    {
      showProgramFragment();
    }
    // The update snackbar is offered in both cases.
    showUpdateSnackbar();
  }

  /**
   * Replaces the main container and adds another back-stack entry on each call.
   * commitAllowingStateLoss lets it run from ad and API callbacks even after the state has been
   * saved, where commit would throw.
   */
  public void showProgramFragment()
  {
    FragmentTransaction transaction = getFragmentManager().beginTransaction();
    transaction.replace(R.id.lyt_landing_fragment_wrapper, new LoungeProgramFragment(), "lounge_program_fragment");
    transaction.addToBackStack("lounge_program_fragment");
    transaction.commitAllowingStateLoss();
  }

  /**
   * When preferences flag an update, shows a snackbar that stays until dismissed, with an action
   * to get the new version. With debugEnabled false, it targets the store app directly if that app
   * resolves the market URI, and otherwise opens the store web page. With debugging on, it
   * launches a fixed package instead, or shows a toast if that package is absent.
   */
  void showUpdateSnackbar()
  {
    if (this.appPreferences.isShowUpdateSnackbar()) {
      Snackbar.make(findViewById(R.id.lyt_landing_fragment_wrapper), "New version available", Snackbar.LENGTH_INDEFINITE).setAction("UPDATE", new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          Intent intent;
          if (!DebugUtils.debugEnabled)
          {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.white.sony.hamari_ak"));
            PackageManager packageManager = LandingActivity.this.getPackageManager();
            boolean storeFound = false;
            for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0))
            {
              // Only a resolver from the com.android.vending package is used; it becomes the
              // explicit component, and the intent starts in a new task.
              if (!resolveInfo.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                continue;
              }
              ActivityInfo activityInfo = resolveInfo.activityInfo;
              ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
              intent.setComponent(componentName);
              storeFound = true;
              break;
            }
            if (!storeFound) {
              intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.white.sony.hamari_ak"));
            }
          }
          else
          {
            intent = LandingActivity.this.getPackageManager().getLaunchIntentForPackage("com.google.android.apps.docs");
            if (intent == null)
            {
              DebugUtils.showToast(LandingActivity.this.context, "Please contact developer for latest apk");
              return;
            }
            intent.addCategory("android.intent.category.LAUNCHER");
          }
          LandingActivity.this.startActivity(intent);
        }
      }).show();
    }
  }

  public void startAndBindPlayerService()
  {
    if (this.serviceIntent == null) {
      this.serviceIntent = new Intent(getApplicationContext(), TTPlayerService.class);
    }
    if (!this.serviceBound)
    {
      startService(this.serviceIntent);
      // serviceBound is set only in onServiceConnected, so repeated calls before the connection
      // arrives can start and bind again.
      bindService(this.serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
    }
  }

  /**
   * Given the current playlist index on each start in audio mode and on each pause.
   */
  public interface PlaybackListener
  {
    void onIndexChanged(int position);
  }

  /**
   * Type of the public tutorialCallback field.
   */
  public interface TutorialCallback
  {
    void onNextStep();
  }

  /**
   * onPlaying and onPaused are called at the end of onPlaybackStarted and onPlaybackPaused, when a
   * listener is set.
   */
  public interface PlaybackStateListener
  {
    void onPlaying();

    void onPaused();
  }
}
