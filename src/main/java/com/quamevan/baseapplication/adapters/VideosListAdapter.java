/*
 * Adapts a list of Video objects to a list view. Each row is inflated once from item_videos_list,
 * and its three views are cached in a ViewHolder kept as the row's tag. Recycled rows reuse that
 * holder, so getView only rebinds the title, the description and the thumbnail. A null or empty
 * list reports zero rows, and getItem then returns null.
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
import com.quamevan.baseapplication.model.Video;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VideosListAdapter extends BaseAdapter {
    private ArrayList<Video> videos;
    private LayoutInflater inflater;

    public VideosListAdapter(Context ctx, ArrayList<Video> videos) {
        this.videos = videos;
        this.inflater = LayoutInflater.from(ctx);
    }

    public int getCount() {
        if (videos == null || videos.isEmpty()) {
            return 0;
        }
        return videos.size();
    }

    public Video getItem(int position) {
        if (videos == null || videos.isEmpty()) {
            return null;
        }
        return videos.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A recycled row carries the holder stored by setTag below, so the findViewById lookups
        // run only once per inflated row.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();

            // Passing parent with false takes the layout params from parent without attaching the
            // row, leaving the attaching to the list view.
            convertView = inflater.inflate(R.layout.item_videos_list, parent, false);
            holder.message = (TextView) convertView.findViewById(R.id.txt_list_description);
            holder.title = (TextView) convertView.findViewById(R.id.txt_list_title);
            holder.thumb = (ImageView) convertView.findViewById(R.id.img_list_thumb);
            convertView.setTag(holder);
        }

        Video video = videos.get(position);
        holder.message.setText(video.getDescriptionFormatted());
        holder.title.setText(video.getTitleFormatted());
        // A null or empty thumb hides the image with GONE. VISIBLE is set again in the other
        // branch because a recycled row may still be hidden from an earlier item.
        if (video.getThumb() != null && video.getThumb().length() > 0) {
            holder.thumb.setVisibility(View.VISIBLE);
            Picasso.with(holder.thumb.getContext())
                    .load(video.getThumb())
                    .into(holder.thumb);
        } else {
            holder.thumb.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView message;
        TextView title;
        ImageView thumb;
    }
}
