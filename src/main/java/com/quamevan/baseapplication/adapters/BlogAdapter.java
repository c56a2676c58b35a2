/*
 * Binds Blog items to rows showing a title and a thumbnail. Inflated rows are reused through a
 * ViewHolder kept in each row's tag, and images are loaded with Picasso.
 */
package com.quamevan.baseapplication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevan.baseapplication.R;
import com.quamevan.baseapplication.model.Blog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BlogAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Blog> blogs;
	private Context context;
	private Blog blog;

	public BlogAdapter(Context context, ArrayList<Blog> blogs) {
		this.blogs = blogs;
		this.inflater = LayoutInflater.from(context);
		this.context = context;

	}

	private static class ViewHolder {
		ImageView blogThumb;
		TextView title;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return blogs != null && !blogs.isEmpty() ? blogs.size() : 0;
	}

	@Override
	public Blog getItem(int position) {
		return blogs != null && !blogs.isEmpty() ? blogs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Blog blog = blogs.get(position);

		ViewHolder viewHolder = null;
		if (convertView != null) {
			// A recycled row already carries the holder that was stored with setTag when it was
			// first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			// The parent is passed only to resolve layout params; attachToRoot is false because
			// the ListView adds the row itself.
			convertView = inflater.inflate(R.layout.item_blog, parent, false);
			viewHolder.title = (TextView) convertView.findViewById(R.id.txt_blog_title);
			viewHolder.blogThumb = (ImageView) convertView.findViewById(R.id.img_blog_thumb);
			convertView.setTag(viewHolder);
		}
		viewHolder.title.setText(blog.getTitle());
		// Picasso loads the image asynchronously into the holder's ImageView, so on a recycled row
		// the previous thumbnail can show until the new one arrives.
		Picasso.with(context).load(blog.getImage()).into(viewHolder.blogThumb);
		return convertView;
	}

}
