/*
 * A FrameLayout view that runs the app's player screen: a horizontal pager whose first page
 * controls the live stream and whose optional second page plays on-demand audio with a seek bar.
 * Playback goes through the host activity's MediaControllerCompat transport controls, while the
 * view tracks its own state in two flags, playingLive and playingAudio. It hands the stream URL
 * and notification title to the rest of the app through shared-preference keys such as
 * "player_region_url" and "notification_title". Handlers poll an on-air text endpoint every 20
 * seconds, tick the seek bar once a second, and time an analytics event to the end of the current
 * program in a daily schedule fetched with OkHttp. The player object itself arrives through an
 * EventBus PlayerEvent.
 */
package com.quamevan.baseapplication.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.media.session.MediaControllerCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevan.baseapplication.HomeActivity;
import com.quamevan.baseapplication.PlayerEvent;
import com.quamevan.baseapplication.R;
import com.quamevan.baseapplication.model.Emissora;
import com.quamevan.baseapplication.model.ProgramName;
import com.quamevan.baseapplication.model.Streaming;
import com.quamevan.baseapplication.util.AnalyticsTracker;
import com.quamevan.baseapplication.util.ConfigManager;
import com.quamevan.baseapplication.util.Consts;
import com.quamevan.baseapplication.util.HttpManager;
import com.quamevan.baseapplication.util.OnInformationChangedListener;
import com.quamevan.baseapplication.util.Util;
import com.comscore.analytics.comScore;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for three buttons: live play/stop, on-demand play/pause, and back-to-live. Screen
 * switches of the pager are accepted but ignored.
 */
public class PlayerApp extends FrameLayout implements HorizontalPager.OnScreenSwitchListener, View.OnClickListener {

    // Recursos para o controle do Player
    private LayoutInflater layoutInflater;
    private HorizontalPager pager;
    private LinearLayout playerAudios;
    private ConfigManager configManager;
    private ImageButton btnPlayPauseLive;
    private ImageButton btnPlayAudios;
    private ImageButton btnInformation;
    /**
     * True while on-demand audio is meant to be playing; runSeekBarUpdate stops rescheduling as
     * soon as this turns false.
     */
    private boolean playingAudio;
    /**
     * True while live is meant to be playing; together with playingAudio it gives isPlaying, and
     * trackEndCurrentProgram keeps timing programs only while it is set.
     */
    private boolean playingLive;
    private SeekBar seekBar;
    private TextView tempoCorrido;
    private TextView tempoTotal;
    private TextView titulo;
    private boolean completed;
    private ProgressBar liveProgress;
    private ProgressBar audioProgressBar;

    private String LOG_TAG = "PlayerApp";
    /**
     * Points at the most recently constructed view, and stays null until one is built;
     * addAudiosToPager looks up the audio page widgets through it.
     */
    private static PlayerApp instance;
    private Context context;
    /**
     * Runs streamingInfo on the thread that built the view; getInfo(REPEAT) posts it again after
     * 20 seconds to keep the poll going.
     */
    private Handler infoHandler = new Handler();
    /**
     * Null until setCurrentAudioId is called; this view only stores the value.
     */
    private Integer currentAudioId = null;
    /**
     * Drives the once-a-second seek bar tick that seekUpdate reschedules.
     */
    private Handler seekUpdate = new Handler();
    /**
     * REPEAT makes getInfo post itself again and makes getListSchedule start program timing.
     * NO_REPEAT does a single fetch or only loads the list.
     */
    private static final int REPEAT = 1;
    private static final int NO_REPEAT = 0;

    // Recursos para capturar informações de programa(Live)
    private TextView labelNoAr;
    private TextView txtNoar;
    private Emissora emissora;
    private int radio;
    /**
     * Today's programs from the schedule endpoint. It is replaced on the OkHttp callback thread,
     * and while it is empty the next getListSchedule call fetches it again.
     */
    private List<ProgramName> listProgram = new ArrayList<>();
    /**
     * Program whose end is being timed; set by setProgramStart and cleared after its analytics
     * event is sent.
     */
    private ProgramName currentProgram;
    /**
     * Holds the delayed end-of-program callback, so trackEndCurrentProgram can drop any pending
     * one with removeCallbacksAndMessages(null).
     */
    private Handler currentProgramEnd = new Handler();
    /**
     * Epoch seconds at which timing of currentProgram began; trackEndCurrentProgram subtracts it
     * to get the listened time.
     */
    private long timestampPlay;
    private int state = NO_REPEAT;
    private OkHttpClient client = new OkHttpClient();
    private OnInformationChangedListener onInfoChangedListener;
    /**
     * Null until a PlayerEvent delivers the service's player; seekUpdate and updateUI check for
     * this.
     */
    private SimpleExoPlayer player;
    /**
     * Saved on pause and from the seek bar, then replayed by seekExoService and by the first
     * seekUpdate tick, so on-demand audio resumes where it stopped.
     */
    private long seekPosition = 0L; // posicao do seekBar em milliseconds
    /**
     * Set once the audio page exists, so the notification sync methods touch btnPlayAudios only
     * when it has been found.
     */
    private boolean playAudiosNotNull = false;
    /**
     * Kept so that resuming on-demand audio can write this title back to "notification_title"
     * after live playback has replaced it.
     */
    private String currentAudioTitle = "";

    /**
     * Makes the first tick after startOnDemandPlayback move the player to seekPosition instead of
     * reading the player's position.
     */
    boolean isFirstSeeking = true;

    /**
     * Needs a context that can later be cast to HomeActivity, since every transport-control method
     * casts getContext() to it.
     */
    public PlayerApp(final Context context, AttributeSet attrs) {
        super(context, attrs);

        instance = this;
        this.context = context;
        // The view registers with EventBus here so it can receive PlayerEvent, until it is
        // detached with its activity.
        EventBus.getDefault().register(this);

        configManager = new ConfigManager(context);
        // Cached station id; comeBackFromForeground and the notification sync methods compare
        // against this copy, while the label methods read getRadio() again.
        radio = configManager.getRadio();

        // Setup Ouvindo AO VIVO
        layoutInflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout directly, so the pager can be found
        // on the next line.
        layoutInflater.inflate(R.layout.player_app, this);
        pager = (HorizontalPager) findViewById(R.id.pg_playing);
        pager.setOnScreenSwitchListener(this);

        // The live page becomes the pager's first screen, index 0, which btn_back_live returns to.
        LinearLayout noArPage = (LinearLayout) layoutInflater.inflate(R.layout.player_noar, null);
        btnPlayPauseLive = (ImageButton) noArPage.findViewById(R.id.btn_play_pause);
        btnPlayPauseLive.setOnClickListener(this);
        btnInformation = (ImageButton) noArPage.findViewById(R.id.btn_information);
        liveProgress = (ProgressBar) noArPage.findViewById(R.id.liveProgress);
        labelNoAr = (TextView) noArPage.findViewById(R.id.lbl_noar);
        txtNoar = (TextView) noArPage.findViewById(R.id.txt_noar);
        // Cleared until getInfo or a live start fills in the station or program text.
        txtNoar.setText("");
        pager.addView(noArPage);

        // The name may still be null here; getInfo and getListSchedule both check for that before
        // using it.
        emissora = configManager.getEmissora();

        // The RADIO_CBN and RADIO_FARROUPILHA stations get fixed labels instead of polled on-air
        // text, so the poll starts only for the others.
        if(radio != Consts.RADIO_CBN && radio != Consts.RADIO_FARROUPILHA) {
            infoHandler.post(streamingInfo);
        }

        // After 2000 ms, live starts on its own only when the preference is on, a connection
        // exists and nothing is already playing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (configManager.getAutomaticPlayPreference() && HttpManager.isConnected(context) && !isPlaying()){
                    startLiveFromPreference();
                }
            }
        }, 2000);


        configManager.iterateSharedPreferences();
        // NO_REPEAT only loads today's schedule; timing starts later through a REPEAT or state 2
        // call.
        getListSchedule(NO_REPEAT);
    }

    public HorizontalPager getPager(){
        return pager;

    }

    /**
     * The view leaves with its activity: it stops taking player events and polling the on-air text.
     */
    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        infoHandler.removeCallbacks(streamingInfo);
        super.onDetachedFromWindow();
    }

    /**
     * Builds the audio page once and adds it as the second screen. Its buttons are then found
     * through this view because the page is already inside the pager. Each call sets the play
     * button to the pause icon, whether or not the page was just created.
     */
    public void addAudiosToPager(){
        if(playerAudios == null){
            playerAudios = (LinearLayout) layoutInflater.inflate(R.layout.player_audios, null);
            audioProgressBar = (ProgressBar) playerAudios.findViewById(R.id.progressLoadAudio);
            ImageButton backBtn = (ImageButton) playerAudios.findViewById(R.id.btn_back_live);
            backBtn.setOnClickListener(this);
            pager.addView(playerAudios);
            btnPlayAudios = (ImageButton)findViewById(R.id.btn_playpause_audio);
            btnPlayAudios.setImageResource(R.drawable.pause);
            btnPlayAudios.setOnClickListener(this);
            seekBar = (SeekBar) getInstance().findViewById(R.id.seekBar);
            tempoCorrido = (TextView) getInstance().findViewById(R.id.txt_tempo_corrido);
            tempoTotal = (TextView) getInstance().findViewById(R.id.txt_tempo_total);
            titulo = (TextView) getInstance().findViewById(R.id.txt_audios_ouvindo);
            playAudiosNotNull = true;
        }
        btnPlayAudios.setImageResource(R.drawable.pause);
    }

    /**
     * true shows the loading spinner in place of the on-demand button, and false swaps them back;
     * before the audio page exists it does nothing.
     */
    public void setLoadProgressAudioStream(boolean state){
        if(btnPlayAudios != null){
            if (state == true){
                audioProgressBar.setVisibility(View.VISIBLE);
                btnPlayAudios.setVisibility(View.GONE);
            }else {
                audioProgressBar.setVisibility(View.GONE);
                btnPlayAudios.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Must follow addAudiosToPager, since it uses the seek bar and text fields found there.
     * Setting the elapsed text back to "00:00" is what lets the next updateUI write the new total
     * duration.
     */
    public void resetInfo(){
        seekBar.setProgress(0);
        tempoCorrido.setText("00:00");
        tempoTotal.setText("00:00");
        titulo.setText("");
        seekBar.setSecondaryProgress(0);
    }

    @Override
    public void onScreenSwitched(int screen) { }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_play_pause:
                // Offline, neither toggle runs and a toast is shown instead.
                if(HttpManager.isConnected(context)) {
                    if(!playingLive) {
                        // The station is read again: the one read at construction may predate the city choice.
                        emissora = configManager.getEmissora();
                        // The URL and title are written before play is issued, so anything reading
                        // these keys sees the live station.
                        Util.setShared(getContext(),"player_region_url",emissora.getUrlStreamingHls());
                        Util.setShared(getContext(),"notification_title",emissora.getName());
                        setLabelNoarPlayingLive();
                         // Saving the on-demand position before pausing lets the on-demand page
                         // resume there later; startLivePlayback then clears playingAudio.
                         if (playingAudio) {
                             seekPosition = player.getCurrentPosition();
                            pauseExoService();
                             btnPlayAudios.setImageResource(R.drawable.play);
                         }
                            // Issues play on the service, then startLivePlayback sets the stop
                            // icon and the flags.
                            playExoService();
                            startLivePlayback();
                    }
                    else {
                        // Label, service pause and UI state are all reset; the stream is paused,
                        // not stopped.
                        setLabelNoArNotPlayingLive();
                        pauseExoService();
                        stopLivePlayback();
                    }
                }
                else {
                    Toast.makeText(context, R.string.no_connection, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_playpause_audio:
                // Pausing saves the current position so the resume branch below can seek back to
                // it.
                if(playingAudio) {
                    seekPosition = player.getCurrentPosition();
                    pauseExoService();
                    btnPlayAudios.setImageResource(R.drawable.play);
                    playingAudio = false;
                } else {
                    // "audios_url" replaces the stream URL only when it is non-empty; otherwise
                    // whatever URL is stored stays.
                    String url = Util.getSharedString(getContext(), "audios_url", "");
                    if(!url.equals("")) {
                        Util.setShared(getContext(), "player_region_url", url);
                    }
                    Util.setShared(getContext(),"notification_title",currentAudioTitle);
                    // startOnDemandPlayback posts the first tick, which runs only after this click
                    // returns, so seekExoService has already moved the service to seekPosition and
                    // issued play by then.
                    startOnDemandPlayback();
                    if(playingLive){
                        pauseExoService();
                    }
                    seekExoService();
                    btnPlayAudios.setImageResource(R.drawable.pause);
                    playingAudio = true;
                    // Clears the live icon and flag, so only playingAudio remains set.
                    stopLivePlayback();
                }
                break;

            case R.id.btn_back_live:
                pager.setCurrentScreen(0, true);
                break;
        }
    }

    /**
     * For stations other than RADIO_CBN and RADIO_FARROUPILHA the label is left as is, and
     * getInfo(0) fetches the on-air text once without rescheduling the poll.
     */
    public void setLabelNoarPlayingLive(){
        int radio = configManager.getRadio();
        // Listening sessions
        if(radio == Consts.RADIO_CBN){
            labelNoAr.setText("Ouvindo a CBN");
        }else if(radio == Consts.RADIO_FARROUPILHA){
            labelNoAr.setText("Ouvindo a Farroupilha");
            Util.setShared(getContext(),"notification_title","Ouvindo a Farroupilha");
        }
        if(radio != Consts.RADIO_CBN && radio != Consts.RADIO_FARROUPILHA){
            getInfo(0);
        }
    }

    /**
     * Only RADIO_CBN and RADIO_FARROUPILHA change here; other stations keep their polled text.
     */
    public void setLabelNoArNotPlayingLive(){
        int radio = configManager.getRadio();
        // Not Listening sessions
        if(radio == Consts.RADIO_CBN) {
            labelNoAr.setText("Ouvir a CBN");
        }else if(radio == Consts.RADIO_FARROUPILHA) {
            labelNoAr.setText("Ouvir a Farroupilha");
            Util.setShared(getContext(),"notification_title","Ouvir a Farroupilha");
        }
    }

    public static PlayerApp getInstance() {
        return instance;
    }

    /**
     * Also saves the station through a fresh ConfigManager, so startLivePlayback(), which reads
     * the config again, sees the same one.
     */
    private void setEmissora(Emissora emissora) {
        this.emissora = emissora;
        new ConfigManager(context).setEmissora(emissora);
    }

    /**
     * Restores playingLive from "live_playing", which saveStatusPlayer wrote, and redraws the live
     * icon to match. It returns without changes if the live page was never built.
     */
    public void comeBackFromForeground(){
        playingLive = Util.getSharedBoolean(getContext(),"live_playing",false);
        if(btnPlayPauseLive != null) {
            if (playingLive) {
                btnPlayPauseLive.setImageResource(R.drawable.stop);
            } else {
                btnPlayPauseLive.setImageResource(R.drawable.play);
            }
            if (radio == Consts.RADIO_FARROUPILHA) {
                // Uses the last stored notification title, or "Ouvir a Farroupilha" when none is
                // stored.
                String title = Util.getSharedString(getContext(),"notification_title","Ouvir a Farroupilha");
                labelNoAr.setText(title);
            }
        }
    }

    public void saveStatusPlayer(){
        Util.setShared(getContext(),"live_playing", playingLive);
    }

    // Metodos para o SeekBar
    public void resetSeek(){
        seekPosition = 0L;
        stopLivePlayback();
        seekExoService();
    }

    // Metodos para controlar execucao do Player Service
    public void stopExoService(){
        HomeActivity context = (HomeActivity) getContext();
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(context);
        MediaControllerCompat.TransportControls controls = controller.getTransportControls();
        controls.stop();
    }

    public void playExoService(){
        HomeActivity context = (HomeActivity) getContext();
        if(mediaControllerIsReady(context)) {
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(context);
            MediaControllerCompat.TransportControls controls = controller.getTransportControls();
            controls.play();
        }
    }

    /**
     * Seeks to the saved seekPosition and then plays, which is how on-demand audio resumes at its
     * saved point. It has the same precondition as stopExoService.
     */
    public void seekExoService(){
        HomeActivity context = (HomeActivity) getContext();
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(context);
        MediaControllerCompat.TransportControls controls = controller.getTransportControls();
        controls.seekTo(seekPosition);
        controls.play();
    }

    public void pauseExoService(){
        HomeActivity context = (HomeActivity) getContext();
        if(mediaControllerIsReady(context)) {
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(context);
            MediaControllerCompat.TransportControls controls = controller.getTransportControls();
            controls.pause();
        }
    }

    /**
     * Returns true only when the context exists, a media controller is attached to it, and that
     * controller has transport controls.
     */
    public boolean mediaControllerIsReady(HomeActivity context){
        if(context != null){
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(context);
            if(controller != null) {
                if (controller.getTransportControls() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes the total time and seek bar maximum only while the elapsed text reads "00:00", that
     * is, before the first tick of a new item. With no player yet the duration is 0.
     */
    public void updateUI(){
        long duration = 0L;
        if(player != null) {
            duration = player.getDuration();
        }
        if(tempoCorrido != null) {
            if (tempoCorrido.getText().equals("00:00")) {
                tempoTotal.setText(Util.milliToString((int) duration));
                seekBar.setMax((int) duration);
            }
        }
    }

    /**
     * Keeps the buttons in line with a pause made from outside this view. Only playingAudio is
     * cleared here; playingLive keeps its value.
     */
    public void updateNotificationPause(){
        if (playingAudio) {
            playingAudio = false;
        }
        btnPlayPauseLive.setImageResource(R.drawable.play);
        if(playAudiosNotNull) {
            btnPlayAudios.setImageResource(R.drawable.play);
        }
        if(radio == Consts.RADIO_FARROUPILHA) {
            Util.setShared(getContext(),"notification_title","Ouvir a Farroupilha");
            labelNoAr.setText("Ouvir a Farroupilha");
        }
    }

    /**
     * Which button gets the active icon follows playingLive: while live, the live button shows
     * stop and the audio button shows play; otherwise the reverse.
     */
    public void updateNotificationPlay(){
        if (playingLive) {
            btnPlayPauseLive.setImageResource(R.drawable.stop);
            if(playAudiosNotNull) {
                btnPlayAudios.setImageResource(R.drawable.play);
            }
        }else {
            btnPlayPauseLive.setImageResource(R.drawable.play);
            if(playAudiosNotNull) {
                btnPlayAudios.setImageResource(R.drawable.pause);
            }
        }
        if(radio == Consts.RADIO_FARROUPILHA) {
            Util.setShared(getContext(),"notification_title","Ouvindo a Farroupilha");
            labelNoAr.setText("Ouvindo a Farroupilha");
        }
    }

    /**
     * Stores the title so that resuming on-demand audio can restore it to the notification.
     */
    public void setNotificationTitle(String itemTitle){
        currentAudioTitle = itemTitle;
        Util.setShared(getContext(),"notification_title",currentAudioTitle);
    }

    /**
     * EventBus calls this when a PlayerEvent is posted. It captures the service's player, which
     * seekUpdate and updateUI need.
     */
    @Subscribe
    public void onReceiveService(PlayerEvent event) {
        player = event.service.player;
        updateUI();
    }

    /**
     * Seeks the service only; the next seekUpdate tick moves the seek bar.
     */
    private void updateSeek(int time){
        HomeActivity context = (HomeActivity) getContext();
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(context);
        MediaControllerCompat.TransportControls controls = controller.getTransportControls();
        controls.seekTo(time);
    }

    /**
     * Used while paused: it moves only the UI and seekPosition, so the next seekExoService resumes
     * at the chosen point.
     */
    private void updateSeekUI(int time){
        seekBar.setProgress(time);
        tempoCorrido.setText(Util.milliToString(time));
        seekPosition = time;
    }

    /**
     * Remembers the last progress and applies it only when the thumb is released. Offline, a seek
     * beyond the buffered (secondary) position is refused with a toast. For example, with 60000 ms
     * buffered, releasing at 90000 shows the toast, while releasing at 30000 seeks. It is attached
     * only by setUpOnDemandPlayback.
     */
    private SeekBar.OnSeekBarChangeListener onOnDemandSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        int progress = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.progress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if(!HttpManager.isConnected(context)){
                if(progress > seekBar.getSecondaryProgress()){
                    Toast.makeText(context,R.string.no_connection,Toast.LENGTH_SHORT).show();
                }else {
                    if (playingAudio) {
                        updateSeek(progress);
                    } else {
                        updateSeekUI(progress);
                    }
                }
            }else {
                if (playingAudio) {
                    updateSeek(progress);
                } else {
                    updateSeekUI(progress);
                }
            }
        }
    };

    /**
     * The analytics stream event is sent only when the flag is true, while comScore is marked
     * inactive in every case.
     */
    public void sendEventStop(boolean isPlayingAudio) {

        if (isPlayingAudio) {
            AnalyticsTracker.sendEvent("Stream", context.getString(R.string.tracker_stream_stop, emissora.getName()), null, null);
        }

        comScore.onUxInactive();
    }

    /**
     * Mirror of sendEventStop: the stream start event depends on the flag, and comScore is always
     * marked active.
     */
    public void sendEventStarted(boolean isPlayingAudio) {

        if (isPlayingAudio) {
            AnalyticsTracker.sendEvent("Stream", context.getString(R.string.tracker_stream_start, emissora.getName()), null, null);
        }

        comScore.onUxActive();
    }

    // Metodos para execucao da Radio Live
    public void startLivePlayback(Emissora emissora) {
        if( emissora == null || emissora.getUrlStreamingHls() == null) {
            return;
        }
        setEmissora(emissora);
        Util.setShared(getContext(),"player_region_url",emissora.getUrlStreamingHls());
        Util.setShared(getContext(),"notification_title", emissora.getName());
        if(playingAudio){
            seekPosition = player.getCurrentPosition();
            pauseExoService();
            seekExoService();
            btnPlayAudios.setImageResource(R.drawable.play);
            playingAudio = false;
        }
        playExoService();
        btnPlayPauseLive.setImageResource(R.drawable.stop);
        playingLive = true;
        txtNoar.setText(emissora.getName());
    }

    /**
     * Uses the station read at construction. If the activity has no controller or transport
     * controls, only the URL is stored and nothing plays.
     */
    public void startLiveFromPreference(){
        HomeActivity context = (HomeActivity) getContext();
        Util.setShared(getContext(),"player_region_url",emissora.getUrlStreamingHls());
        if(context != null){
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(context);
            if(controller != null){
                MediaControllerCompat.TransportControls controls = controller.getTransportControls();
                if(controls != null) {
                    controls.play();
                    startLivePlayback();
                    if(labelNoAr != null){
                        if(radio == Consts.RADIO_FARROUPILHA){
                            Util.setShared(getContext(),"notification_title","Ouvindo a Farroupilha");
                            labelNoAr.setText("Ouvindo a Farroupilha");
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the station from config again and only updates UI state; it issues no play itself.
     * Without an HLS URL it returns and leaves the flags unchanged.
     */
    public void startLivePlayback(){
        emissora = new ConfigManager(context).getEmissora();

        if(emissora.getUrlStreamingHls() == null){
            return;
        }
        btnPlayPauseLive.setImageResource(R.drawable.stop);
        playingLive = true;
        playingAudio = false;

    }

    /**
     * UI and flag only; the service is paused or stopped by the caller.
     */
    public void stopLivePlayback(){
        Log.d(LOG_TAG, "Stop live playback");
        btnPlayPauseLive.setImageResource(R.drawable.play);
        playingLive = false;

    }

    /**
     * true swaps the live button for the spinner and false swaps it back; each view is
     * null-checked on its own.
     */
    public void setLoadingLiveStream(boolean loading){
        if(loading){
            if (liveProgress != null) {
                liveProgress.setVisibility(View.VISIBLE);
            }
            if (btnPlayPauseLive != null) {
                btnPlayPauseLive.setVisibility(View.GONE);
            }
        }else{
            if (liveProgress != null) {
                liveProgress.setVisibility(View.GONE);
            }
            if (btnPlayPauseLive != null) {
                btnPlayPauseLive.setVisibility(View.VISIBLE);
            }
        }

    }

    public boolean isPlayingLive(){
        return playingLive;
    }

    // Metodos para execucao da Radio On Demand
    public void prepareOnDemandPlayback(String url, String title) {
        titulo.setText(title);
    }

    /**
     * Sets up a fresh on-demand run: the first tick will seek to seekPosition, and the tick loop
     * starts through a post.
     */
    public void startOnDemandPlayback(){
        isFirstSeeking = true;
        playingAudio = true;
        seekUpdate.post(runSeekBarUpdate);
        completed = false;
    }

    /**
     * Needs the seek bar from addAudiosToPager; until this runs, drags on the bar reach no
     * handler.
     */
    public void setUpOnDemandPlayback(){
        seekBar.setOnSeekBarChangeListener(onOnDemandSeekBarChangeListener);
    }

    private MediaPlayer.OnCompletionListener onOnDemandCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            Log.i(LOG_TAG, "Completed track playback");
            comScore.onUxInactive();
        }
    };

    /**
     * Resets flags and icon without posting a tick, so the seek bar moves only if a loop is
     * already running.
     */
    public void restartOnDemandPlayback(){
        playingAudio = true;
        completed = false;
        btnPlayAudios.setImageResource(R.drawable.pause);
    }

    /**
     * Once playingAudio is false this does nothing, so the loop ends until startOnDemandPlayback
     * posts it again.
     */
    Runnable runSeekBarUpdate = new Runnable() {
        public void run() {
            if(playingAudio){
                seekUpdate();
            }
        }
    };

    /**
     * Stops the loop when there is no player or audio isn't playing. Each tick shows the player's
     * position and uses the buffered position as secondary progress. The first tick instead seeks
     * the player to seekPosition; for example, after pausing at 45000 ms, the first tick seeks to
     * 45000 and shows it before the player reports any position.
     */
    public void seekUpdate() {
        if(player == null || !playingAudio){
            return;
        }
       long progress = player.getCurrentPosition();
       long defaultProgress = player.getBufferedPosition();
       if(isFirstSeeking){
           progress = seekPosition;
           player.seekTo(progress);
           isFirstSeeking = false;
       }
        seekBar.setProgress((int) progress);
        seekBar.setSecondaryProgress((int) defaultProgress);
        tempoCorrido.setText(Util.milliToString((int) progress));
        // A one-second cadence keeps the elapsed time close to the player position.
        seekUpdate.postDelayed(runSeekBarUpdate, 1000);
    }

    public boolean isPlayingAudio(){
        return playingAudio;
    }

    public boolean isPlaying(){
        return (playingLive || playingAudio);
    }

    public Integer getCurrentAudioId(){
        return currentAudioId;
    }

    public void setCurrentAudioId(Integer currentAudioId){
        this.currentAudioId = currentAudioId;
    }

    public ImageButton getBtnPlayAudios(){
        return btnPlayAudios;
    }

    // Busca informacoes da Radio Live


    private boolean hasProgram() {
        Log.d(LOG_TAG, "Verificando se existe um programa a ser exibido.");
        int radio = configManager.getRadio();
        if (radio == Consts.RADIO_CBN || radio == Consts.RADIO_FARROUPILHA) {
            return false;
        }
        return !(emissora.getNoArUrl() == null);
    }

    /**
     * When offline, getInfo is not called, so nothing posts this again and the poll stops until
     * something else posts it.
     */
    private Runnable streamingInfo = new Runnable() {
        @Override
        public void run() {
            if (HttpManager.isConnected(context)) {
                getInfo(REPEAT);
            }
        }
    };

    /**
     * If the cached station has no name, it reads the station and radio from config again. With a
     * URL it shows the label and info button and starts LoadStreamInformationTask; without one it
     * shows the station name and hides the info button. state REPEAT posts the poll again after
     * 20000 ms; any other value fetches once.
     */
    public void getInfo(int state){
        Log.d(LOG_TAG,"Buscando informações da rádio (Live)");

        configManager = new ConfigManager(context);
        configManager.getEmissora();
        if(emissora.getName() == null){
            emissora = configManager.getEmissora();
            radio = configManager.getRadio();
            if(radio == Consts.RADIO_FARROUPILHA) {
                txtNoar.setText("Ouvir a Farroupilha");
            }
            if(emissora.getName() == null){
                // With no city chosen yet, the poll keeps running so it starts once one is chosen.
                if(state == REPEAT) {
                    infoHandler.postDelayed(streamingInfo, 1000 * 20);
                }
                return;
            }
        }
        String url;
        if(emissora.getName().equals(context.getString(R.string.joinville)) || emissora.getName().equals(context.getString(R.string.floripa))){
            url = emissora.getNoArUrl();
        } else {
            url = emissora.getNoArUrl();
            // Outside the two named cities, a stream URL is stored only if none is set yet, so an
            // existing choice is kept.
            if(Util.getSharedString(getContext(), "player_region_url", "").equals("")){
                Util.setShared(getContext(),"player_region_url", emissora.getUrlStreamingHls());
            }
        }

        if (url != null){
            labelNoAr.setVisibility(View.VISIBLE);
            // Request stream information
            (new LoadStreamInformationTask()).execute(url);
            if(btnInformation != null) {
                btnInformation.setVisibility(View.VISIBLE);
            }
        }else {
            txtNoar.setText(emissora.getName());
            if(btnInformation != null) {
                btnInformation.setVisibility(View.GONE);
            }
        }

        if(state == REPEAT) {
            infoHandler.postDelayed(streamingInfo, 1000 * 20);
        }
    }

    /**
     * The listener receives the parsed Streaming each time the on-air text changes.
     */
    public void setOnInfoChangedListener(OnInformationChangedListener listener) {
        onInfoChangedListener = listener;
    }

    /**
     * Runs the on-air request off the UI thread and shows the result in onPostExecute.
     */
    private class LoadStreamInformationTask extends AsyncTask<String, Integer, Streaming> {

        private boolean success = true;

        @Override
        protected Streaming doInBackground(String... params) {
            Streaming result = null;

            String url = params[0];
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Accept", "application/json")
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()){
                    response.close();
                    return null;
                } else {
                    ResponseBody body = response.body();
                    if(body == null) {
                        return null;
                    }
                    // getString throws when "program" is missing; the catch below leaves result
                    // null.
                    JSONObject object = new JSONObject(body.string());
                    String currentProgram = object.getString("program");
                    result = new Streaming();
                    result.setProgram(currentProgram);
                }

            } catch (IOException e) {
                e.printStackTrace();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Streaming streaming) {
            if(success) {
                if (streaming != null && hasProgram()) {
                    txtNoar.setVisibility(View.VISIBLE);
                    String msg = streaming.getFormattedMessage();

                    if (!msg.equals(txtNoar.getText().toString())) {
                        String newTitle = streaming.getFormattedMessage();
                        txtNoar.setText(newTitle);
                        Util.setShared(getContext(),"notification_title",newTitle);

                        if (onInfoChangedListener != null) {
                            onInfoChangedListener.setStreaming(streaming);
                        }

                    }else{
                        Log.i(LOG_TAG, "NAO ATUALIZOU BARRA");
                    }

                    if(playingLive){
                        String title = Util.getSharedString(getContext(),"notification_title","");
                        if(!title.equals(msg)) {
                            Util.setShared(getContext(),"notification_title",msg);
                        }else {
                            Log.i(LOG_TAG, "NAO ATUALIZOU NOTIFICATION");
                        }
                    }

                } else {
                    Log.i(LOG_TAG, "Result is null");
                }

            }

            super.onPostExecute(streaming);
        }

    }

    // Métodos para Notificar Programas
    private int convertTimeStrToMinute(String timelet){
        if (timelet == null){
            return  0;
        }
        String[] t = timelet.split(":");
        return Integer.parseInt(t[0])*60 + Integer.parseInt(t[1]);
    }

    /**
     * Keeps only the programs of day entries whose lower-cased acronym equals getCurrentDay(). A
     * JSON error stops parsing and returns the programs collected so far.
     */
    private List<ProgramName> parseJson(String json){
        List<ProgramName> result = new ArrayList<>();
        try {
            JSONObject jObject = new JSONObject(json);
            JSONArray jArray = jObject.getJSONArray("days");
            String currentDay = getCurrentDay();
            for(int x = 0;x<jArray.length();x++) {
                if(jArray.getJSONObject(x).getString("acronym").toLowerCase().equals(currentDay)) {
                    JSONArray jArrayList = jArray.getJSONObject(x).getJSONArray("programs");
                    for (int i = 0; i < jArrayList.length(); i++) {
                        JSONObject jObj = jArrayList.getJSONObject(i);
                        ProgramName p = new ProgramName();
                        p.name = jObj.getString("title");
                        p.startTime = convertTimeStrToMinute(jObj.getString("startTime"));
                        p.endTime = convertTimeStrToMinute(jObj.getString("endTime"));
                        result.add(p);
                    }
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * With a cached list it acts at once: REPEAT starts timing and 2 closes the current program.
     * Otherwise it fetches the schedule and does the same in the callback. Without a station name
     * nothing happens.
     */
    public void getListSchedule(final int state) {
        this.state = state;
        if (listProgram != null && listProgram.size() > 0) {
            if (state == REPEAT) {
                setProgramStart();
            }else if (state == 2){
                trackEndCurrentProgram();
            }
        }else {
            if (emissora.getName() != null) {
                // Builds the URL part from the station name: spaces become hyphens, then it is
                // lower-cased and accents are stripped, so "São Paulo" becomes "sao-paulo".
                String url = stripAccents(emissora.getName().replace(" ", "-").toLowerCase(Locale.getDefault()));
                getCurrentRadio();
                url = context.getString(R.string.schedule_url, url);
                Request request = new Request.Builder()
                        .url(url)
                        .addHeader("Accept", "application/json")
                        .build();

                // The callback runs on an OkHttp thread. setProgramStart still fires its timer on
                // the thread that created currentProgramEnd. On failure the list stays empty, so
                // the next call fetches again.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            ResponseBody body = response.body();
                            if(body != null) {
                                listProgram = parseJson(body.string());
                            }
                            if(state == REPEAT) {
                                setProgramStart();
                            }else if (state == 2){
                                trackEndCurrentProgram();
                            }
                        } else {
                            response.close();
                        }
                    }

                });
            }
        }
    }

    /**
     * NFD splits each accented letter into a base letter plus a combining mark, and the regex
     * removes the marks: "ç" becomes "c".
     */
    public static String stripAccents(String value) {
        value = Normalizer.normalize(value, Normalizer.Form.NFD);
        value = value.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
        return value;
    }

    /**
     * Returns the lower-case identifier of the configured station, or "" for any other id.
     */
    public String getCurrentRadio() {
        String temp = "";
        switch(configManager.getRadio()) {
            case Consts.RADIO_GAUCHA:
                temp = "gaucha";
                break;
            case Consts.RADIO_ATLANTIDA:
                temp = "atlantida";
                break;
            case Consts.RADIO_ITAPEMA:
                temp = "itapema";
                break;
            case Consts.RADIO_CBN:
                temp = "cbn";
                break;
            case Consts.RADIO_FARROUPILHA:
                temp = "farroupilha";
                break;
        }
        return temp;
    }

    /**
     * Returns the weekday as the three-letter Portuguese abbreviation that parseJson matches
     * against "acronym".
     */
    public String getCurrentDay(){
        String temp = "";
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        switch(dayOfWeek) {
            case Calendar.SUNDAY:
                temp="dom";
                break;
            case Calendar.MONDAY:
                temp="seg";
                break;
            case Calendar.TUESDAY:
                temp="ter";
                break;
            case Calendar.WEDNESDAY:
                temp="qua";
                break;
            case Calendar.THURSDAY:
                temp="qui";
                break;
            case Calendar.FRIDAY:
                temp="sex";
                break;
            case Calendar.SATURDAY:
                temp="sab";
                break;
        }
        return  temp;
    }

    /**
     * Minutes since midnight to "HH:mm": 870 gives "14:30".
     */
    private String formatDateFromMinutes(int time) {
        int hour = time / 60;
        int minutes = time % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minutes);
    }

    /**
     * Seconds to "HH:mm:ss": 3725 gives 62 minutes, 1 hour and 5 seconds, shown as "01:02:05".
     */
    private String formatDateFromSeconds(int time) {
        int minutes = time / 60;
        int hour = minutes / 60;
        int seconds = time % 60;

        return String.format(Locale.getDefault(),"%02d:%02d:%02d", hour, minutes % 60, seconds);
    }


    /**
     * getCurrentProgram never returns null; when no program matches, it returns a placeholder with
     * endTime 0. At 14:00 (840) that gives 0+1-840 = -839, raised to 601 minutes, so the timer
     * fires just after midnight.
     */
    private void setProgramStart(){
        currentProgram = getCurrentProgram();
        if (currentProgram == null) return;
        Calendar calendar = Calendar.getInstance();
        int currentTimeMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // The program runs through its end minute, so it ends one minute after endTime.
        int minutesUntilEnd = currentProgram.endTime + 1 - currentTimeMinutes;
        // A negative gap means the end time is before the current time, so one day is added. For
        // example, an end of 60 (01:00) seen at 1380 (23:00) gives -1319, which becomes 121
        // minutes.
        if (minutesUntilEnd < 0){
            minutesUntilEnd += 24 * 60;
        }
        // Timing starts now, in epoch seconds, not at the program's start time.
        timestampPlay = System.currentTimeMillis() / 1000;
        currentProgramEnd.postDelayed(new Runnable() {
            @Override
            public void run() {
                trackEndCurrentProgram();
            }
        }, minutesUntilEnd * 60 * 1000);
    }
    /**
     * Sends the listened time for the timed program under its name and start time. For example, a
     * program starting at 840 heard for 3725 s gives "name-14:00" with "01:02:05". It then drops
     * any pending end callback and, if live is still on, starts timing the next program.
     */
    private void trackEndCurrentProgram(){
        if (currentProgram !=null){
            long timestampFinish = System.currentTimeMillis() / 1000;
            int timeListened = (int) (timestampFinish - timestampPlay);
            String time = formatDateFromSeconds(timeListened);
            AnalyticsTracker.sendEvent("Player ao Vivo", currentProgram.name +
                            "-" + formatDateFromMinutes(currentProgram.startTime), time, null);
            currentProgram = null;
            currentProgramEnd.removeCallbacksAndMessages(null);
        }

        if (playingLive){
            setProgramStart();
        }
    }


    /**
     * Returns the first program whose start and end minutes, both inclusive, contain the current
     * minute. A program 840..899 matches at 14:59, and setProgramStart's +1 then fires at 15:00.
     * An empty list or no match gives a placeholder with an empty name and times 0.
     */
    private ProgramName getCurrentProgram (){
        Calendar calendar = Calendar.getInstance();
        int currentTimeMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        if (listProgram != null && listProgram.size() > 0) {
            for (ProgramName p: listProgram) {
                if (currentTimeMinutes >= p.startTime && currentTimeMinutes <= p.endTime){
                    return  p;
                }
            }
        }else {
            ProgramName p = new ProgramName();
            p.startTime = 0;
            p.endTime = 0;
            p.name= "";
            return  p;
        }
        ProgramName p = new ProgramName();
        p.startTime = 0;
        p.endTime = 0;
        p.name= "";
        return p;
    }
}
