package com.quamevan.baseapplication;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the cities of R.array.cidades_values; the tapped city's index is the result code that
 * HomeActivity.onActivityResult reads.
 */
public class SelectRegionActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.select_region);
		setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.cidades_values)));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		// The result code is the list position, so reordering R.array.cidades_values changes what
		// every code means.
		setResult(position);
		finish();
	}
}
