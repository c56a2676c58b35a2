/*
 * Lists the URL strings of a single post, one text row per entry of post.getUrls(). Count and item
 * lookups go through the post on each call, so a list changed on that post shows up on the next
 * getCount. Recycled rows keep their holder in the view tag.
 */
package com.quamevan.baseapplication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevan.baseapplication.R;
import com.quamevan.baseapplication.model.Post;

public class PostUrlAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Post post;

	public PostUrlAdapter(Context context, Post post) {
        this.post = post;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// Zero rows when the post is null, its URL list is null, or the list is empty.
		if (post != null && post.getUrls() != null && !post.getUrls().isEmpty()) {
			return post.getUrls().size();
		}
		return 0;
	}

	public Object getItem(int position) {
		if (post != null && post.getUrls() != null && !post.getUrls().isEmpty()) {
			return post.getUrls().get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_twitter, null);
			holder.url = (TextView) convertView.findViewById(R.id.url_twitter);
			convertView.setTag(holder);
		}
		
		// getView reads the URL list directly, without the null checks of getCount, because it is
		// only reached for positions that getCount allowed.
		final String str = post.getUrls().get(position);
		holder.url.setText(str);
		return convertView;
	}

	private static class ViewHolder {
		TextView url;
	}
}
