/*
 * Shows a list of Emissora items that a background task loads and a play button on each row. The
 * task tries a remote regions request when the device is online and falls back to parsing a
 * bundled XML resource. Its result fills the adapter and is also kept in a field that the top-bar
 * map button passes to the map screen. onResume sets up the shared TopBar, marks the stored
 * Emissora as selected and sends an analytics view. A row's play click reaches the host activity
 * only when that activity implements OnPlayListener.
 */
package com.quamevan.baseapplication;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.quamevan.baseapplication.adapters.EmissorasListAdapter;
import com.quamevan.baseapplication.json.RegionsRequest;
import com.quamevan.baseapplication.model.Emissora;
import com.quamevan.baseapplication.util.AnalyticsTracker;
import com.quamevan.baseapplication.util.ConfigManager;
import com.quamevan.baseapplication.util.HttpManager;
import com.quamevan.baseapplication.util.ScreenManager;
import com.quamevan.baseapplication.widget.TopBar;
import com.quamevan.baseapplication.xml.EmissorasXmlParser;

import java.util.ArrayList;

public class EmissorasFragment extends Fragment implements View.OnClickListener {

	/**
	 * Tag used by the load task's log calls.
	 */
	public static final String LOG_TAG = "EmissorasActivity";

	private EmissorasListAdapter adapter = null;
	private String regionsUrl = null;
	/**
	 * Lives on the fragment, not the task, so it outlasts each load. It is false until the first
	 * load completes.
	 */
	private boolean loadingEmissora = false;

	private ImageView btnHomeTop;

	/**
	 * Stays null until a load completes, and the map button passes it as it stands.
	 */
	private ArrayList<Emissora> emissoras;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.emissoras, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The adapter must exist before initWidgets, which attaches it to the list. The fragment
		// is registered as its play listener so that row play clicks reach onClick.
		adapter = new EmissorasListAdapter(getActivity());
		adapter.setOnPlayListener(this);

		initWidgets(view);
		initListeners();

		// The list loads once per view; the XML resource id is the local fallback source if the
		// remote request gives nothing. The feed's URL is read before the task starts.
		regionsUrl = new ConfigManager(getActivity()).getUrlRegions();
		new LoadEmissorasTask().execute(R.xml.emissoras);
	}

	@Override
	public void onResume() {
		super.onResume();

		final TopBar mTopBar = TopBar.getInstance();
		mTopBar.setTopTitle("EMISSORAS");
		mTopBar.clearLinerLayoutTopBarButtons();
		// btnHomeTop is built in initWidgets, so this depends on onViewCreated having run first.
		mTopBar.addViewToLinerLayoutTopBarButtons(btnHomeTop);

		ConfigManager manager = new ConfigManager(getActivity());
		Emissora emissora = manager.getEmissora();
		adapter.setSelectedItem(emissora);

		// Read again here, so a later load uses the current setting.
		regionsUrl = manager.getUrlRegions();

		AnalyticsTracker.sendView(getActivity(), getString(R.string.tracker_emissoras_lista, emissora.getName()));
	}

	private void initWidgets(View view) {
		ListView listEmissoras = (ListView) view.findViewById(R.id.listEmissoras);
		listEmissoras.setAdapter(adapter);

		// Built in code rather than in the layout because it is placed in the shared TopBar, not
		// in this fragment's view. Its id lets onClick tell it apart.
		btnHomeTop = new ImageButton(view.getContext());
		btnHomeTop.setImageResource(R.drawable.mapa_botao);
		btnHomeTop.setBackgroundColor(Color.TRANSPARENT);
		btnHomeTop.setMinimumHeight(LayoutParams.WRAP_CONTENT);
		btnHomeTop.setMinimumWidth(LayoutParams.WRAP_CONTENT);
		btnHomeTop.setId(R.id.btn_map_id);
	}

	private void initListeners() {
		btnHomeTop.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Two sources share this handler: the top-bar map button and each row's play button, which
		// the adapter wires to this listener.
		switch (v.getId()) {

			case R.id.btn_map_id:
				Bundle args = new Bundle();
				// Before the first load finishes, this puts null under "EMISSORAS".
				args.putSerializable("EMISSORAS", emissoras);
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ScreenManager.getInstance().showFragment(ft, "EMISSORAS_MAPVIEW", args);
				break;

			case R.id.emissorasRow_play: {
				// The row's Emissora travels in the clicked view's tag.
				Emissora emissora = (Emissora) v.getTag();
				adapter.setSelectedItem(emissora);
				// Without an HLS URL the row is still marked as selected, but no playback callback
				// is made.
				if (emissora.getUrlStreamingHls() != null) {
					FragmentActivity activity = getActivity();
					if (activity instanceof EmissorasFragment.OnPlayListener) {
						((OnPlayListener) activity).onPlayListener(emissora);
					}
				}
				break;
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding the fragment also hides the activity's shared share container. Showing it again
		// re-registers the listener and calls onResume by hand, because show and hide do not run
		// the resume lifecycle.
		if (hidden) {
			LinearLayout share = (LinearLayout) getActivity().findViewById(R.id.container_share);
			share.setVisibility(View.GONE);
		} else {
			initListeners();
			onResume();
		}
	}

	/**
	 * Implemented by the host activity to receive the Emissora whose play button was pressed.
	 */
	public interface OnPlayListener {
		void onPlayListener(Emissora emissora);
	}

	/**
	 * Its Integer argument is the XML resource id for the local fallback.
	 */
	private class LoadEmissorasTask extends AsyncTask<Integer, Integer, ArrayList<Emissora>> {

		private boolean success = true;
		private ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			// No dialog appears on the first load. For example, the first run sees false and skips
			// the dialog, and onPostExecute then sets the flag, so any later load shows one.
			if (loadingEmissora) {
				progress = new ProgressDialog(getActivity());
				progress.setMessage("Carregando...");
				progress.show();
			}

			super.onPreExecute();
		}

		@Override
		protected ArrayList<Emissora> doInBackground(Integer... arg) {
			Log.i(LOG_TAG, "Buscando as emissoras...");

			ArrayList<Emissora> result = null;

			// When offline, the network is skipped and the task goes straight to the local XML.
			if (HttpManager.isConnected(getContext())) {
				result = new RegionsRequest().getRegions(regionsUrl);
				Log.i(LOG_TAG, "Emissoras buscadas com sucesso!");
			}

			// A null result means offline or an empty remote response. Either way, the resource id
			// passed to execute is parsed instead.
			if (result == null) {
				Log.w(LOG_TAG, "Não retornou emissoras, obtendo dos dados locais...");
				result = EmissorasXmlParser.parse(getActivity(), arg[0]);
				Log.i(LOG_TAG, "Emissoras carregadas dos dados locais com sucesso!");
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<Emissora> result) {
			if (success) {
				// The list is stored for the map button before the adapter is refreshed.
				emissoras = result;
				adapter.setItems(result);
			} else {
				Toast.makeText(getActivity(), getString(R.string.msg_error_loading_emissoras), Toast.LENGTH_SHORT)
				     .show();
			}
			// The first completion takes the else branch and enables the dialog for later loads.
			// Later completions dismiss the dialog that onPreExecute created.
			if (loadingEmissora && progress != null) {
				progress.dismiss();
			} else {
				loadingEmissora = true;
			}
			super.onPostExecute(result);
		}
	}

}
