/*
 * Shows one day's playlist in a Gallery and lets the user step back through earlier days and
 * forward again up to today. today is the day cursor shared by onClick, the date label and
 * refresh; its ddMMyyyy form fills the configured "url_playlist" template. LoadPlayListTask
 * fetches and parses that URL, sorts the songs by hour and binds them. Each Gallery selection
 * cancels the previous LoadImagePlayListTask and starts another that fetches album art for the
 * chosen song into imageThumb.
 */
package com.quamevan.baseapplication;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quamevan.baseapplication.adapters.PlayListAdapter;
import com.quamevan.baseapplication.model.PlayList;
import com.quamevan.baseapplication.util.AnalyticsTracker;
import com.quamevan.baseapplication.util.ArraySort;
import com.quamevan.baseapplication.util.ConfigManager;
import com.quamevan.baseapplication.util.HttpManager;
import com.quamevan.baseapplication.widget.TopBar;
import com.quamevan.baseapplication.xml.ImagePlayListXmlParser;
import com.quamevan.baseapplication.xml.PlayListXmlParser;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class PlayListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    public static final String TAG = "PlayListActivity";

    /**
     * DATE_FORMAT gives the eight-digit day-month-year string put into the URL; DATE_OUTPUT_FORMAT
     * gives the slashed form shown on screen.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("ddMMyyyy");
    private static final SimpleDateFormat DATE_OUTPUT_FORMAT = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Starts at the current time in onCreate and moves by whole days in onClick.
     */
    private Calendar today;
    private String currentDate;
    private Context context;
    private TextView date;
    private ImageButton nextDay, previousDay;
    private PlayListAdapter adapter;
    private Gallery galleryProgramming;
    private ImageView imageThumb;
    private TextView music;
    private TextView interprete;
    /**
     * When false, the next load shows no progress dialog, and onPostExecute then sets it back to
     * true.
     */
    private boolean loading = true;
    private PlayList playList;
    private LoadImagePlayListTask loadImageTask;
    private ConfigManager configManager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        today = Calendar.getInstance();
        currentDate = DATE_FORMAT.format(today.getTime());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.playlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        context = view.getContext();
        configManager = new ConfigManager(context);

        initWidgets(view);
        initListeners();

        String playListUrl = configManager.getConfigValueForKey("url_playlist");
        if (playListUrl != null) {
            // currentDate fills the configured template, so the first load is for today.
            new LoadPlayListTask().execute(String.format(playListUrl, currentDate));
        }

        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();

        TopBar.getInstance().setTopTitle("PLAYLIST");
        TopBar.getInstance().clearLinerLayoutTopBarButtons();

        String localName = configManager.getLocalName();
        if (localName != null) {
            AnalyticsTracker.sendView(getActivity(), getString(R.string.tracker_playlist, localName));
        }
    }

    /**
     * Reloads the list for the cursor day; used after a day change and when the fragment is shown
     * again.
     */
    private void refresh() {
        String url = configManager.getConfigValueForKey("url_playlist");
        if (url != null) {
            new LoadPlayListTask().execute(String.format(url, currentDate));
        }
    }

    private void initWidgets(View view) {
        galleryProgramming = (Gallery) view.findViewById(R.id.galleryProgramming);

        date = ((TextView) view.findViewById(R.id.current_date_playlist));
        date.setText(DATE_OUTPUT_FORMAT.format(today.getTime()));

        nextDay = ((ImageButton) view.findViewById(R.id.img_next_playlist));
        nextDay.setImageDrawable(null);
        // The next button starts blank and disabled because today is the latest day that can be
        // shown.
        nextDay.setEnabled(false);
        previousDay = ((ImageButton) view.findViewById(R.id.img_previous_playlist));

        imageThumb = (ImageView) view.findViewById(R.id.playlist_thumb_image);
        imageThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);

        music = (TextView) view.findViewById(R.id.playlist_txt_music);
        interprete = (TextView) view.findViewById(R.id.playlist_txt_interprete);
    }

    private void initListeners() {
        nextDay.setOnClickListener(this);
        previousDay.setOnClickListener(this);

        galleryProgramming.setOnItemSelectedListener(this);
    }

    private class LoadPlayListTask extends AsyncTask<String, Integer, ArrayList<PlayList>> {
        private boolean success = true;
        /**
         * Each task owns its own dialog, which exists only if loading was true in onPreExecute.
         */
        private ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            if (loading) {
                progress = new ProgressDialog(context);
                progress.setMessage("Carregando...");
                progress.show();
            }

            super.onPreExecute();
        }

        @Override
        protected ArrayList<PlayList> doInBackground(String... params) {
            // Returns null when offline, which onPostExecute treats like an empty day.
            return (HttpManager.isConnected(getContext())) ? PlayListXmlParser.parse(context, params[0]) : null;
        }

        @Override
        protected void onPostExecute(ArrayList<PlayList> result) {
            // A day with no songs, or no connection, clears the previous day's songs and shows the
            // error toast.
            success = result != null && !result.isEmpty();
            if (success) {
                if (result != null && !result.isEmpty()) {
                    // Songs are sorted by hour before binding, so the Gallery order follows the
                    // time of play.
                    ArraySort.ordernarPlayListPorHora(result);
                    adapter = new PlayListAdapter(context, result);
                    galleryProgramming.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    galleryProgramming.setSelection(result.size());
                }
            } else {
                galleryProgramming.setAdapter(new PlayListAdapter(context, result));
                music.setText("");
                interprete.setText("");
                imageThumb.setImageDrawable(getResources().getDrawable(R.drawable.albumvazio));
                Toast.makeText(context, getString(R.string.msg_error_loading_playlist), Toast.LENGTH_SHORT).show();
            }

            // The dialog is dismissed only when this task created it.
            if (loading) {
                progress.dismiss();
            } else {
                loading = true;
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_previous_playlist) {
            today.add(Calendar.DATE, -1);

            // Going back one day always leaves a later day, so next is enabled again.
            nextDay.setImageDrawable(getResources().getDrawable(R.drawable.next));
            nextDay.setEnabled(true);

        } else if (v.getId() == R.id.img_next_playlist) {
            today.add(Calendar.DATE, 1);

            // Comparing formatted days ignores the time of day: from yesterday, one next tap
            // matches today and disables next again.
            if (DATE_OUTPUT_FORMAT.format(today.getTime()).equals(DATE_OUTPUT_FORMAT.format(Calendar.getInstance().getTime()))) {
                nextDay.setImageDrawable(null);
                nextDay.setEnabled(false);
            }
        }

        // The URL string and the label are both updated from the moved cursor before the reload.
        currentDate = DATE_FORMAT.format(today.getTime());
        date.setText(DATE_OUTPUT_FORMAT.format(today.getTime()));
        refresh();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
        if (loadImageTask != null) {
            Log.v(TAG, "loadImageTask.cancel(true)");
            // cancel(true) keeps a slower earlier lookup's onPostExecute from running, so it can't
            // draw over the new song's art.
            loadImageTask.cancel(true);
        }
        Log.v(TAG, "imageThumb Visible GONE");
        // The empty-album image stays until new art arrives or when no lookup is made.
        imageThumb.setImageDrawable(getResources().getDrawable(R.drawable.albumvazio));

        this.playList = (PlayList) galleryProgramming.getItemAtPosition(position);

        music.setText(this.playList.getMusica() != null ? this.playList.getMusica() : "");
        interprete.setText(this.playList.getInterprete() != null ? this.playList.getInterprete() : "");

        // The image request needs both formatted fields; if either is null, no lookup runs.
        boolean findImage = true;
        if (this.playList != null && (this.playList.getInterpreteFormatted() == null ||
                this.playList.getMusicaFormatted() == null)) {
            Log.v(TAG, "findImage false");
            findImage = false;
        }

        if (findImage) {
            Log.v(TAG, "findImage true");
            loadImageTask = new LoadImagePlayListTask();
            loadImageTask.execute(getString(R.string.playlist_album_image,
                    this.playList.getInterpreteFormatted(), this.playList.getMusicaFormatted()));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private class LoadImagePlayListTask extends AsyncTask<String, Integer, PlayList> {
        private boolean success = true;
        // The song selected when the lookup started; a later selection cancels this task.
        private final PlayList song = playList;

        @Override
        protected PlayList doInBackground(String... url) {
            // Offline, the song is returned unchanged, so no new thumb is loaded.
            PlayList result = song;
            if (HttpManager.isConnected(getContext())) {
                Log.v(TAG, "buscando...");
                result = ImagePlayListXmlParser.parse(context, url[0], song);
            }
            Log.v(TAG, "Foi...");
            return result;
        }

        @Override
        protected void onPostExecute(PlayList result) {
            if (success) {
                Log.v(TAG, "success...");
                // Without a thumb the placeholder set in onItemSelected stays.
                if (result != null && result.getThumb() != null) {
                    Log.v(TAG, result.getThumb());
                    Picasso.with(context).load(result.getThumb()).into(imageThumb);
                } else {
                    Log.v(TAG, "Sem imagem");
                }
            } else {
                Log.v(TAG, "fail...");
            }

            super.onPostExecute(result);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When shown again, the TopBar is rebuilt and the list reloads for the cursor day, which
        // may be an earlier day; when hidden, the share bar is hidden.
        if(!hidden) {
            onResume();
            refresh();
        }
        else{
            LinearLayout containerBottom = (LinearLayout)getActivity().findViewById(R.id.container_share);
            containerBottom.setVisibility(View.GONE);
        }
    }
}
