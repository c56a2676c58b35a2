/*
 * Shows the home screen: it inflates one of two layouts depending on the "radio" argument, puts an
 * ad view in place, and, for radios other than RADIO_ATLANTIDA, checks connectivity and loads a
 * tweet list from a configured URL through LoadTwitterTask. That task binds its result to listMain
 * through ListMainAdapter and registers this fragment for item clicks. onResume rebuilds the
 * shared TopBar from buttons that initWidgets creates in onViewCreated, so the view must exist
 * first. Tapping a tweet opens its only URL, or shows a chooser list whose clicks return to
 * onItemClick. progress and dialog are shared by the task, click handling and onStop.
 */
package com.quamevan.baseapplication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.privarel.admanager.AdManager;

import com.quamevan.baseapplication.adapters.ListMainAdapter;
import com.quamevan.baseapplication.adapters.TwitterUrlAdapter;
import com.quamevan.baseapplication.json.TwitterJsonParser;
import com.quamevan.baseapplication.model.Twitter;
import com.quamevan.baseapplication.util.AnalyticsTracker;
import com.quamevan.baseapplication.util.ConfigManager;
import com.quamevan.baseapplication.util.Consts;
import com.quamevan.baseapplication.util.HttpManager;
import com.quamevan.baseapplication.util.ScreenManager;
import com.quamevan.baseapplication.widget.TopBar;

import java.util.ArrayList;

public class MainFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemLongClickListener,
        AdapterView.OnItemClickListener {
    public static final String TAG = "MainActivity";

    public static final int CONTEXT_MENU_ID = 0;

    /**
     * Ids chain from CONTEXT_MENU_ID: SHARE is 1, FAVORITE_ADD is 2, FAVORITE_DEL is 3.
     */
    public static final int SHARE = CONTEXT_MENU_ID + 1;
    public static final int FAVORITE_ADD = SHARE + 1;
    public static final int FAVORITE_DEL = FAVORITE_ADD + 1;

    /**
     * Holds the URL chooser; it is dismissed once a chooser URL is opened, and onStop dismisses
     * and clears it.
     */
    private Dialog dialog;
    private ProgressDialog progress;
    /**
     * When false, the next LoadTwitterTask shows no progress dialog, and its onPostExecute sets
     * the flag back to true, so it silences a single load.
     */
    protected boolean showLoadingDialog = true;

    protected ListMainAdapter listMainAdapter;
    protected ListView listMain;
    protected Context context;
    protected ImageButton btnHomeTop;
    protected ImageButton btnFavoritos;
    private FragmentManager fragmentManager;

    private LinearLayout containerMain = null;
    private LinearLayout containerMainImage = null;
    private LinearLayout containerThumb = null;

    private ListView urlListView;
    private AlertDialog.Builder builder;
    ConfigManager configManager = null;

    /**
     * Stays -1 when no argument is given; it is compared with Consts values to choose the layout,
     * the top-bar buttons and the analytics view.
     */
    private int radio = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            radio = getArguments().getInt("radio", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (radio == Consts.RADIO_ATLANTIDA) {
            view = inflater.inflate(R.layout.main_atlantida, container, false);
        } else {
            view = inflater.inflate(R.layout.main, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        context = view.getContext();
        fragmentManager = getFragmentManager();
        configManager = new ConfigManager(context);

        // Clearing the container first keeps a single ad view in it each time the view is created.
        LinearLayout adViewContainer = view.findViewById(R.id.ad_view_container);
        View adView = AdManager.Companion.getIt().provideAdView(context, "capa_1");
        adViewContainer.removeAllViews();
        adViewContainer.addView(adView);


        // For RADIO_ATLANTIDA, listMain and both containers stay null, so
        // showHideNotConnectedImage and init must not run for that radio.
        if (radio != Consts.RADIO_ATLANTIDA) {
            listMain = (ListView) view.findViewById(R.id.lst_main);
            containerMain = (LinearLayout) view.findViewById(R.id.container_main);
            containerMainImage = (LinearLayout) view.findViewById(R.id.container_main_image);

            try {
                if (!HttpManager.isConnected(context)) {
                    showHideNotConnectedImage(true);
                } else {
                    showHideNotConnectedImage(false);
                    init();
                }
            } catch (RuntimeException e) {
                throw e;
            }
        }


        // The buttons are built after the view exists, and onResume adds them to the TopBar.
        initWidgets();
        initListeners();
    }

    /**
     * Without a configured URL no task starts and the list stays empty; otherwise the result is
     * bound later in onPostExecute, on the UI thread.
     */
    private void init() {
        String twitterMainUrl = configManager.getConfigValueForKey("url_twitters_main");
        if (twitterMainUrl != null) {
            new LoadTwitterTask().execute(twitterMainUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // TopBar is a shared instance, so each showing clears it and re-adds buttons: the
        // favorites button first, only for RADIO_GAUCHA, then the config button.
        TopBar.getInstance().setTopTitle("HOME");
        TopBar.getInstance().clearLinerLayoutTopBarButtons();

        if (radio == Consts.RADIO_GAUCHA) {
            TopBar.getInstance().addViewToLinerLayoutTopBarButtons(btnFavoritos);
        }

        TopBar.getInstance().addViewToLinerLayoutTopBarButtons(btnHomeTop);

        // The Atlantida view name includes the local name and is skipped when there is none; other
        // radios send the plain view.
        if (radio == Consts.RADIO_ATLANTIDA) {
            String localName = configManager.getLocalName();
            if (localName != null) {
                AnalyticsTracker.sendView(getActivity(), getString(R.string.tracker_capa, localName));
            }
        } else {
            AnalyticsTracker.sendView(getActivity(), getString(R.string.tracker_capa));
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Dismissing and nulling the dialogs here keeps them from outliving the visible fragment
        // and lets later null checks see that they are gone.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    private void initWidgets() {
        btnFavoritos = new ImageButton(getActivity());
        btnFavoritos.setImageResource(R.drawable.favorito_botao);
        btnFavoritos.setBackgroundColor(Color.TRANSPARENT);
        btnFavoritos.setMinimumHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        btnFavoritos.setMinimumWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Fixed ids from Consts let onClick tell the two code-built buttons apart.
        btnFavoritos.setId(Consts.BTN_FAVORITOS_ID);

        btnHomeTop = new ImageButton(getActivity());
        btnHomeTop.setImageResource(R.drawable.config_botao);
        btnHomeTop.setBackgroundColor(Color.TRANSPARENT);
        btnHomeTop.setMinimumHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        btnHomeTop.setMinimumWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        btnHomeTop.setId(Consts.BTN_CONFIG_ID);
    }

    private void initListeners() {
        btnHomeTop.setOnClickListener(this);
        btnFavoritos.setOnClickListener(this);
    }

    /**
     * Shows a progress dialog on the UI thread, fetches and parses tweets in the background, then
     * binds them on the UI thread.
     */
    private class LoadTwitterTask extends AsyncTask<String, Integer, ArrayList<Twitter>> {
        private boolean success = true;

        @Override
        protected void onPreExecute() {
            // A dialog needs a live activity window, so it is shown only while attached and not
            // finishing.
            if (getActivity() != null && showLoadingDialog && !getActivity().isFinishing()) {
                progress = new ProgressDialog(getActivity());
                progress.setMessage("Carregando...");
                progress.show();
            }
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Twitter> doInBackground(String... params) {
            // Returns null when offline, and that null is passed as-is to ListMainAdapter.
            return (HttpManager.isConnected(context) ? new TwitterJsonParser().parse(params[0]) : null);
        }

        @Override
        protected void onPostExecute(ArrayList<Twitter> result) {
            if (success) {
                listMainAdapter = new ListMainAdapter(context, result, fragmentManager);
                listMain.setAdapter(listMainAdapter);
                // Item listeners are registered only once data has been bound.
                listMain.setOnItemLongClickListener(MainFragment.this);
                listMain.setOnItemClickListener(MainFragment.this);
            } else {
                Toast.makeText(context, getString(R.string.msg_error_loading_noticias),
                        Toast.LENGTH_SHORT).show();
            }

            if (showLoadingDialog) {
                // progress may already be null when onStop ran first; any exception from dismiss
                // is logged so the callback completes.
                if (progress != null) {
                    try {
                        progress.dismiss();
                        progress = null;
                    } catch (Exception e) {
                        Log.e(TAG, "Erro :" + e.getMessage());
                    }
                }
            } else {
                showLoadingDialog = true;
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // The tweet is read from listMain and the adapter shows its options; returning false
        // reports the long click as not consumed.
        Twitter twitter = (Twitter) listMain.getItemAtPosition(position);
        listMainAdapter.showMenuOptions(twitter);

        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Inside the URL chooser, position indexes urlListView, so no tweet is looked up for it.
        Twitter twitter = parent == urlListView ? null : (Twitter) listMain.getItemAtPosition(position);

        // Chooser clicks pass through because parent is urlListView; list clicks need a tweet.
        // Both require a connection.
        if ((parent == urlListView || twitter != null) && HttpManager.isConnected(getContext())) {
            // A row whose view id is lst_view_twitter is a chooser row, and the URL is read from
            // urlListView at that position.
            if (view.getId() == R.id.lst_view_twitter) {
                String url = (String) urlListView.getItemAtPosition(position);
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
                dialog.dismiss();
            } else if (!twitter.getUrls().isEmpty()) {
                // With several URLs, urlListView is rebuilt for this tweet and registered with
                // this fragment, so a choice re-enters onItemClick with parent == urlListView.
                if (twitter.getUrls().size() > 1) {
                    dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    builder = new AlertDialog.Builder(context);
                    urlListView = new ListView(context);

                    TwitterUrlAdapter twitterUrlAdapter = new TwitterUrlAdapter(context, twitter);
                    urlListView.setAdapter(twitterUrlAdapter);
                    urlListView.setOnItemClickListener(this);

                    builder.setView(urlListView);
                    dialog = builder.create();
                    dialog.show();
                } else if (twitter.getUrls().size() == 1) {
                    String item = twitter.getUrls().get(0);

                    // A blank single URL is ignored; otherwise it gets the same scheme fix as
                    // chooser URLs.
                    if (!item.trim().equals("")) {
                        if (!item.startsWith("http://") && !item.startsWith("https://")) {
                            item = "http://" + item;
                        }
                        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(item));
                        startActivity(it);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(final View view) {
        // The config button opens PreferencesActivity, and favorites asks ScreenManager for the
        // "FAVORITES" screen; both pass radio on.
        if (view.getId() == btnHomeTop.getId()) {
            Intent intent = new Intent(getActivity(), PreferencesActivity.class);
            intent.putExtra("radio", radio);
            startActivity(intent);
        } else if (view.getId() == btnFavoritos.getId()) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            Bundle data = new Bundle();
            data.putInt("radio", radio);
            ScreenManager.getInstance().showFragment(fragmentTransaction, "FAVORITES", data);
        }
    }

    /**
     * Switches between the offline image and the main content; needs both containers, found only
     * in the non-Atlantida layout.
     */
    public void showHideNotConnectedImage(boolean showNotConnectImage) {
        if (showNotConnectImage) {
            containerMainImage.setVisibility(View.VISIBLE);
            containerMain.setVisibility(View.GONE);
        } else {
            containerMainImage.setVisibility(View.GONE);
            containerMain.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // A fragment shown again after hiding gets no lifecycle resume, so onResume is called by
        // hand to rebuild the TopBar; only RADIO_GAUCHA reloads tweets.
        if (hidden == false) {
            onResume();
            if (radio == Consts.RADIO_GAUCHA) {
                if (!HttpManager.isConnected(context)) {
                    showHideNotConnectedImage(true);
                } else {
                    showHideNotConnectedImage(false);
                    init();
                }
            }
        } else {
            // When hidden, the activity's share bar is hidden too.
            LinearLayout containerBottom = (LinearLayout) getActivity().findViewById(R.id.container_share);
            containerBottom.setVisibility(View.GONE);
        }
    }
}
