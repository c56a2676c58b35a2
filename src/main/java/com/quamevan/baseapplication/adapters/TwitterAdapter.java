/*
 * Shows tweets with message, name, time and an optional thumbnail, and offers a share menu for one
 * tweet at a time. Rows are recycled through a holder kept in the view tag. showMenuOptions stores
 * the chosen tweet in a field and opens an IconContextMenu with this adapter as its listener.
 * onClick later reads that field, so it depends on showMenuOptions having run first, and a second
 * call replaces the tweet being shared. Sharing builds plain text, launches the system chooser,
 * then logs an analytics event.
 */
package com.quamevan.baseapplication.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.quamevan.baseapplication.R;
import com.quamevan.baseapplication.model.Twitter;
import com.quamevan.baseapplication.util.AnalyticsTracker;
import com.quamevan.baseapplication.widget.IconContextMenu;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TwitterAdapter extends BaseAdapter implements IconContextMenu.IconContextMenuOnClickListener {
	
	/**
	 * The menu item id registered in showMenuOptions and matched again in onClick.
	 */
	public static final int SHARE = 1;
	private LayoutInflater inflater;
	private ArrayList<Twitter> twitters;
	private Twitter twitter;
	private Context context;
    private FragmentManager fragManager;

	public TwitterAdapter(Context context, ArrayList<Twitter> twitters, FragmentManager fragManager) {
        this.twitters = twitters;
        this.context = context;
		this.inflater = LayoutInflater.from(context);
        this.fragManager = fragManager;
	}

	public int getCount() {
		if (twitters != null && !twitters.isEmpty()) {
			return twitters.size();
		}
		return 0;
	}

	public Twitter getItem(int position) {
		if (twitters != null && !twitters.isEmpty()) {
			return twitters.get(position);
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
			// Passing parent with attachToRoot false gives the row the list's layout params
			// without adding it to the list.
			convertView = inflater.inflate(R.layout.item_twitter_list, parent, false);
			holder.tag = (TextView) convertView.findViewById(R.id.txt_list_tag);
			holder.title = (TextView) convertView.findViewById(R.id.txt_list_title);
	        holder.time = (TextView) convertView.findViewById(R.id.txt_list_time);
	        holder.thumb = (ImageView) convertView.findViewById(R.id.img_list_thumb);
			convertView.setTag(holder);
		}
		
		// Binds a copy built through the Twitter constructor rather than the list item itself.
		final Twitter tw = new Twitter(twitters.get(position));
		holder.tag.setText(tw.getMessage());
		holder.title.setText(tw.getName());
		holder.time.setText(tw.getTime());
		
		// Both branches set visibility, because a recycled row would otherwise keep the previous
		// tweet's thumbnail state.
		if (tw.getPhoto() != null && tw.getPhoto().length() > 0) {
			holder.thumb.setVisibility(View.VISIBLE);
			// Picasso loads the image asynchronously and places it into the thumbnail view.
			Picasso.with(context).load(tw.getPhoto()).into(holder.thumb);
		} else {
			holder.thumb.setVisibility(View.GONE);			
		}
		return convertView;
	}
	
	public void showMenuOptions(Twitter t) {
		// Kept for onClick, which receives only the menu id.
		twitter = t;
		
		IconContextMenu menu = new IconContextMenu();
	    menu.addItem(context.getResources(), R.string.main_options_share, R.drawable.share, SHARE);
	    menu.setOnClickListener(this);
	    // "DIALOG" is the fragment tag the menu is shown under in fragManager.
	    menu.show(fragManager, "DIALOG");
	}

	@Override
	public void onClick(int menuId) {
		switch (menuId) {
            case SHARE:
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The text is the base share string, then each non-blank URL after a space, then a
                // space and the message without URLs. For example, base "B" with URLs ["u1", " ",
                // "u2"] and message "m" gives "B u1 u2 m".
                String url = context.getString(R.string.message_share_comunicadores);
                // getUrls must return a list here; an empty one simply adds no URLs.
                if (!twitter.getUrls().isEmpty()) {
                    for (String str : twitter.getUrls()) {
                        if (str != null && !str.trim().equals("")) {
                            url += " " + str;
                        }
                    }
                }
                shareIntent.putExtra(Intent.EXTRA_TEXT, url + " " + twitter.getMessageWihoutUrls());
                context.startActivity(Intent.createChooser(shareIntent, "Compartilhar"));
                // Logged after the chooser starts, with the last two arguments passed as null.
                AnalyticsTracker.sendEvent("Compartilhar", context.getString(R.string.tracker_tweets_compartilhar), null, null);
                break;
            default:
                break;
        }
	}
	
	/**
	 *  Holder para as views
	 */
	private static class ViewHolder {
		TextView tag;
		TextView title;
		TextView time;
        ImageView thumb;
	}
}
