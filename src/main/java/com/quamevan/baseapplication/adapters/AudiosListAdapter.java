/*
 * Lists audio titles with a checkable row for each one, and checks the row whose position equals
 * the player's current audio id. ArrayAdapter inflates audios_row and recycles rows; this class
 * then sets the text and the check state.
 */
package com.quamevan.baseapplication.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.quamevan.baseapplication.R;
import com.quamevan.baseapplication.model.Audio;
import com.quamevan.baseapplication.widget.PlayerApp;

import java.util.List;

public class AudiosListAdapter extends ArrayAdapter<Audio> {

	private List<Audio> audios;

	private String TAG = "AudiosListAdapter";

	public AudiosListAdapter(Context context, int textViewResId, List<Audio> audios) {
		super(context, R.layout.audios_row, R.id.rowAudio, audios);
		this.audios = audios;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return audios != null && !audios.isEmpty()  ?  audios.size() : 0 ;
	}
	
	@Override
	public Audio getItem(int position) {
		return audios != null && !audios.isEmpty()  ? audios.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Audio audio = audios.get(position);

		View v = super.getView(position, convertView, parent);
		
		CheckedTextView text = (CheckedTextView) v.findViewById(R.id.rowAudio);
		text.setText(audio.getTitle());

		ListView listView = (ListView) parent;

		// The current audio id is used as a list position; for example, id 2 checks the third row.
		// While an id is set, the other rows keep their check state, and only a null id clears the
		// row being bound.
		if( PlayerApp.getInstance().getCurrentAudioId() != null ){

			int selectedItemPosition = PlayerApp.getInstance().getCurrentAudioId();

			if( position == selectedItemPosition ){
				listView.setItemChecked(position, true);
			}
		} else {
			listView.setItemChecked(position, false);
		}
		
		return v;
	}
}
