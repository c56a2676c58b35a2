/*
 * Feeds a list view with one row per playlist entry, and each row shows only that entry's hour
 * text. Rows are recycled: the first inflation stores a holder in the view's tag, and later calls
 * read it back from convertView. The tag must therefore be set before a view can come back for
 * reuse.
 */
package com.quamevan.baseapplication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevan.baseapplication.R;
import com.quamevan.baseapplication.model.PlayList;

import java.util.List;

public class PlayListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<PlayList> playLists;

	public PlayListAdapter(Context context, List<PlayList> playLists) {
        this.playLists = playLists;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list and an empty list both report zero rows, so the list view never calls
		// getView while the list is null.
		if (playLists != null && !playLists.isEmpty()) {
			return playLists.size();
		}
		return 0;
	}

	public PlayList getItem(int position) {
		if (playLists != null && !playLists.isEmpty()) {
			return playLists.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		// The id is the position itself, so ids shift whenever entries are inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        final PlayList playList = playLists.get(position);
		
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.playlist_row, null);
			holder.hour = (TextView) convertView.findViewById(R.id.txt_playlist_hour);
			convertView.setTag(holder);
		}
		holder.hour.setText(playList.getHora());

        convertView.invalidate();
		return convertView;
	}

	private static class ViewHolder {
		TextView hour;
	}
}
