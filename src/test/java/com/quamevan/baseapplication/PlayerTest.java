/*
 * Exercises live and on-demand playback through the home screen's player bar and the PlayerService
 * that AppTestCase binds. The cases are play and stop of the city stream, first play after the
 * city picker, playing a station from its list, the program-end analytics event, on-air text
 * polling and sharing, audio on the second pager screen with pause and resume, automatic play, and
 * offline play. State is read from service.player, from the icon resource on each button, from
 * requests drained by requestedPaths, and from PlayerApp.getInstance(). Some tests move the main
 * looper's clock forward with idleFor to reach timed polls or a minute boundary without waiting in
 * real time.
 */
package com.quamevan.baseapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quamevan.atlantida.Atlantida;
import com.quamevan.baseapplication.model.ProgramName;
import com.quamevan.baseapplication.util.ConfigManager;
import com.quamevan.baseapplication.util.Util;
import com.quamevan.baseapplication.widget.PlayerApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppTestCase {

    /**
     * The URI of the item the service's player holds. With no item set this dereferences null, so
     * it is only called after something was played.
     */
    private String playing() {
        return service.player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    /**
     * The resource id the button's drawable was created from, so play and stop states compare as
     * R.drawable ids.
     */
    private static int icon(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playOnThePlayerBarPlaysTheCityStreamAndStopStopsIt() throws Exception {
        chooseCity("Porto Alegre");
        acceptPrivacyNotice();
        Atlantida activity = startHome();
        // Drains the start-up requests, so the live playlist request is known to come from the
        // click.
        requestedPaths();

        ImageButton play = activity.findViewById(R.id.btn_play_pause);
        // After the click and 1500 ms, several things must hold: live.m3u8 was requested, the
        // player is set to play, the button shows stop, and the first notification's title equals
        // the stored notification_title preference.
        play.performClick();
        runFor(1500);

        assertTrue(requestedPaths().contains("/poa/live.m3u8"));
        assertTrue(service.player.getPlayWhenReady());
        assertTrue(PlayerApp.getInstance().isPlayingLive());
        assertEquals(R.drawable.stop, icon(play));
        assertEquals(Util.getSharedString(app, "notification_title", null),
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()
                        .get(0).extras.getString(Notification.EXTRA_TITLE));

        // A second click on the same button stops: playWhenReady goes false and the icon goes back
        // to play.
        play.performClick();
        runFor(300);
        assertFalse(service.player.getPlayWhenReady());
        assertEquals(R.drawable.play, icon(play));
    }

    @Test
    public void firstPlayAfterChoosingTheCityPlaysThatCity() {
        // Without chooseCity the home screen starts the city picker. Answering it with result code
        // 1 and no data must leave the first play on the url_stream_hls stored for the chosen
        // city, which ends in /floripa/live.m3u8.
        Atlantida activity = Robolectric.buildActivity(Atlantida.class).setup().get();
        runFor(300);
        Intent chooseCity = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooseCity, 1, null);

        activity.findViewById(R.id.btn_play_pause).performClick();
        runFor(300);

        assertEquals(new ConfigManager(app).getConfigValueForKey("url_stream_hls"), playing());
        assertTrue(playing().endsWith("/floripa/live.m3u8"));
    }

    @Test
    public void stationPlayButtonPlaysThatStation() throws Exception {
        chooseCity("Porto Alegre");
        acceptPrivacyNotice();
        Atlantida activity = startHome();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("EMISSORAS");
        runFor(1000);

        ListView stations = activity.findViewById(R.id.listEmissoras);
        // The adapter builds the row at index 2. Its play button must switch the stream to
        // Joinville and store Joinville as the current station.
        View row = stations.getAdapter().getView(2, null, stations);
        row.findViewById(R.id.emissorasRow_play).performClick();
        runFor(1000);

        assertTrue(playing().endsWith("/joinville/live.m3u8"));
        assertTrue(requestedPaths().contains("/joinville/live.m3u8"));
        assertTrue(PlayerApp.getInstance().isPlayingLive());
        assertEquals("Joinville", new ConfigManager(app).getEmissora().getName());
    }

    @Test
    public void aProgramInItsLastMinuteIsReportedOnceWhenItEnds() throws Exception {
        chooseCity("Porto Alegre");
        acceptPrivacyNotice();
        Atlantida activity = startHome();
        // Waits until the clock is before second 55, so the minute read below is still the current
        // minute when play starts. The end time is hour times 60 plus minute, so 14:37 gives 877,
        // a program that ends in this minute.
        while (Calendar.getInstance().get(Calendar.SECOND) >= 55) {
            Thread.sleep(100);
        }
        ProgramName program = new ProgramName();
        program.name = "Pretinho Básico";
        program.endTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE);
        // Puts that single program into PlayerApp's private listProgram through reflection.
        Field schedule = PlayerApp.class.getDeclaredField("listProgram");
        schedule.setAccessible(true);
        schedule.set(PlayerApp.getInstance(), new ArrayList<>(Collections.singletonList(program)));
        List<String> events = FirebaseAnalytics.getInstance(app).eventNames;
        events.clear();

        activity.findViewById(R.id.btn_play_pause).performClick();
        runFor(500);
        // No event is logged just after play. Moving the looper one minute ahead passes the
        // program's end, and the event must then be logged exactly once.
        assertFalse(events.contains("Player ao Vivo"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(1, Collections.frequency(events, "Player ao Vivo"));
    }

    @Test
    public void aClosedHomeScreensPlayerBarStopsPollingAndTakingPlayerEvents() throws Exception {
        chooseCity("Porto Alegre");
        acceptPrivacyNotice();
        ActivityController<Atlantida> first = Robolectric.buildActivity(Atlantida.class).setup();
        runFor(300);
        // Keeps the first screen's PlayerApp so its EventBus registration can be checked after the
        // activity is destroyed.
        PlayerApp closed = PlayerApp.getInstance();
        first.pause().stop().destroy();
        requestedPaths();

        // After destroy, 25 seconds of looper time must bring no noar.json request, and the closed
        // PlayerApp must no longer be registered on the EventBus.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        runFor(300);
        assertFalse(requestedPaths().contains("/poa/noar.json"));
        assertFalse(EventBus.getDefault().isRegistered(closed));
    }

    @Test
    public void onAirTextFollowsTheProgramAndIsShared() {
        chooseCity("Porto Alegre");
        acceptPrivacyNotice();
        Atlantida activity = startHome();
        runFor(500);
        TextView onAir = activity.findViewById(R.id.txt_noar);
        // The stub gives "Pretinho Básico" at first. After the response is replaced, 20 seconds of
        // looper time let the poll fetch noar.json again and show the new program.
        assertEquals("Pretinho Básico", onAir.getText().toString());

        content.responses.put("/poa/noar.json", new MockResponse().setBody("{\"program\": \"Atlântida Drive\"}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        runFor(500);
        assertEquals("Atlântida Drive", onAir.getText().toString());

        View panel = activity.findViewById(R.id.container_share);
        // The information button toggles the share panel: the first click shows it with the
        // current program, and the second hides it.
        activity.findViewById(R.id.btn_information).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Atlântida Drive", ((TextView) activity.findViewById(R.id.txt_shared_program)).getText().toString());
        activity.findViewById(R.id.btn_information).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        // Sharing starts a chooser that wraps an ACTION_SEND intent. Its text is the
        // share_message_rs string, then a space and the current program.
        activity.findViewById(R.id.btn_share_live).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.share_message_rs) + " Atlântida Drive", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void audioPlaysOnTheSecondPageAndResumesWhereItWasPaused() throws Exception {
        chooseCity("Porto Alegre");
        acceptPrivacyNotice();
        Atlantida activity = startHome();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("AUDIOS");
        runFor(1000);

        ListView audios = activity.findViewById(R.id.lst_audios);
        // Tapping audio 1 must move the pager to screen 1, show its title and the total time
        // 00:19, and play audio.mp3.
        audios.performItemClick(null, 1, audios.getAdapter().getItemId(1));
        runFor(2000);

        PlayerApp player = PlayerApp.getInstance();
        assertEquals(1, player.getPager().getCurrentScreen());
        assertEquals("Entrevista da semana", ((TextView) activity.findViewById(R.id.txt_audios_ouvindo)).getText().toString());
        assertTrue(playing().endsWith("/media/audio.mp3"));
        assertEquals("00:19", ((TextView) activity.findViewById(R.id.txt_tempo_total)).getText().toString());
        assertTrue(player.isPlayingAudio());

        ImageButton pause = activity.findViewById(R.id.btn_playpause_audio);
        pause.performClick();
        runFor(300);
        // The position at pause must be above zero. Resuming 100 ms later must continue within 500
        // ms of that position rather than start again from zero.
        long pausedAt = service.player.getCurrentPosition();
        assertTrue(pausedAt > 0);
        assertFalse(service.player.getPlayWhenReady());
        assertEquals(R.drawable.play, icon(pause));

        pause.performClick();
        runFor(100);
        assertTrue(service.player.getPlayWhenReady());
        assertTrue(Math.abs(service.player.getCurrentPosition() - pausedAt) < 500);

        // Back to live returns the pager to screen 0.
        activity.findViewById(R.id.btn_back_live).performClick();
        assertEquals(0, player.getPager().getCurrentScreen());
    }

    @Test
    public void automaticPlayStartsLiveAfterStart() throws Exception {
        chooseCity("Porto Alegre");
        acceptPrivacyNotice();
        // The flag is stored before startHome, so the home screen starts the live stream by itself
        // within the 2500 ms that follow.
        new ConfigManager(app).setBooleanConfigValueForKey(ConfigManager.AUTOMATIC_PLAY_KEY, true);
        startHome();
        runFor(2500);

        assertTrue(requestedPaths().contains("/poa/live.m3u8"));
        assertTrue(service.player.getPlayWhenReady());
        assertTrue(PlayerApp.getInstance().isPlayingLive());
    }

    @Test
    public void offlinePlayShowsNoConnectionAndStartsNothing() {
        chooseCity("Porto Alegre");
        acceptPrivacyNotice();
        Atlantida activity = startHome();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null network after the home screen has started, play must show the no_connection
        // toast, set no media item and leave live playback off.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        activity.findViewById(R.id.btn_play_pause).performClick();
        runFor(300);

        assertEquals(activity.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        assertNull(service.player.getCurrentMediaItem());
        assertFalse(PlayerApp.getInstance().isPlayingLive());
    }
}
