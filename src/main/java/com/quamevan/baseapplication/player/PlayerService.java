/*
 * Runs playback inside a media browser service. onCreate builds the ExoPlayer, a low-importance
 * notification channel and an active media session whose token browsers connect with. Session
 * commands arrive in sessionCallback, which prepares a new source only when the stored URL changed
 * or the player is idle, and which switches the foreground notification. playerListener mirrors
 * player changes into the session's playback state and into the PlayerApp singleton when one
 * exists. PlayerEvent posts on EventBus hand this service to subscribers, and a preferences
 * listener refreshes the notification when the stored title changes.
 */
package com.quamevan.baseapplication.player;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.quamevan.baseapplication.DefaultApplication;
import com.quamevan.baseapplication.PlayerEvent;
import com.quamevan.baseapplication.R;
import com.quamevan.baseapplication.util.Util;
import com.quamevan.baseapplication.widget.PlayerApp;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the live radio and the on-demand audios. The activity's MediaBrowserCompat connects to it
 * and PlayerApp drives it through the session's transport controls; play starts the URL stored
 * under "player_region_url".
 */
public class PlayerService extends MediaBrowserServiceCompat {

    private static final String CHANNEL_ID = "player";
    /** The preferences file Util keeps its values in, "notification_title" among them. */
    private static final String UTIL_PREFERENCES = "F5b2Ae2kirM0GG41vGh1zF3";
    /**
     * One id for the single notification, so startForeground and notify both replace the same
     * entry.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * The same actions are advertised in every playback state.
     */
    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_SEEK_TO;

    public SimpleExoPlayer player;
    private MediaSessionCompat session;
    private DataSource.Factory dataSourceFactory;
    /**
     * URL of the source now prepared in player. It is null after stop or error, which forces the
     * next play to prepare again.
     */
    private String preparedUrl;
    /**
     * Created while onCreate runs on the service's main thread, so posted work runs there after
     * the current callback returns.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        dataSourceFactory = ((DefaultApplication) getApplication())
                .buildDataSourceFactory(DefaultBandwidthMeter.getSingletonInstance(this));
        player = new SimpleExoPlayer.Builder(this).build();
        player.addListener(playerListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }

        session = new MediaSessionCompat(this, "PlayerService");
        session.setCallback(sessionCallback);
        session.setActive(true);
        setSessionToken(session.getSessionToken());
        // The new player is idle, so clients see a stopped state before any command.
        updateSessionState(null);
        // Registered only after player exists, because the listener reads it.
        getSharedPreferences(UTIL_PREFERENCES, MODE_PRIVATE).registerOnSharedPreferenceChangeListener(titleListener);
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Each connecting screen's PlayerApp gets the player to follow the on-demand position.
        EventBus.getDefault().post(new PlayerEvent(this));
        return new BrowserRoot("root", null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        // The browse tree is empty; clients only use the session's transport controls.
        result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
    }

    @Override
    public void onDestroy() {
        // Unregistered before release, so a late title change cannot reach a released player.
        getSharedPreferences(UTIL_PREFERENCES, MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(titleListener);
        session.release();
        player.release();
        super.onDestroy();
    }

    /** While playing, the notification follows the title PlayerApp stores (the on-air program). */
    private final SharedPreferences.OnSharedPreferenceChangeListener titleListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
                    // Only while play is requested; a paused player keeps the notification it
                    // already shows.
                    if ("notification_title".equals(key) && player.getPlayWhenReady()) {
                        NotificationManagerCompat.from(PlayerService.this).notify(NOTIFICATION_ID, buildNotification());
                    }
                }
            };

    private final MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            // Falls back to an empty string when no URL is stored.
            String url = Util.getSharedString(PlayerService.this, "player_region_url", "");
            // The same URL while paused keeps the buffered source and only resumes. A new URL, or
            // an idle player after stop or error, gets a freshly prepared source.
            if (!url.equals(preparedUrl) || player.getPlaybackState() == Player.STATE_IDLE) {
                player.setMediaSource(buildMediaSource(url));
                player.prepare();
                preparedUrl = url;
            }
            player.setPlayWhenReady(true);
            // On Android 8 and later a service started this way must soon call startForeground,
            // which the next line does; being started keeps it alive after clients unbind.
            ContextCompat.startForegroundService(PlayerService.this, new Intent(PlayerService.this, PlayerService.class));
            startForeground(NOTIFICATION_ID, buildNotification());
        }

        @Override
        public void onPause() {
            player.setPlayWhenReady(false);
            // false keeps the notification shown while paused and drops only the foreground
            // status.
            stopForeground(false);
        }

        @Override
        public void onStop() {
            player.stop();
            // Cleared so the next play prepares again even for the same URL.
            preparedUrl = null;
            // true removes the notification, and stopSelf ends the started state begun in onPlay.
            stopForeground(true);
            stopSelf();
        }

        @Override
        public void onSeekTo(long position) {
            player.seekTo(position);
        }
    };

    private MediaSource buildMediaSource(String url) {
        MediaItem item = MediaItem.fromUri(url);
        // Any URL containing .m3u8 is treated as HLS. A playlist.m3u8 link goes to HlsMediaSource,
        // and an .mp3 file goes to ProgressiveMediaSource.
        if (url.contains(".m3u8")) {
            return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(item);
        }
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(item);
    }

    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            if (state == Player.STATE_READY) {
                // The duration is known now: PlayerApp shows it on the on-demand page.
                EventBus.getDefault().post(new PlayerEvent(PlayerService.this));
            }
            PlayerApp playerApp = PlayerApp.getInstance();
            if (playerApp != null) {
                // While buffering, only the indicator of the current kind is switched on,
                // on-demand audio or live. Any other state switches both off.
                boolean loading = state == Player.STATE_BUFFERING;
                if (!loading || playerApp.isPlayingAudio()) {
                    playerApp.setLoadProgressAudioStream(loading);
                }
                if (!loading || !playerApp.isPlayingAudio()) {
                    playerApp.setLoadingLiveStream(loading);
                }
            }
            updateSessionState(null);
        }

        @Override
        public void onPlayWhenReadyChanged(final boolean playWhenReady, int reason) {
            updateSessionState(null);
            // PlayerApp pauses and plays again when it switches between live and on-demand, so it
            // is told only of a change that still holds once the commands queued with it have run.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PlayerApp playerApp = PlayerApp.getInstance();
                    // Pause followed at once by play queues two runs; the first sees playWhenReady
                    // true and returns, so only the play is reported.
                    if (playerApp == null || player.getPlayWhenReady() != playWhenReady) {
                        return;
                    }
                    // getListSchedule(1) starts timing the live program, 2 reports it.
                    if (playWhenReady) {
                        playerApp.updateNotificationPlay();
                        playerApp.sendEventStarted(true);
                        if (playerApp.isPlayingLive()) {
                            playerApp.getListSchedule(1);
                        }
                    } else {
                        playerApp.updateNotificationPause();
                        playerApp.sendEventStop(true);
                        playerApp.getListSchedule(2);
                    }
                }
            });
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Cleared so the next play rebuilds the source instead of resuming the failed one.
            preparedUrl = null;
            // The session reports STATE_ERROR with the message, or with the exception's text when
            // it has no message.
            updateSessionState(error.getMessage() != null ? error.getMessage() : error.toString());
            PlayerApp playerApp = PlayerApp.getInstance();
            if (playerApp != null) {
                playerApp.setLoadingLiveStream(false);
                playerApp.setLoadProgressAudioStream(false);
            }
        }
    };

    private void updateSessionState(String errorMessage) {
        int state;
        // Order decides: an error wins, then idle maps to stopped. Buffering counts only while
        // play is requested, so a paused buffering player, like an ended one, reports paused.
        if (errorMessage != null) {
            state = PlaybackStateCompat.STATE_ERROR;
        } else if (player.getPlaybackState() == Player.STATE_IDLE) {
            state = PlaybackStateCompat.STATE_STOPPED;
        } else if (player.getPlaybackState() == Player.STATE_BUFFERING && player.getPlayWhenReady()) {
            state = PlaybackStateCompat.STATE_BUFFERING;
        } else if (player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY) {
            state = PlaybackStateCompat.STATE_PLAYING;
        } else {
            state = PlaybackStateCompat.STATE_PAUSED;
        }
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setState(state, player.getCurrentPosition(), 1f);
        if (errorMessage != null) {
            builder.setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, errorMessage);
        }
        session.setPlaybackState(builder.build());
    }

    private android.app.Notification buildNotification() {
        // Null when the package has no launcher activity; tapping the notification then opens
        // nothing.
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent contentIntent = open == null ? null
                : PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(Util.getSharedString(this, "notification_title", getString(R.string.app_name)))
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build();
    }
}
