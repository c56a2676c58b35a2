/*
 * Preference screen that shows the app's received network traffic, opens the use and privacy
 * screen, and reacts to a change of the "local" preference. onCreate reads the "radio" extra,
 * loads the preferences, looks up the app's uid and either removes the traffic category (release
 * strings containing "2.1") or puts the formatted byte count in its summary. A change listener is
 * registered only between onResume and onPause. When PREFERENCE_LOCAL changes, its value is copied
 * to SELECTED_LOCAL_KEY, live playback is restarted if it was playing and the device is online, a
 * reset of stored programming and its alarms is posted, and the screen finishes.
 */
package com.quamevan.baseapplication;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;

import br.com.privarel.lgpd.privacymenu.UseAndPrivacyActivity;

import com.quamevan.baseapplication.db.ProgrammingDatabase;
import com.quamevan.baseapplication.model.Programming;
import com.quamevan.baseapplication.receiver.TimeAlarm;
import com.quamevan.baseapplication.util.AnalyticsTracker;
import com.quamevan.baseapplication.util.ConfigManager;
import com.quamevan.baseapplication.util.Consts;
import com.quamevan.baseapplication.util.HttpManager;
import com.quamevan.baseapplication.widget.PlayerApp;
import com.comscore.analytics.comScore;

import java.text.DecimalFormat;
import java.util.List;

public class PreferencesActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
	public static final String TAG = "PreferencesActivity";
	public static final String PREFERENCE_AUTOMATIC_PLAY = "preference_automatic_play";
	public static final String PREFERENCE_TRAFFIC = "preference_traffic";
	public static final String PREFERENCE_LOCAL = "preference_local";
	/**
	 * Key under which the chosen local value is copied when PREFERENCE_LOCAL changes.
	 */
	public static final String SELECTED_LOCAL_KEY = "selected_local";
	public static final String PREFERENCE_SHOW_THUMB = "preference_show_thumb";
	public static final String PREFERENCE_PRIVACY = "preference_privacy";
	private Context context;
	/**
	 * Stays -1 unless the launching intent carries "radio"; only Consts.RADIO_ATLANTIDA changes
	 * the analytics view name in onStart.
	 */
	private int radio = -1;
	
	private Preference traffic;
	private Preference privacy;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		
		Intent it = getIntent();
		if (it != null) {
			if (it.hasExtra("radio"))
				this.radio = it.getIntExtra("radio", -1);
		}
		
        initWidgets();
        
        // Stays 0 if the package lookup fails, so the traffic lookup then uses uid 0.
        int systemUid = 0;
        
        try {
        	systemUid = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).applicationInfo.uid;
		} catch (PackageManager.NameNotFoundException e) {
		}
        
        //Se não for android 2.2 ou superior, não mostra o tráfego
        String version = android.os.Build.VERSION.RELEASE;
        // A substring test, so any release string containing "2.1" removes the traffic category.
        if (version != null && version.contains("2.1")) {
        	PreferenceGroup category = (PreferenceGroup) findPreference("pref_category_traffic");
        	getPreferenceScreen().removePreference(category);
        } else {
        	try {
        		// Any failure here leaves the traffic summary as defined in the resource.
        		traffic.setSummary(getTraffic(systemUid));
        	} catch (Exception e) {
        	}
	 	}
	}
	
	 
	@TargetApi(Build.VERSION_CODES.FROYO)
	public String getTraffic(int app) {
		long bytes = 0;
		
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			bytes = TrafficStats.getUidRxBytes(app);
		}
		
		if (bytes>0) 
			return formatSize(bytes);
		else 
			return "";
	}
	
	/**
	 * Uses 1024-based thresholds and up to two decimals; 1572864 bytes gives 1572864 / 1048576 =
	 * 1.5, so "1.5 MB", while 500 gives "500 bytes"; the decimal separator follows the default
	 * locale.
	 */
	private String formatSize(long bytes) {
	    DecimalFormat df = new DecimalFormat("#.##");

	    String fileSize;

	    if (bytes >= 1073741824) { 
	      fileSize = df.format((double) bytes / 1073741824) + " GB";
	    } else if (bytes >= 1048576) {
	      fileSize = df.format((double) bytes / 1048576) + " MB";
	    } else if (bytes >= 1024) {
	      fileSize = df.format((double) bytes / 1024) + " KB";
	    } else {
	      fileSize = (int) bytes + " bytes";
	    }

	    return fileSize;
	}
	
	private void initWidgets() {
		// Must run before onCreate uses the traffic field, and both keys must exist in this
		// resource or the lookups return null.
		addPreferencesFromResource(R.layout.preferences);
		
		traffic = findPreference(PREFERENCE_TRAFFIC);
		privacy = findPreference(PREFERENCE_PRIVACY);
		
		privacy.setWidgetLayoutResource(R.layout.preferences_privacy_layout);
		privacy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					Intent intent = UseAndPrivacyActivity.Companion.launchIntent(context, null);
					startActivity(intent);
					return true;
				}
			}
		);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while resumed, so changes made while paused are not handled here.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		comScore.onEnterForeground();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		comScore.onExitForeground();
	}
	
	@Override
	public void onStart() {
	  super.onStart();

	  if (radio == Consts.RADIO_ATLANTIDA) 
		  AnalyticsTracker.sendView(this, getString(R.string.tracker_preference, new ConfigManager(this).getLocalName()));
	  else
		  AnalyticsTracker.sendView(this, getString(R.string.tracker_preference));
	}

	@Override
	protected void onStop() {
	  super.onStop();
	  
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (key.equals(PREFERENCE_LOCAL)) {
			// May be null if the key has no string value.
			String value = sharedPreferences.getString(key, null);
			
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(SELECTED_LOCAL_KEY, value);
			editor.apply();
			
			// Only a live stream that is already playing is restarted, and only when online.
			if (PlayerApp.getInstance().isPlayingLive()) {
				if (HttpManager.isConnected(this)) {
					PlayerApp.getInstance().stopLivePlayback();
					PlayerApp.getInstance().startLivePlayback(new ConfigManager(this).getEmissora());
				}
			}
			
			resetProgramming();
			// The reset is only posted, so it runs after this call, on a later pass of this
			// thread's message queue.
			finish();
		}
	}
	
	private void resetProgramming() {
		// Posting defers the reset to a later pass of the main thread's message queue instead of
		// running it inside the preference callback.
		Handler mHandler = new Handler();
		mHandler.post(resetProgramming);
	}
	
	private Runnable resetProgramming = new Runnable() {
		@Override
		public void run() {
			ConfigManager config = new ConfigManager(context);
			// Marks programming as first access again.
			config.setBooleanConfigValueForKey("firstAcessProgramming", true);
			
			ProgrammingDatabase programmingDb = new ProgrammingDatabase(context);
			List<Programming> programmingList = programmingDb.selectAll();
			for (Programming programming : programmingList) {
				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				Intent alarmIntent = new Intent(context, TimeAlarm.class);
				
				// The request code is the programming's id, so each entry targets the alarm
				// registered with that id and TimeAlarm intent.
				PendingIntent pIntent = PendingIntent.getBroadcast(context, programming.getId(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				if (pIntent != null)
					alarmManager.cancel(pIntent);
				
				// Each row is deleted only after its alarm has been cancelled.
				programmingDb.delete(programming);
			}
		}
	};
}
