/*
 * Shows the Emissora items as pins on a Google map. onCreate asks the SupportMapFragment for its
 * map asynchronously, and when it is ready loadPoints reads the list held by the MapViewFragment
 * singleton. It adds a pin for each item that has both coordinates, then animates the camera to a
 * fixed centre. onResume and onPause report foreground changes to comScore.
 */
package com.quamevan.baseapplication;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.quamevan.baseapplication.model.Emissora;
import com.comscore.analytics.comScore;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class EmissorasMapActivity extends FragmentActivity {

	public static final String TAG = "EmissorasMapActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emissoras_mapview);

		// The app context is set here, before onResume uses comScore.getCore.
		comScore.setAppContext(getApplicationContext());

		SupportMapFragment map = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.emissoras_map);
		// Markers can only be added once the map exists, so loading happens in the ready callback.
		map.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				loadPoints(googleMap);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		comScore.getCore().setCurrentActivityName(getClass().getSimpleName());
		comScore.onEnterForeground();
	}

	@Override
	protected void onPause() {
		super.onPause();
		comScore.onExitForeground();
	}

	private void loadPoints(GoogleMap googleMap) {

		MapViewFragment mapViewFragment = MapViewFragment.getInstance();

		// The list is taken from the MapViewFragment singleton, not from this activity's intent.
		ArrayList<Emissora> emissoras = mapViewFragment.getEmissoras();

		if (emissoras != null) {
			Emissora emissora;
			for (int i = 0; i < emissoras.size(); i++) {
				emissora = emissoras.get(i);
				// Items missing either coordinate get no pin.
				if (emissora.getLatitude() != null && emissora.getLongitude() != null) {

					googleMap.addMarker(new MarkerOptions()
							.position(new LatLng(emissora.getLatitude(), emissora.getLongitude()))
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin))
							.title(emissora.getName()));
				}
			}
		}

		// Coordenada inicial do centro do mapa
		LatLng centroMapa = new LatLng(-29.167972, -51.179560);
		// The camera moves to this centre at zoom level 5 even when the list is null or empty.
		googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(centroMapa, 5));
	}

	@Override
	public void onBackPressed() {
		// Back is handed to the parent activity instead of being handled here.
		getParent().onBackPressed();
	}

}
