/*
 * Lists Twitter items as rows of message and time, each with a button that opens an icon menu to
 * share the item or add or remove it as a favorite. showMenuOptions keeps the tapped item and its
 * saved state in fields, then shows the menu, which reports the choice back through onClick.
 * onClick uses those fields, so it must follow a call to showMenuOptions. The OnOptionSelect
 * callback, if set, runs only after a favorite is deleted.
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
import com.quamevan.baseapplication.db.FavoritesDatabase;
import com.quamevan.baseapplication.model.Twitter;
import com.quamevan.baseapplication.util.AnalyticsTracker;
import com.quamevan.baseapplication.widget.IconContextMenu;

import java.util.ArrayList;

public class ListMainAdapter extends BaseAdapter implements IconContextMenu.IconContextMenuOnClickListener {
	/**
	 * Menu item ids; onClick handles only these two values.
	 */
	public static final int FAVORITE = 1;
	public static final int SHARE = 2;
	
	private ArrayList<Twitter> twitters;
	private LayoutInflater inflater;
	private Context context;
	private FragmentManager fragManager;
	/**
	 * Set in showMenuOptions to the item the menu acts on.
	 */
	private Twitter twitter;
	/**
	 * Holds whether the database had this item's id when the menu was opened, which decides delete
	 * or insert in onClick.
	 */
	private boolean favoriteExist = false;
	private OnOptionSelect onOptionSelect;

	public ListMainAdapter(Context context, ArrayList<Twitter> twitters, FragmentManager fragManager) {
		this.twitters = twitters;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.fragManager = fragManager;
	}

	public int getCount() {
		// Zero rows when the list is null or empty.
		return twitters != null && !twitters.isEmpty() ? twitters.size() : 0;
	}

	public Twitter getItem(int position) {
		// Null for a null or empty list; a position outside the list throws
		// IndexOutOfBoundsException.
		return twitters != null && !twitters.isEmpty() ? twitters.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Twitter twitter = twitters.get(position);

		ViewHolder holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.main_twitter, null);

		holder.message = (TextView) convertView.findViewById(R.id.txt_main_message);
		holder.time = (TextView) convertView.findViewById(R.id.txt_list_time);
		holder.btnFavorite = (ImageView) convertView.findViewById(R.id.img_favorite);

		holder.btnFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the list at click time, so a list changed after binding yields the item
				// now at that position.
				showMenuOptions(twitters.get(position));
			}
		});

		holder.message.setText(twitter.getMessage());
		holder.time.setText(twitter.getTime());

		return convertView;
	}

	@Override
	public void onClick(int menuId) {
		switch (menuId) {
			case FAVORITE: {
				FavoritesDatabase database = new FavoritesDatabase(context);
				// Uses the state saved by showMenuOptions and does not query the database again.
				if (favoriteExist) {
					database.deleteById(twitter.getId());
					if (onOptionSelect != null) {
						// Insertion skips this callback; only removal triggers it.
						onOptionSelect.onSelect();
					}
				} else {
					database.insertTwitter(twitter);
				}
				// Closed after both the insert and the delete paths.
				database.close();
				AnalyticsTracker.sendEvent("Favoritos", context.getString(R.string.tracker_capa_favoritos), null, null);
				break;
			}
			case SHARE: {
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");

				// Example: urls ["x", "", null] give this string, then " x", then " " and the
				// message without urls; empty and null entries add nothing.
				String message = context.getString(R.string.message_share);

				if (!twitter.getUrls().isEmpty()) {
					for (String url : twitter.getUrls()) {
						if (url != null && !url.trim().equals("")) {
							message += " " + url;
						}
					}
				}
				message += " " + twitter.getMessageWihoutUrls();

				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
				// Opens a chooser titled "Compartilhar" for the send intent.
				context.startActivity(Intent.createChooser(shareIntent, "Compartilhar"));
				AnalyticsTracker.sendEvent("Compartilhar", context.getString(R.string.tracker_capa_compartilhar), null, null);
				break;
			}
		}
	}
	
	public void showMenuOptions(Twitter twitter) {
		this.twitter = twitter;
		IconContextMenu menuCenter = new IconContextMenu();
		// Share comes first; the favorite entry follows with a label chosen by the lookup below.
		menuCenter.addItem(context.getResources(), R.string.main_options_share, R.drawable.share, SHARE);

		FavoritesDatabase database = new FavoritesDatabase(context);
		Twitter favorite = database.getFavoriteById(twitter.getId());
		if (favorite != null) {
			this.favoriteExist = true;
			menuCenter.addItem(context.getResources(), R.string.main_options_favorite_remove, R.drawable.favortitar, FAVORITE);
		} else {
			this.favoriteExist = false;
			menuCenter.addItem(context.getResources(), R.string.main_options_favorite, R.drawable.favortitar, FAVORITE);
		}
		database.close();

		// Routes the selected item's id to onClick.
		menuCenter.setOnClickListener(this);
		menuCenter.show(fragManager, "DIALOG");
	}

	private static class ViewHolder {
		ImageView btnFavorite;
		TextView message, time;
	}

	public OnOptionSelect getOnOptionSelect() {
		return onOptionSelect;
	}

	public void setOnOptionSelect(OnOptionSelect onOptionSelect) {
		this.onOptionSelect = onOptionSelect;
	}
	
	/**
	 * Invoked once a favorite has been removed from the database through the menu.
	 */
	public interface OnOptionSelect{
		public void onSelect();
	}
}
