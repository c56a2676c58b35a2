/*
 * Lists posts, showing each post's title and time in its row. Unlike the recycling adapters,
 * getView inflates a fresh item_post row on every call and ignores convertView. No state carries
 * from one row to the next, and the holder is never stored in a tag.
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

import java.util.ArrayList;

public class PostAdapter extends BaseAdapter {

	private ArrayList<Post> posts;
	private LayoutInflater inflater;
	private Post post;
	private Context context;
	
	public PostAdapter(Context context, ArrayList<Post> posts) {
        this.posts = posts;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public int getCount() {
		if (posts != null && !posts.isEmpty()) {
			return posts.size();
		}
		return 0;
	}

	public Post getItem(int position) {
		// Returns null for a null or empty list instead of throwing; otherwise the position goes
		// straight to ArrayList.get.
		if (posts != null && !posts.isEmpty()) {
			return posts.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		// Ids equal positions, so they are not stable if posts are added or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
        final Post mPost = posts.get(position);
        final ViewHolder holder = new ViewHolder();
    
        // A null root means the row takes no layout params from the list at inflation time.
        convertView = inflater.inflate(R.layout.item_post, null);
        holder.message = (TextView) convertView.findViewById(R.id.txt_main_message);
	    holder.time = (TextView) convertView.findViewById(R.id.txt_list_time);
        
        holder.message.setText(mPost.getTitle());
        holder.time.setText(mPost.getTime());
        
		return convertView;
	}

	private static class ViewHolder {
		TextView message;
		TextView time;
	}
}
