/*
 * A fragment that lists on-demand audio items and starts playback of the one the user taps. When
 * the view is created it reads "url_audios" from ConfigManager, shows a progress dialog and runs
 * LoadAudioTask. That task fetches and parses the list off the main thread, choosing one of two
 * XML parsers by the radio argument, and installs the result as a new AudiosListAdapter. A tap
 * stores the item's media URL in shared preferences and drives the PlayerApp singleton through its
 * on-demand playback calls. Pull-to-refresh and becoming visible again repeat the load, without a
 * dialog.
 */
package com.quamevan.baseapplication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quamevan.baseapplication.adapters.AudiosListAdapter;
import com.quamevan.baseapplication.model.Audio;
import com.quamevan.baseapplication.util.AnalyticsTracker;
import com.quamevan.baseapplication.util.ConfigManager;
import com.quamevan.baseapplication.util.Consts;
import com.quamevan.baseapplication.util.HttpManager;
import com.quamevan.baseapplication.util.Util;
import com.quamevan.baseapplication.widget.PlayerApp;
import com.quamevan.baseapplication.widget.PullToRefreshListView;
import com.quamevan.baseapplication.widget.TopBar;
import com.quamevan.baseapplication.xml.AudioAgileXmlParser;
import com.quamevan.baseapplication.xml.AudiosXmlParser;

import java.util.ArrayList;

public class AudiosFragment extends Fragment implements AdapterView.OnItemClickListener,
		PullToRefreshListView.OnRefreshListener {

	public static final String TAG = "AudiosActivity";

	private ListView audiosListView;
	private Context context;
	private AudiosListAdapter audiosListAdapter;
	private ProgressDialog progress;
	private TextView title;
	private boolean loadingAudio = true;
	private PlayerApp playerApp;
	/**
	 * Stays -1 until onViewCreated reads the "radio" argument. It is compared with the Consts
	 * radio ids to pick the parser and the analytics label.
	 */
	private int radio = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Closes a dialog that is still showing when the fragment is destroyed before the load
		// finishes.
		dismissProgressDialog();
		super.onDestroy();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.audios, container, false);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		context = getActivity();
		// getArguments() returns null for a fragment created without a Bundle, so the fragment
		// must always be given arguments.
		radio = getArguments().getInt("radio",-1);
		initWidgets(view);

		ConfigManager configManager = new ConfigManager(getActivity().getApplicationContext());
		String urlAudios = configManager.getConfigValueForKey("url_audios");

		// Without a configured list URL, no task runs and no dialog appears, and the list is left
		// with no adapter.
		if(urlAudios != null) {
			new LoadAudioTask().execute(urlAudios);

			// The dialog is created after execute(), yet onPostExecute can still dismiss it. That
			// callback is posted to the main thread, which is busy running this method, so it runs
			// only after progress is assigned.
			this.progress = new ProgressDialog(getActivity());
			this.progress.setMessage("Carregando...");
			this.progress.show();
		}

		audiosListView.setOnItemClickListener(this);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		outState.putInt("currentSelectedItem", audiosListView.getSelectedItemPosition());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		TopBar.getInstance().setTopTitle("ÁUDIOS");
		TopBar.getInstance().clearLinerLayoutTopBarButtons();
		// Only these two radios add the local channel name to the screen-view label.
		if (radio == Consts.RADIO_ATLANTIDA || radio == Consts.RADIO_ITAPEMA){
			ConfigManager configManager = new ConfigManager(getActivity().getApplicationContext());
			String channelName = configManager.getLocalName();
			AnalyticsTracker.sendView(getActivity(), getString(R.string.tracker_audio, channelName));
		} else {
			AnalyticsTracker.sendView(getActivity(), getString(R.string.tracker_audio));
		}
	}

	/**
	 * params[0] is the list URL. The result is null when the fragment is detached, the device is
	 * offline, or "url_audios_item" is missing for the agile parser.
	 */
	private class LoadAudioTask extends AsyncTask<String, Integer, ArrayList<Audio>> {
		private boolean success = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Audio> doInBackground(String... params) {
			Activity activity = getActivity();
			// A detached fragment has no activity, so the task returns null instead of fetching.
			if (activity == null) return null;

			Context context = activity.getApplicationContext();
			if (context == null) return null;

			ArrayList<Audio> audios = null;
			if (HttpManager.isConnected(context)) {
				// These four radios use AudioAgileXmlParser, which also needs the per-item URL
				// from config. Every other radio uses AudiosXmlParser with the list URL alone.
				if (radio == Consts.RADIO_GAUCHA || radio == Consts.RADIO_ITAPEMA || radio == Consts.RADIO_ATLANTIDA || radio == Consts.RADIO_CIDADE) {
					ConfigManager configManager = new ConfigManager(context);
					String itemUrl = configManager.getConfigValueForKey("url_audios_item");

					if (itemUrl != null) {
						audios = AudioAgileXmlParser.parse(context, params[0], itemUrl);
					}
				} else {
					audios = AudiosXmlParser.parse(context, params[0]);
				}
			}

			return audios;
		}

		@Override
		protected void onPostExecute(ArrayList<Audio> audios) {
			if (success) {
				// Each finished load builds a new adapter, so a refresh replaces the previous list
				// rather than adding to it.
				audiosListAdapter = new AudiosListAdapter(context, R.layout.audios_row, audios);
				audiosListView.setAdapter(audiosListAdapter);
			} else {
				Toast.makeText(context, getString(R.string.msg_error_loading_audios), Toast.LENGTH_SHORT).show();
			}
			// Refresh runs create no dialog, so this closes only the initial one. The helper
			// tolerates a null or already dismissed dialog.
			dismissProgressDialog();
			super.onPostExecute(audios);
		}
	}

	private void initWidgets(View v) {
		audiosListView = v.findViewById(R.id.lst_audios);
		((PullToRefreshListView) audiosListView).setOnRefreshListener(this);
		// Single choice lets setItemChecked in onItemClick highlight only the tapped row.
		audiosListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ConfigManager configManager = new ConfigManager(getActivity().getApplicationContext());
		// Taps while offline do nothing.
		if (HttpManager.isConnected(context)) {
			// The row id, cast to int, is used to fetch the item, to check the row, and as the
			// player's current audio id.
			Audio audio = (Audio)audiosListView.getItemAtPosition((int)id);
			audiosListView.setItemChecked((int)id, true);
			if (radio == Consts.RADIO_ATLANTIDA || radio == Consts.RADIO_ITAPEMA){
				String channelName = configManager.getLocalName();
				AnalyticsTracker.sendEvent("Detalhe", context.getString(R.string.tracker_audio_detalhe, channelName, audio.getTitle()), null, null);
			} else {
				AnalyticsTracker.sendEvent("Detalhe", context.getString(R.string.tracker_audio_detalhe, audio.getTitle()), null, null);
			}

			String mediaUrl = audio.getMidiaUrl();
			// With no media URL, the analytics event has already been sent but playback is not
			// touched.
			if(mediaUrl != null) {
				Util.setShared(getContext(), "player_region_url", audio.getMidiaUrl());
				Util.setShared(getContext(), "audios_url", audio.getMidiaUrl());

				// The stream is prepared with URL and title before startOnDemandPlayback, and the
				// load-progress flag is cleared only after playback has been set up.
				playerApp = PlayerApp.getInstance();
				playerApp.addAudiosToPager();
				playerApp.resetInfo();
				playerApp.getPager().setCurrentScreen(1, true);
				playerApp.setCurrentAudioId((int)id);
				playerApp.prepareOnDemandPlayback(audio.getMidiaUrl(), audio.getTitle());
				playerApp.resetSeek();
				playerApp.updateUI();
				playerApp.setNotificationTitle(audio.getTitle());
				playerApp.startOnDemandPlayback();
				playerApp.setUpOnDemandPlayback();
				playerApp.setLoadProgressAudioStream(false);
			}
		}
	}

	/**
	 * Unlike onViewCreated, this reload shows no progress dialog.
	 */
	private void refresh() {
		ConfigManager configManager = new ConfigManager(getActivity().getApplicationContext());
		String urlAudios = configManager.getConfigValueForKey("url_audios");
		if (urlAudios != null) {
			new LoadAudioTask().execute(urlAudios);
		}
	}

	private void dismissProgressDialog() {
		if (this.progress != null && this.progress.isShowing()) {
			this.progress.dismiss();
		}
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When shown, onResume resets the top bar and sends the screen view before the list
		// reloads. When hidden, the activity's share container is hidden, so the activity layout
		// must contain container_share.
		if (!hidden) {
			onResume();
			refresh();
		}else{
			LinearLayout containerShare = getActivity().findViewById(R.id.container_share);
			containerShare.setVisibility(View.GONE);
		}
	}
}
