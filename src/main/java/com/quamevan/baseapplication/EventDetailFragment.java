/*
 * Shows one event's detail HTML in a WebView. The event comes from the fragment arguments under
 * "EVENTO". init fills the configured "url_eventos_detalhe" template with the event id and date,
 * and a background task parses the XML at that URL. When the task finishes it loads the event's
 * detail HTML, or an empty page. Links tapped in the page open through an external ACTION_VIEW
 * intent. onResume sets up the TopBar and sends an analytics view, and showing a hidden fragment
 * reruns both the load and onResume.
 */
package com.quamevan.baseapplication;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quamevan.baseapplication.model.Evento;
import com.quamevan.baseapplication.util.AnalyticsTracker;
import com.quamevan.baseapplication.util.ConfigManager;
import com.quamevan.baseapplication.util.HttpManager;
import com.quamevan.baseapplication.widget.TopBar;
import com.quamevan.baseapplication.xml.EventDetailXmlParser;

public class EventDetailFragment extends Fragment {

	public static final String TAG = "EventDetailActivity";

	private WebView webView;

	private boolean showLoadingDialog = true;
	private Bundle extras;
	/**
	 * Taken from the view; the task uses it for parsing and for its toast.
	 */
	private Context context;
	private ConfigManager configManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			// Without arguments, extras stays null. init then starts no load, and onResume sends
			// no analytics.
			extras = getArguments();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.event_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		context = view.getContext();
		configManager = new ConfigManager(context);

		// initWidgets must run before init, because init scrolls the WebView and the task later
		// writes into it.
		initWidgets();
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		TopBar.getInstance().setTopTitle("EVENTOS");
		TopBar.getInstance().clearLinerLayoutTopBarButtons();

		String localName = configManager.getLocalName();
		Evento evento = null;

		if (extras != null) {
			evento = (Evento) extras.getSerializable("EVENTO");
		}

		if (localName != null && evento != null) {
			AnalyticsTracker.sendView(getActivity(),
					getString(R.string.tracker_eventos_detalhe, localName, evento.getName(), evento.getId()));
		}
	}

	private void init() {
		// Resets the scroll, so a fragment shown again starts at the top of the page.
		webView.scrollTo(0, 0);

		if (extras != null) {

			Evento evento = (Evento) extras.getSerializable("EVENTO");
			// String.format fills the template's placeholders in order, first with the event id
			// and then with its date.
			String url = configManager.getConfigValueForKey("url_eventos_detalhe");

			new LoadEventDetailTask().execute(String.format(url, evento.getId(), evento.getData()));
		}
	}

	private void initWidgets() {
		// The WebView is looked up through the activity's view hierarchy, not through the
		// fragment's view.
		webView = (WebView) getActivity().findViewById(R.id.webview_event_detail);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link leaves the WebView: it opens in whatever app handles ACTION_VIEW, and
				// returning true stops the WebView from loading it itself.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
				return true;
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing the fragment again reloads the page from the current extras. It also reapplies
		// the TopBar and analytics by hand, since show and hide do not call onResume.
		if (!hidden) {
			init();
			onResume();
		} else {
			LinearLayout share = (LinearLayout) getActivity().findViewById(R.id.container_share);
			share.setVisibility(View.GONE);

		}
	}

	private class LoadEventDetailTask extends AsyncTask<String, Integer, Evento> {

		private boolean success = true;
		private ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Evento doInBackground(String... arg) {

			Evento evento = null;

			// When offline, evento stays null and the page ends up empty.
			if (HttpManager.isConnected(getContext())) {

				// The URL was already formatted in init, so it is used as it is.
				String url = arg[0];
				evento = EventDetailXmlParser.parse(context, url);
			}

			return evento;
		}

		@Override
		protected void onPostExecute(Evento result) {

			if (success) {
				// This empty document is used when the parse gives null or has no detail.
				String htmlCode = "<html><body></body></html>";
				if (result != null && result.getDetalhe() != null) htmlCode = result.getDetalhe();
				// The HTML is loaded as UTF-8 data with no base URL and about:blank as the history
				// URL.
				webView.loadDataWithBaseURL(null, htmlCode, "text/html", "UTF-8", "about:blank");
			} else {
				Toast.makeText(context, getString(R.string.msg_error_loading_event_detail), Toast.LENGTH_SHORT).show();
			}

			if (!showLoadingDialog) {
				showLoadingDialog = true;
			}

			super.onPostExecute(result);
		}
	}
}
