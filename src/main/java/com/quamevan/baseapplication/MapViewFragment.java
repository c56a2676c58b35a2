/*
 * Hosts the map of stations: onCreateView sets up a TabHost with one tab whose content is
 * EmissorasMapActivity, run through the base class's LocalActivityManager. The Emissora list from
 * the arguments is kept in a static field, readable through getEmissoras, and the top-bar button
 * created in onViewCreated sends that same list to ScreenManager's "EMISSORAS" screen. onResume
 * rebuilds the shared TopBar and sends an analytics view.
 */
package com.quamevan.baseapplication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import androidx.fragment.app.FragmentTransaction;

import com.quamevan.baseapplication.model.Emissora;
import com.quamevan.baseapplication.util.AnalyticsTracker;
import com.quamevan.baseapplication.util.ConfigManager;
import com.quamevan.baseapplication.util.ScreenManager;
import com.quamevan.baseapplication.widget.LocalActivityManagerFragment;
import com.quamevan.baseapplication.widget.TopBar;

import java.util.ArrayList;

public class MapViewFragment extends LocalActivityManagerFragment implements View.OnClickListener {
    public static final String TAG = "MapActivity";

    private Context context;

    private ImageView btnHomeTop;
    /**
     * Static, so it is shared by every instance and replaced only when arguments are present; a
     * fragment created without arguments sees the previous list.
     */
    private static ArrayList<Emissora> emissoras;

    /**
     * Points to the latest fragment whose onCreate ran; getInstance falls back to a new,
     * unattached fragment when none has been created.
     */
    private static MapViewFragment instance;

    private TabHost mTabHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        if(getArguments() != null){
            emissoras = (ArrayList<Emissora>) getArguments().getSerializable("EMISSORAS");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        context = view.getContext();

        initWidgets();
        initListeners();
    }

    /**
     * Only the top-bar button is registered, so every click goes to the station list with the
     * current emissoras.
     */
    @Override
    public void onClick(View view) {
        Bundle data = new Bundle();
        data.putSerializable("EMISSORAS", emissoras);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        ScreenManager.getInstance().showFragment(transaction, "EMISSORAS", data);
    }

    @Override
    public void onResume() {
        super.onResume();

        TopBar.getInstance().setTopTitle("EMISSORAS");
        TopBar.getInstance().clearLinerLayoutTopBarButtons();

        TopBar.getInstance().addViewToLinerLayoutTopBarButtons(btnHomeTop);

        ConfigManager configManager = new ConfigManager(context);
        String localName = configManager.getLocalName();
        // The local name is formatted in without a null check.
        AnalyticsTracker.sendView(getActivity(), getString(R.string.tracker_emissoras_mapa, localName));
    }

    private void initWidgets() {
        btnHomeTop = new ImageButton(getActivity());
        btnHomeTop.setImageResource(R.drawable.btn_lista);
        btnHomeTop.setBackgroundColor(Color.TRANSPARENT);
        btnHomeTop.setMinimumHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        btnHomeTop.setMinimumWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        btnHomeTop.setId(R.id.btn_map_id);
    }

    private void initListeners(){
        btnHomeTop.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewToReturn = inflater.inflate(R.layout.map_fragment, container, false);

        mTabHost = (TabHost)viewToReturn.findViewById(android.R.id.tabhost);
        // setup with the LocalActivityManager must come before addTab, because the tab content is
        // an Intent that starts an activity.
        mTabHost.setup(this.getLocalActivityManager());
        mTabHost.addTab(mTabHost.newTabSpec("map").setIndicator("map").setContent(new Intent(getActivity(), EmissorasMapActivity.class)));

        return viewToReturn;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding this screen also hides the activity's share bar.
        if(hidden){
            LinearLayout containerBottom = (LinearLayout)getActivity().findViewById(R.id.container_share);
            containerBottom.setVisibility(View.GONE);
        }
    }

    public static MapViewFragment getInstance(){
        if(instance == null){
            instance = new MapViewFragment();
        }
        return instance;
    }

    public ArrayList<Emissora> getEmissoras() {
        return emissoras;
    }
}
