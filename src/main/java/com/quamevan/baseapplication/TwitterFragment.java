/*
 * Shows the tweet feed for the radio passed in the arguments and opens the links inside a tapped
 * tweet in the browser. onCreate reads the "radio" and "twitter_type" arguments, and later steps
 * branch on those two ints: the layout, the ad slot, the top bar, the analytics label and the
 * config key. Every onResume calls refresh, and so does showing the fragment again through
 * onHiddenChanged. refresh starts a LoadTwitterTask, which shows a progress dialog, parses the
 * feed off the main thread, then sets a TwitterAdapter and registers this fragment as the click
 * and long-click listener. A tweet with several links opens a chooser list whose taps come back
 * into onItemClick.
 */
package com.quamevan.baseapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import br.com.privarel.admanager.AdManager;

import com.quamevan.baseapplication.adapters.TwitterAdapter;
import com.quamevan.baseapplication.adapters.TwitterUrlAdapter;
import com.quamevan.baseapplication.json.TwitterJsonParser;
import com.quamevan.baseapplication.model.Twitter;
import com.quamevan.baseapplication.util.AnalyticsTracker;
import com.quamevan.baseapplication.util.ConfigManager;
import com.quamevan.baseapplication.util.Consts;
import com.quamevan.baseapplication.util.HttpManager;
import com.quamevan.baseapplication.widget.IconContextMenu;
import com.quamevan.baseapplication.widget.TopBar;

import java.util.ArrayList;

public class TwitterFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
	public static final String TAG = "TwitterActivity";
	/**
	 * While true, each load shows a progress dialog in onPreExecute and dismisses it in
	 * onPostExecute; when false, onPostExecute only sets it back to true.
	 */
	private boolean showLoadingDialog = true;
	private IconContextMenu iconContextMenu = null;
	/**
	 * Shared by onPause and the load task; each nulls it after dismissing, so the other sees there
	 * is nothing left to close.
	 */
	private ProgressDialog progress;
	private LinearLayout containerTwitter = null;
	private LinearLayout containerTwitterImage = null;
	private Twitter twitter;
	private AlertDialog.Builder builder;
	private TwitterAdapter adapter;
	/**
	 * The URL chooser dialog, kept so that a tap inside it can dismiss it after opening the link.
	 */
	private Dialog dialog;
	/**
	 * Built anew for each multi-link tap; onItemClick compares parent against it to tell chooser
	 * taps from tweet taps.
	 */
	private ListView urlListView;
	protected ImageButton btnHomeTop;
	private FragmentManager fragmentManager;
	protected ListView twittersList;
	/**
	 * Stays -1 when the argument is absent; compared against the Consts radio ids.
	 */
	private int radio = -1;
	private int twitter_type = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments both fields keep -1.
		if (getArguments() != null) {
			radio = getArguments().getInt("radio", -1);
			twitter_type = getArguments().getInt("twitter_type", -1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Itapema gets a layout without the ad area; onViewCreated adds an ad only for Atlantida
		// and Farroupilha.
		if (radio == Consts.RADIO_ITAPEMA) {
			return inflater.inflate(R.layout.twitters_without_ad, container, false);
		}
		return inflater.inflate(R.layout.twitters, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Saved here because the adapter built later in onPostExecute needs it.
		fragmentManager = getFragmentManager();
		twittersList = view.findViewById(R.id.lst_twitters);
		containerTwitter = view.findViewById(R.id.container_twitter);
		containerTwitterImage = view.findViewById(R.id.container_twitter_image);
		// initWidgets must run first, because initListeners sets the listener on the button it
		// creates.
		initWidgets();
		initListeners();
		if (radio != Consts.RADIO_CBN) {
			if (radio == Consts.RADIO_ATLANTIDA || radio == Consts.RADIO_FARROUPILHA) {
				LinearLayout adContainer = view.findViewById(R.id.ad_view_container);
				adContainer.addView(AdManager.Companion.getIt().provideAdView(getContext(), "capa_2"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The button is recognised by the fixed id that initWidgets assigns.
		if (v.getId() == btnHomeTop.getId()) {
			Intent intent = new Intent(getActivity().getApplicationContext(), PreferencesActivity.class);
			// Forwards the radio id under the same "radio" key this fragment reads from its own
			// arguments.
			intent.putExtra("radio", radio);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets the default title and clears the buttons first; the CBN and Itapema branches then
		// override them.
		TopBar.getInstance().setTopTitle("TWITTER");
		TopBar.getInstance().clearLinerLayoutTopBarButtons();

		if (radio == Consts.RADIO_CBN) {
			TopBar.getInstance().setTopTitle("HOME");
			TopBar.getInstance().setTopTitleColor(android.graphics.Color.BLACK);
			TopBar.getInstance().clearLinerLayoutTopBarButtons();
		} else if (radio == Consts.RADIO_ITAPEMA) {
			TopBar.getInstance().setTopTitle("TWITTER");
			TopBar.getInstance().clearLinerLayoutTopBarButtons();
			// Only the Itapema branch puts the settings button into the top bar.
			TopBar.getInstance().addViewToLinerLayoutTopBarButtons(btnHomeTop);
		}

		// Atlantida and Itapema format the tracker name with the local name from ConfigManager.
		// Cidade picks the name by twitter_type and sends nothing for other types. All other
		// radios send the generic name.
		if (radio == Consts.RADIO_ATLANTIDA || radio == Consts.RADIO_ITAPEMA) {
			ConfigManager configManager = new ConfigManager(getActivity().getApplicationContext());
			AnalyticsTracker.sendView(getActivity(), getString(R.string.tracker_tweets, configManager.getLocalName()));
		} else if (radio == Consts.RADIO_CIDADE) {
			if (twitter_type == Consts.TWITTER_ARTISTAS) {
				AnalyticsTracker.sendView(getActivity(), getString(R.string.tracker_tweets));
			} else if (twitter_type == Consts.TWITTER_COMUNICADORES) {
				AnalyticsTracker.sendView(getActivity(), getString(R.string.tracker_tweets_comunicadores));
			}
		} else {
			AnalyticsTracker.sendView(getActivity(), getString(R.string.tracker_tweets));
		}

		// Reloads on every resume, so the list is fetched again each time the screen comes back.
		refresh();
	}

	private void initWidgets() {
		// botão para acessar as configurações do app
		btnHomeTop = new ImageButton(getActivity());
		btnHomeTop.setImageResource(R.drawable.config_botao);
		btnHomeTop.setBackgroundColor(Color.TRANSPARENT);
		btnHomeTop.setMinimumHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		btnHomeTop.setMinimumWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		// A fixed id lets onClick recognise this button.
		btnHomeTop.setId(Consts.BTN_CONFIG_ID);

		if (radio == Consts.RADIO_ITAPEMA) {
			btnHomeTop.setVisibility(View.GONE);
		}
	}

	private void initListeners() {
		btnHomeTop.setOnClickListener(this);
	}

	private void refresh() {
		ConfigManager configManager = new ConfigManager(getActivity().getApplicationContext());
		String url;
		// Only the Cidade artists list reads "url_twitters_artist"; every other case reads
		// "url_twitters".
		if (radio == Consts.RADIO_CIDADE && twitter_type == Consts.TWITTER_ARTISTAS) {
			url = configManager.getConfigValueForKey("url_twitters_artist");
		} else {
			url = configManager.getConfigValueForKey("url_twitters");
		}

		// When the config value is missing, no load starts and no error toast appears, so the list
		// stays as it was.
		if (url != null) {
			new LoadTwitterTask().execute(url);
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The same listener serves both the tweet list and the URL chooser list, so the view id
		// decides which list was tapped; a chooser position indexes the URLs, not the tweets.
		Twitter twitter = parent == urlListView ? null : (Twitter) twittersList.getItemAtPosition(position);
		// Taps made while offline do nothing.
		if ((parent == urlListView || twitter != null) && HttpManager.isConnected(getContext())) {
			// A row whose view id is lst_view_twitter is treated as a chooser row, and its
			// position indexes urlListView.
			if (view.getId() == R.id.lst_view_twitter) {
				String url = (String) urlListView.getItemAtPosition(position);
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					url = "http://" + url;
				}
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);

				if (dialog != null) {
					dialog.dismiss();
				}
			} else {
				twitter = (Twitter) twittersList.getItemAtPosition(position);
				// Taps on tweets without links are ignored.
				if (!twitter.getUrls().isEmpty()) {
					// With several links a chooser list is shown; with exactly one link it opens
					// directly.
					if (twitter.getUrls().size() > 1) {
						dialog = new Dialog(getActivity());
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						builder = new AlertDialog.Builder(getActivity());

						urlListView = new ListView(getActivity().getApplicationContext());
						TwitterUrlAdapter adapter = new TwitterUrlAdapter(getActivity().getApplicationContext(), twitter);
						urlListView.setAdapter(adapter);
						// Chooser taps come back to this same method with parent == urlListView.
						urlListView.setOnItemClickListener(this);
						builder.setView(urlListView);
						dialog = builder.create();
						dialog.show();
					} else {
						String url = twitter.getUrls().get(0);
						// A blank single link opens nothing.
						if (!url.trim().equals("")) {
							if (!url.startsWith("http://") && !url.startsWith("https://")) {
								url = "http://" + url;
							}

							Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(i);
						}
					}
				}
			}
		}

	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// A long press hands the tweet to the adapter's menu and returns false, so the press is
		// reported as not consumed.
		Twitter twitter = (Twitter) twittersList.getItemAtPosition(position);
		adapter.showMenuOptions(twitter);
		return false;
	}

	@Override
	public void onPause() {
		// The dialog is closed on pause, and nulling it lets onPostExecute skip the dismissal.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
			progress = null;
		}
		super.onPause();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When shown again, the fragment reruns onResume to reset the top bar and analytics and to
		// reload. When hidden, it hides the activity's share container.
		if (!hidden) {
			onResume();
		} else {
			LinearLayout containerShare = getActivity().findViewById(R.id.container_share);
			containerShare.setVisibility(View.GONE);
		}
	}

	/**
	 * Its only argument is the feed URL. A null result means the fragment was detached or there
	 * was no connection, and it leads to the error toast.
	 */
	private class LoadTwitterTask extends AsyncTask<String, Integer, ArrayList<Twitter>> {

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			if (showLoadingDialog) {
				Activity activity = getActivity();
				// No dialog is shown when the activity is gone or finishing.
				if (activity != null && !activity.isFinishing()) {
					progress = new ProgressDialog(activity);
					progress.setMessage("Carregando...");
					progress.show();
				}
			}
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Twitter> doInBackground(String... arg0) {
			FragmentActivity activity = getActivity();
			ArrayList<Twitter> result = null;
			// The fragment is detached, so there is nothing to load into.
			if (activity == null) {
				return result;
			}
			if (HttpManager.isConnected(getContext())) {
				TwitterJsonParser twitterJsonParser = new TwitterJsonParser();
				// Parsing, and any network access the parser does, runs here on the background
				// thread; the result is copied into an ArrayList to match the task's result type.
				result = new ArrayList<>(twitterJsonParser.parse(arg0[0]));
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<Twitter> result) {
			// Any non-null result, even an empty one, replaces the adapter; exceptions raised
			// while binding are only logged.
			if (result != null) {
				try {
					adapter = new TwitterAdapter(getActivity(), result, fragmentManager);
					twittersList.setAdapter(adapter);
					// Listeners are set only once data has loaded, so taps before the first load
					// are not handled.
					twittersList.setOnItemClickListener(TwitterFragment.this);
					twittersList.setOnItemLongClickListener(TwitterFragment.this);
				} catch (Exception e) {
					Log.e(TAG, "Erro: " + e.getMessage());
				}
			} else {
				Activity activity = getActivity();
				if (activity != null) {
					Toast.makeText(activity.getApplicationContext(),
							activity.getString(R.string.msg_error_loading_twitter), Toast.LENGTH_SHORT).show();
				}
			}
			if (showLoadingDialog) {
				// progress may already be null if onPause closed the dialog first.
				if (progress != null && progress.isShowing()) {
					try {
						progress.dismiss();
						progress = null;
					} catch (Exception err) {
						// If dismiss throws, hide takes the dialog off screen, and the field keeps
						// its reference.
						if (progress != null) {
							progress.hide();
						}
					}
				}
			} else {
				showLoadingDialog = true;
			}
			super.onPostExecute(result);
		}
	}
}
