/*
 * Main screen of the radio app: a TabHost whose tab IDs pick fragments through ScreenManager, a
 * MediaBrowserCompat link to PlayerService, and a share and information bar filled by PlayerApp's
 * info listener. onCreate builds the views, listeners and tabs before its first isConnected call,
 * because isConnected writes to those text views. A lost connection starts verifyConnection
 * retries, which hand off to a repeating updateUI once online, while updateConfig reloads remote
 * settings on its own interval. These runnables share mHandler, the configLoaded flag and the
 * configManager field, and onDestroy clears the handler.
 */
package com.quamevan.baseapplication;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.privarel.admanager.AdManager;
import br.com.privarel.lgpd.privacymenu.UseAndPrivacyActivity;
import br.com.privarel.lgpd.util.widget.PrivacyNoticeBottomSheetDialog;

import com.quamevan.baseapplication.model.Emissora;
import com.quamevan.baseapplication.model.Streaming;
import com.quamevan.baseapplication.player.PlayerService;
import com.quamevan.baseapplication.util.AlertMessage;
import com.quamevan.baseapplication.util.AnalyticsTracker;
import com.quamevan.baseapplication.util.ConfigManager;
import com.quamevan.baseapplication.util.Consts;
import com.quamevan.baseapplication.util.HttpManager;
import com.quamevan.baseapplication.util.OnInformationChangedListener;
import com.quamevan.baseapplication.util.ResourceHelper;
import com.quamevan.baseapplication.util.ScreenManager;
import com.quamevan.baseapplication.util.TabFactory;
import com.quamevan.baseapplication.util.Util;
import com.quamevan.baseapplication.widget.PlayerApp;
import com.comscore.instrumentation.InstrumentedFragmentActivity;

/**
 * Acts as its own tab change listener, click listener for the share and information buttons, and
 * play listener for station picks made in EmissorasFragment.
 */
public class HomeActivity extends InstrumentedFragmentActivity implements TabHost.OnTabChangeListener, View.OnClickListener, EmissorasFragment.OnPlayListener{

    private final String TAG = getClass().getName();

    /**
     * Shared preference key that is set to true once the user taps understand in the privacy
     * notice, so the notice is not shown again.
     */
    private static final String PRIVACY_POLICY = "privacyPolicy";
    private TabHost tHost;
    private TabWidget tabs;
    /**
     * Request code passed to SelectRegionActivity and matched in onActivityResult.
     */
    private final static int SELECT_REGION_REQUEST = 9002;
    private TextView txtNoar;
    private TextView txtSharedProgram;
    private TextView txtSharedMusic;
    private ImageButton btnInformation;
    private ImageView btnShared;
    private LinearLayout containerShare;
    private Context context;
    /**
     * Created with the activity, so every runnable below runs on the thread that built it, the UI
     * thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Set after the first settings download so that the later runnables skip it.
     */
    private boolean configLoaded = false;
    //Player
    protected MediaBrowserCompat mMediaBrowser;
    /**
     * Latest state seen from the session, seeded in connectToSession and then replaced by each
     * callback.
     */
    protected PlaybackStateCompat playbackStateCompat;
    /**
     * Shared by updateUI, updateConfig and onClick; the other methods make their own local
     * ConfigManager.
     */
    private ConfigManager configManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.application);
        this.context = this;
        configManager = new ConfigManager(this);
        initWidgets();
        initListeners();
        setTabs();

        checkShowPrivacyDialog();

        // Loads settings at once only when online; when offline, isConnected has already scheduled
        // verifyConnection and shown the alert, and the load happens later.
        if (isConnected()) {
            ConfigManager configManager = new ConfigManager(this);
            configManager.updadeSettings(getString(R.string.url_config), R.raw.atlantida_config_android);
            configLoaded = true;
            configManager.setRadio(Consts.RADIO_ATLANTIDA);
        }
        // Posted rather than run inline, so the first remote refresh runs after onCreate returns,
        // whether or not the device is online.
        mHandler.post(updateConfig);
        // Shows the HOME fragment at start through the same path a tab switch takes.
        onTabChanged("HOME");
        // Keeps the latest stream info; the share text and the information toggle in onClick both
        // depend on this field being set.
        PlayerApp.getInstance().setOnInfoChangedListener(new OnInformationChangedListener() {
            @Override
            public void setStreaming(Streaming stream) {
                streaming = stream;
                txtSharedProgram.setText(streaming.getProgram());
                txtSharedMusic.setText(streaming.getMusic());
            }
        });
        // May open the region picker when no city has been saved yet.
        initPreferences();
        AdManager.Companion.getIt().showInterstitial(context, "interstitial_1");
        // Sets the recents entry's title, launcher icon and theme primary color, which is only
        // possible from API 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(
                    getTitle().toString(),
                    BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher),
                    ResourceHelper.getThemeColor(this, android.R.attr.colorPrimary, R.color.darker_gray));
            setTaskDescription(taskDesc);
        }
        // Built here but connected in onStart and disconnected in onStop, so the session link
        // follows the visible lifetime.
        mMediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, PlayerService.class), mConnectionCallback, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restores the player state kept by saveStatusPlayer in onStop before reconnecting to the
        // service.
        PlayerApp.getInstance().comeBackFromForeground();
        mMediaBrowser.connect();
    }

    @Override
    protected void onStop() {
        // The player status is saved first, then the controller callback is removed so no state
        // updates arrive after stop, and the browser is disconnected last.
        PlayerApp.getInstance().saveStatusPlayer();
        super.onStop();
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        if (controller != null) {
            controller.unregisterCallback(mMediaControllerCallback);
        }
        mMediaBrowser.disconnect();
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped along with the activity only if audio is playing at that moment.
        if(PlayerApp.getInstance().isPlayingAudio()){
            PlayerApp.getInstance().stopExoService();
        }
        // The connection checks and the settings refresh end with the activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void checkShowPrivacyDialog() {
        // Shows the notice on each launch until onClickUnderstand stores the flag; a tapped link
        // opens the privacy screen for that URL.
        boolean privacyAccepted = Util.getSharedBoolean(context, PRIVACY_POLICY, false);
        if(!privacyAccepted && getSupportFragmentManager() != null) {
            PrivacyNoticeBottomSheetDialog dialog = new PrivacyNoticeBottomSheetDialog();
            dialog.setListener(new PrivacyNoticeBottomSheetDialog.PrivacyNoticeListener() {
                @Override
                public void onClickHiperLink(String url) {
                    if (context != null) {
                        startActivity(UseAndPrivacyActivity.Companion.launchIntent(context, url));
                    }
                }

                @Override
                public void onClickUnderstand() {
                    Util.setShared(context, PRIVACY_POLICY, true);
                }
            });
            dialog.show(getSupportFragmentManager());
        }
    }

    /**
     * Records each new playback state; metadata changes are ignored.
     */
    private final MediaControllerCompat.Callback mMediaControllerCallback =
            new MediaControllerCompat.Callback() {
                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {
                    HomeActivity.this.playbackStateCompat = state;
                    if(state.getErrorMessage() != null) return;
                }

                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {
                }
            };


    /**
     * When the browser connects, its session token is turned into a controller; a RemoteException
     * from that step leaves no controller registered for this connection.
     */
    private final MediaBrowserCompat.ConnectionCallback mConnectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    MediaSessionCompat.Token token;
                    try {
                        token = mMediaBrowser.getSessionToken();
                        connectToSession(token);
                    } catch (RemoteException e) {
                    }
                }
            };

    /**
     * Registering the controller on the activity is what lets onStop find it again through
     * getMediaController and remove the callback.
     */
    private void connectToSession(MediaSessionCompat.Token token) throws RemoteException{
        MediaControllerCompat mediaController = new MediaControllerCompat(this, token);
        MediaControllerCompat.setMediaController(this, mediaController);
        mediaController.registerCallback(mMediaControllerCallback);
        playbackStateCompat = mediaController.getPlaybackState();
    }

    //--------------------------------------------------------------------------------------------------------------------------
    //						Views, scoped
    //--------------------------------------------------------------------------------------------------------------------------

    private void initWidgets() {
        // setup() must run before any addTab call on a TabHost found by ID.
        tHost = (TabHost)findViewById(android.R.id.tabhost);
        tHost.setup();
        tabs = (TabWidget)findViewById(android.R.id.tabs);
        txtNoar = (TextView) findViewById(R.id.txt_noar);
        txtSharedProgram = (TextView)findViewById(R.id.txt_shared_program);
        txtSharedMusic = (TextView)findViewById(R.id.txt_shared_music);
        btnInformation = (ImageButton) findViewById(R.id.btn_information);
        btnShared = (ImageView) findViewById(R.id.btn_share_live);
        containerShare = (LinearLayout) findViewById(R.id.container_share);
    }

    private void initListeners() {
        btnInformation.setOnClickListener(this);
        btnShared.setOnClickListener(this);
    }

    private void setTabs() {
        // Each tab title also serves as its ScreenManager key, so the tabId given to onTabChanged
        // selects the matching fragment.
        addTab("HOME", R.drawable.tab_home, new MainFragment());
        addTab("AUDIOS", R.drawable.tab_audio, new AudiosFragment());
        addTab("TWITTER", R.drawable.tab_twitter, new TwitterFragment());
        addTab("EMISSORAS", R.drawable.tab_emissoras, new EmissorasFragment());
        // Fragments with no tab, reached only by key through ScreenManager and by back navigation.
        ScreenManager.getInstance().addFragmentAvaliable("EMISSORAS_MAPVIEW", new MapViewFragment());
        ScreenManager.getInstance().addFragmentAvaliable("CALENDAR", new CalendarFragment());
        ScreenManager.getInstance().addFragmentAvaliable("EVENT_DETAIL", new EventDetailFragment());
        tHost.setOnTabChangedListener(this);
    }

    /**
     * Inflates the icon-only indicator; TabFactory fills the tab's required content view, while
     * the visible screen comes from the registered fragment.
     */
    private void addTab(String title, int iconResId, Fragment fragment) {
        TabHost.TabSpec spec;
        ImageView icon;
        View v;
        spec = tHost.newTabSpec(title);
        v = LayoutInflater.from(this).inflate(R.layout.dynamic_menu, tabs, false);
        icon = (ImageView)v.findViewById(R.id.icon);
        icon.setImageResource(iconResId);
        spec.setContent(new TabFactory(getBaseContext()));
        spec.setIndicator(v);
        tHost.addTab(spec);
        ScreenManager.getInstance().addFragmentAvaliable(title, fragment);
    }

    //--------------------------------------------------------------------------------------------------------------------------
    //						FragmentManager, scoped
    //--------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onTabChanged(String tabId) {
        // Every switch opens a new transaction and passes the radio ID under "radio" to the shown
        // fragment.
        Bundle bundle = new Bundle();
        bundle.putInt("radio", Consts.RADIO_ATLANTIDA);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        ScreenManager.getInstance().showFragment(fragmentTransaction, tabId, bundle);
    }

    private void initPreferences() {
       ConfigManager configManager = new ConfigManager(this);
        // A null local name means no region has been picked yet.
        if (configManager.getLocalName() == null) {
            selectLocalization();
        }
    }

    private void selectLocalization() {
        Intent intent =  new Intent(this, SelectRegionActivity.class);
        startActivityForResult(intent, SELECT_REGION_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_REGION_REQUEST) {
            // the result code carries the index of the chosen city
            String[] values   = getResources().getStringArray(R.array.cidades_values);
            // The result code is used directly as an index; a result code of 1 stores the second
            // entry of cidades_values.
            String chooseCity = values[resultCode];
            ConfigManager configManager = new ConfigManager(HomeActivity.this);
            configManager.setLocalName(chooseCity);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons work only while online; otherwise isConnected shows its notice and
        // schedules the retry.
        if (isConnected()) {
            if(v.getId() == R.id.btn_share_live){
                Intent sharedIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharedIntent.setType("text/plain");
                String[] crbsValues = getResources().getStringArray(R.array.cidades_values);
                // The first entry of cidades_values selects the RS message and any other city the
                // SC one, also while no region has been chosen.
                String rbsMessage = crbsValues[0].equals(configManager.getLocalName()) ? getString(R.string.share_message_rs) : getString(R.string.share_message_sc);
                // streaming is only assigned by the player info listener, so sharing before the
                // first update sends the message alone.
                sharedIntent.putExtra(android.content.Intent.EXTRA_TEXT, rbsMessage + (streaming != null ? " " + streaming.getSharedMessage() : ""));
                startActivity(Intent.createChooser(sharedIntent, "Compartilhar"));
                // The analytics label includes the saved city name.
                AnalyticsTracker.sendEvent("Compartilhar", getString(R.string.tracker_share_click, configManager.getLocalName()), "", 1L);
            } else if(v.getId() == R.id.btn_information){
                if(streaming != null){
                    // Toggles the share bar between visible and gone, and does so only once stream
                    // info has arrived.
                    if(containerShare.getVisibility() == View.VISIBLE){
                        containerShare.setVisibility(View.GONE);
                    } else {
                        containerShare.setVisibility(View.VISIBLE);
                    }
                } else {
                    Log.i(TAG, "Streaming is null");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes from event detail to EVENTOS, from the calendar to CALENDAR when
        // isFromCalendar is set (clearing that flag) or else to EVENTOS, and from the map to
        // EMISSORAS; any other screen uses the default back behaviour.
        if(ScreenManager.getLastFragment() instanceof EventDetailFragment){
            FragmentTransaction fmt = getSupportFragmentManager().beginTransaction();
            ScreenManager.getInstance().showFragment(fmt, "EVENTOS", null);
        } else if(ScreenManager.getLastFragment() instanceof CalendarFragment){
            FragmentTransaction fmt = getSupportFragmentManager().beginTransaction();
            if(ScreenManager.isFromCalendar()){
                ScreenManager.getInstance().showFragment(fmt, "CALENDAR", null);
                ScreenManager.setFromCalendar(false);
            } else {
                ScreenManager.getInstance().showFragment(fmt, "EVENTOS", null);
            }

        } else if(ScreenManager.getLastFragment() instanceof MapViewFragment){
            FragmentTransaction fmt = getSupportFragmentManager().beginTransaction();
            ScreenManager.getInstance().showFragment(fmt, "EMISSORAS", null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Polls connectivity every 10 seconds while offline; once online, it cancels pending checks
     * and UI runs and starts updateUI 20 seconds later.
     */
    private Runnable verifyConnection = new Runnable() {

        @Override
        public void run() {
            ConfigManager configManager = new ConfigManager(context);
            if (HttpManager.isConnected(getApplicationContext())) {
                // configLoaded keeps the settings download and radio selection to one run per
                // activity instance, whichever of onCreate, verifyConnection or updateUI gets there
                // first.
                if (!configLoaded) {
                    configManager.updadeSettings(getString(R.string.url_config), R.raw.atlantida_config_android);
                    configLoaded = true;
                    configManager.setRadio(Consts.RADIO_ATLANTIDA);
                }
                // Removing both callbacks before posting keeps one pending check and one pending
                // updateUI, even if several paths scheduled them.
                mHandler.removeCallbacks(verifyConnection);
                mHandler.removeCallbacks(updateUI);
                mHandler.postDelayed(updateUI, 20000);
            } else {
                mHandler.postDelayed(verifyConnection, 10000);
            }
        }
    };
    /**
     * Repeats every 20 seconds for as long as the activity lives; its only work is the one-time
     * settings load when configLoaded is still false.
     */
    public Runnable updateUI = new Runnable() {

        @Override
        public void run() {
            if(!configLoaded){
                configManager.updadeSettings (getString(R.string.url_config), R.raw.atlantida_config_android);
                configLoaded = true;
                configManager.setRadio(Consts.RADIO_ATLANTIDA);
            }
            mHandler.removeCallbacks(updateUI);
            mHandler.postDelayed(this, 20000);
        }
    };
    /**
     * Returns false when offline, and as side effects stops the updateUI and verifyConnection
     * loops, schedules one check in 5 seconds, and clears the on-air and share texts.
     */
    public boolean isConnected() {
        boolean connected = true;
        if (!HttpManager.isConnected(this)) {
            connected = false;
            mHandler.removeCallbacks(updateUI);
            mHandler.removeCallbacks(verifyConnection);
            // retry the connection check later
            mHandler.postDelayed(verifyConnection, 5000);
            txtNoar.setText("");
            txtSharedProgram.setText("");
            txtSharedMusic.setText("");
            // A playing stream gets a short toast instead of the blocking alert dialog.
            if (PlayerApp.getInstance().isPlayingAudio()) {
                Toast.makeText(context, getString(R.string.no_connection_message), Toast.LENGTH_SHORT).show();
            } else {
                AlertMessage.showAlertMessage(getString(R.string.no_connection_title), getString(R.string.no_connection_message), context);
            }
        }
        return connected;
    }
    private Streaming streaming;
    /**
     * Reloads settings from the URL, then reschedules itself after the configured interval in
     * minutes; a missing value (-1) means 60, so 60 becomes 3,600,000 ms, and 15 becomes 900,000
     * ms.
     */
    private Runnable updateConfig = new Runnable() {
        @Override
        public void run() {
            configManager.updadeSettingsFromUrl(getString(R.string.url_config));
            int intervalo = configManager.getIntConfigValueForKey(ConfigManager.UPDATE_CONFIG_INTERVAL_KEY);
            intervalo = intervalo == -1 ? 60 : intervalo;
            intervalo *= 1000 * 60;
            // Clearing pending runs before posting keeps a single refresh loop alive.
            mHandler.removeCallbacks(updateConfig);
            mHandler.postDelayed(this, intervalo);
        }
    };


    @Override
    public void onPlayListener(Emissora emissora) {
        // A null station is ignored; otherwise live playback of it starts at once.
        if(emissora != null){
            PlayerApp.getInstance().startLivePlayback(emissora);
        }
    }
}
