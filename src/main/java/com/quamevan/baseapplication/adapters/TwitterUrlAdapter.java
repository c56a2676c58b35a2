/*
 * Lists the URL strings of a single tweet, one text row each, reusing rows through a holder kept
 * in the view tag. getCount and getItem read the URL list through the tweet on every call. The
 * list must stay non-null while rows are shown, because getView reads it directly.
 */
package com.quamevan.baseapplication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevan.baseapplication.R;
import com.quamevan.baseapplication.model.Twitter;

public class TwitterUrlAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Twitter twitter;

	public TwitterUrlAdapter(Context context, Twitter twitter) {
        this.twitter = twitter;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// Zero rows when the tweet is null, its URL list is null, or the list is empty.
		if (twitter != null && twitter.getUrls() != null && !twitter.getUrls().isEmpty()) {
			return twitter.getUrls().size();
		}
		return 0;
	}

	public Object getItem(int position) {
		if (twitter != null && twitter.getUrls() != null && !twitter.getUrls().isEmpty()) {
			return twitter.getUrls().get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		// Ids equal positions, so they are not stable if the URL list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			// A null root means the row gets no layout params from the list at inflation.
			convertView = inflater.inflate(R.layout.listview_twitter, null);
			holder.url = (TextView) convertView.findViewById(R.id.url_twitter);
			convertView.setTag(holder);
		}
		
		final String str = twitter.getUrls().get(position);
		holder.url.setText(str);
		return convertView;
	}

	private static class ViewHolder {
		TextView url;
	}
}
