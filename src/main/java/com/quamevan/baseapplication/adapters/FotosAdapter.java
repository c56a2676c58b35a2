/*
 * Binds a list of FacebookFoto items to image rows, reusing recycled rows and loading each picture
 * with Picasso.
 */
package com.quamevan.baseapplication.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.quamevan.baseapplication.R;
import com.quamevan.baseapplication.model.FacebookFoto;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FotosAdapter extends ArrayAdapter<FacebookFoto> {
	
    /**
     * Must be an Activity, because getView casts it to get its layout inflater.
     */
    Context context;
    
	public FotosAdapter(Context context, List<FacebookFoto> fotos) {
		super(context, R.layout.item_foto_list, fotos);
		this.context = context;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FacebookFoto photo = getItem(position);
		
		FacebookFotoHolder viewHolder;
		
		// A row is inflated only when none is recycled; the holder saved as its tag spares later
		// calls from looking up the ImageView again.
		if (convertView == null) {
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			convertView = inflater.inflate(R.layout.item_foto_list, parent, false);

			viewHolder = new FacebookFotoHolder();
			viewHolder.photo = (ImageView) convertView.findViewById(R.id.imgPhoto);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FacebookFotoHolder) convertView.getTag();
		}

		// The image URL is the facebook_photo string formatted with the photo id, 100 and 100; the
		// placeholder shows until loading ends.
		Picasso.with(context).
		load(context.getString(R.string.facebook_photo, photo.id, 100, 100)).
		placeholder(R.drawable.image_placeholder).
		into(viewHolder.photo);

		return convertView;
	}

	static class FacebookFotoHolder {
		ImageView photo;
	}

}
