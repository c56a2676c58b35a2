/*
 * Loads posts from an XML address read from config and shows them in a list, with an ad below and
 * a settings button in the shared top bar that opens PreferencesActivity with the fragment's
 * "radio" argument. onCreateView finds the list and ad container, onViewCreated starts the load if
 * there is a connection and then builds the button and attaches the ad, and onResume puts that
 * button into TopBar. LoadPostsTask parses the feed off the main thread and then installs a new
 * PostAdapter with this fragment as click listener. A post with one URL opens it in a browser,
 * while a post with several opens a chooser list whose clicks come back into the same onItemClick.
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

import br.com.privarel.admanager.AdManager;

import com.quamevan.baseapplication.adapters.PostAdapter;
import com.quamevan.baseapplication.adapters.PostUrlAdapter;
import com.quamevan.baseapplication.model.Post;
import com.quamevan.baseapplication.util.AnalyticsTracker;
import com.quamevan.baseapplication.util.ConfigManager;
import com.quamevan.baseapplication.util.Consts;
import com.quamevan.baseapplication.util.HttpManager;
import com.quamevan.baseapplication.widget.TopBar;
import com.quamevan.baseapplication.xml.PostXmlParser;

import java.util.ArrayList;

public class PostsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = "MainActivity";
    /**
     * Decides whether LoadPostsTask shows a progress dialog; after a load run with it off,
     * onPostExecute turns it back on so later loads show the dialog again.
     */
    protected boolean showLoadingDialog = true;
    private ProgressDialog progress;
    private AlertDialog.Builder builder;
    /**
     * The open URL chooser or null; onStop dismisses it, and a chooser pick dismisses it after
     * launching the link.
     */
    private Dialog dialog;
    protected PostAdapter postAdapter;
    // UI
    protected ListView listMain;
    protected Context context;
    private ImageButton btnHomeTop;
    /**
     * List inside the latest chooser dialog; onItemClick compares the clicked parent with it to
     * tell chooser picks from post clicks.
     */
    private ListView urlListView;
    private LinearLayout adViewContainer = null;
    /**
     * Stays -1 when the argument is missing and is only forwarded as the "radio" extra to
     * PreferencesActivity.
     */
    int radio = -1;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.radio = getArguments().getInt("radio", -1);
        }


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Set before init so LoadPostsTask and the click handlers have a context when they run.
        context = view.getContext();
        try {
            // Without a connection nothing loads, but the top-bar button and ad are still set up.
            if(HttpManager.isConnected(getContext())){
                init();
            }
            initWidgets();
            initListeners();
            // A RuntimeException from any step in this block is swallowed, so the steps after the
            // throwing one are skipped.
            View adView = AdManager.Companion.getIt().provideAdView(context, "capa_1");
            adViewContainer.removeAllViews();
            adViewContainer.addView(adView);
        } catch (RuntimeException e) {

        }
    }

    /**
     * Each call starts a new LoadPostsTask with the "url_posts" config value; it runs both on
     * first view creation and whenever the fragment is shown again.
     */
    private void init() {
        ConfigManager config = new ConfigManager(getActivity());
        String urlXml = config.getConfigValueForKey("url_posts");
        new LoadPostsTask().execute(urlXml);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the fields to null lets onPostExecute skip a second dismiss of the progress
        // dialog.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.posts, container, false);
        listMain = (ListView) view.findViewById(R.id.lst_main);
        // Looked up here because onViewCreated, which runs after this, adds the ad view to it.
        adViewContainer = (LinearLayout) view.findViewById(R.id.ad_view_container);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        TopBar.getInstance().setTopTitle("HOME");
        // The button bar is shared, so it is cleared first and then given only this fragment's
        // button each time the fragment resumes.
        TopBar.getInstance().clearLinerLayoutTopBarButtons();
        TopBar.getInstance().addViewToLinerLayoutTopBarButtons(btnHomeTop);
        AnalyticsTracker.sendView(getActivity(), getString(R.string.tracker_capa));
    }

    private void initWidgets() {
        //TopBar
        btnHomeTop = new ImageButton(getActivity());
        btnHomeTop.setImageResource(R.drawable.config_botao);
        btnHomeTop.setBackgroundColor(Color.TRANSPARENT);
        btnHomeTop.setMinimumHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        btnHomeTop.setMinimumWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The fixed ID is what onClick compares against.
        btnHomeTop.setId(Consts.BTN_CONFIG_ID);
    }

    private void initListeners() {
        btnHomeTop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btnHomeTop.getId()) {
            Intent prefs = new Intent(context, PreferencesActivity.class);
            prefs.putExtra("radio", radio);
            startActivity(prefs);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // This listener serves both the post list and the URL chooser list. Inside the chooser,
        // position is the URL index, so no post is looked up for it.
        Post post = parent == urlListView ? null : (Post) listMain.getItemAtPosition(position);
        // Chooser picks skip the post check, post clicks need a non-null post, and both need a
        // connection.
        if ((parent == urlListView || post != null) && HttpManager.isConnected(this.getContext())) {
            if (v.getId() == R.id.lst_view_twitter) {
                String url = (String) urlListView.getItemAtPosition(position);
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://" + url;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                dialog.dismiss();
            } else {
                // A post with no URLs does nothing on click.
                if (!post.getUrls().isEmpty()) {
                    if (post.getUrls().size() > 1) {
                        // The plain Dialog is replaced by the AlertDialog built below, and that
                        // AlertDialog is the one shown and later dismissed.
                        dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        builder = new AlertDialog.Builder(context);

                        urlListView = new ListView(context);
                        PostUrlAdapter postUrlAdapter = new PostUrlAdapter(context, post);
                        urlListView.setAdapter(postUrlAdapter);
                        // Routing chooser clicks to this fragment sends them back through
                        // onItemClick's chooser branch.
                        urlListView.setOnItemClickListener(this);
                        builder.setView(urlListView);
                        dialog = builder.create();
                        dialog.show();
                    } else {
                        String url = post.getUrls().get(0);
                        // A single blank URL is ignored instead of opening an empty link.
                        if (!url.trim().equals("")) {
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, restores the button and, if online, reloads the posts.
        if (!hidden) {
            btnHomeTop.setImageResource(R.drawable.config_botao);
            btnHomeTop.setVisibility(View.VISIBLE);
            if (HttpManager.isConnected(this.getContext())) {
                initListeners();
                init();
            }

        }
    }


    /**
     * Runs the feed load: progress dialog on the UI thread, XML parsing in the background, then
     * list setup back on the UI thread.
     */
    private class LoadPostsTask extends AsyncTask<String, Integer, ArrayList<Post>> {

        /**
         * onPostExecute chooses between showing the list and an error toast by this flag.
         */
        private boolean success = true;

        @Override
        protected void onPreExecute() {
            if (showLoadingDialog) {
                progress = new ProgressDialog(getActivity());
                progress.setMessage("Carregando...");
                progress.show();
            }

            super.onPreExecute();
        }

        @Override
        protected ArrayList<Post> doInBackground(String... params) {
            // Connectivity is checked again here, and null is returned when offline.
            if (HttpManager.isConnected(PostsFragment.this.getContext())) {
                return PostXmlParser.parse(context, params[0]);
            } else
                return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Post> result) {
            if (success) {
                // Each load replaces the whole adapter, and item clicks are only wired once data
                // has arrived.
                postAdapter = new PostAdapter(context, result);
                listMain.setAdapter(postAdapter);
                listMain.setOnItemClickListener(PostsFragment.this);
            } else {
                Toast.makeText(context, getString(R.string.msg_error_loading_noticias), Toast.LENGTH_SHORT).show();
            }

            // With the dialog enabled it is dismissed unless onStop already did so; otherwise the
            // flag is reset for the next load.
            if (showLoadingDialog) {
                if (progress != null) {
                    progress.dismiss();
                    progress = null;
                }
            } else {
                showLoadingDialog = true;
            }
            super.onPostExecute(result);
        }

    }


}
