/*
 * Lists SoundCloud tracks with checkable rows and checks the row whose position equals the
 * player's current audio id. Row inflation is left to ArrayAdapter, which uses the resource id
 * given to the constructor. The list passed in is also kept here for count, item and title
 * lookups.
 */
package com.quamevan.baseapplication.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.quamevan.baseapplication.R;
import com.quamevan.baseapplication.model.SoundCloud;
import com.quamevan.baseapplication.widget.PlayerApp;

import java.util.List;

public class SoundCloudAdapter extends ArrayAdapter<SoundCloud> {

	private List<SoundCloud> list;
	private Context context;

	public SoundCloudAdapter(Context context, int textViewResourceId, List<SoundCloud> list) {
		super(context, textViewResourceId, list);
		// This is the same list handed to ArrayAdapter, so both sides see the same entries.
		this.list = list;
	}

	@Override
	public int getCount() {
		if (list != null && list.size() > 0) {
			return list.size();
		}
		return 0;
	}

    @Override
    public SoundCloud getItem(int position) {
    	if (list != null && list.size() > 0) {
			return list.get(position);
    	}

		return null;
    }

	public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        final SoundCloud soundCloud = (SoundCloud) list.get(position);
        // ArrayAdapter reuses or inflates the row from the constructor's resource, and that layout
        // must contain a CheckedTextView with id rowSoundcloud.
        row = super.getView(position, convertView, parent);
        CheckedTextView name = (CheckedTextView) row.findViewById(R.id.rowSoundcloud);
        name.setText(soundCloud.title);

        // parent must be the ListView, because the checked state is held by the list rather than
        // by the row.
        ListView listView = (ListView) parent;

        /**
         * Verification to leave the list item selected
         */
        if (PlayerApp.getInstance().getCurrentAudioId() != null) {
        	int currentId = PlayerApp.getInstance().getCurrentAudioId();
        	// The player's current audio id is compared with the row position, so it is treated as
        	// an index into this list; a non-matching id leaves the row's checked state as it was.
        	if(position == currentId){
                listView.setItemChecked(position, true);
        	}
        } else {
            // With no current audio, every row bound here is unchecked.
            listView.setItemChecked(position, false);
        }
        return row;
	}

	public long getItemId(int position) {
		return position;
	}
}
