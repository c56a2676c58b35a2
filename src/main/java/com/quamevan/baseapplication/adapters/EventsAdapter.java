/*
 * Renders a mixed list in which each element decides its row style. A Date becomes a header in
 * dd-MM-yyyy format on the separator background. An Evento becomes a clickable row that opens the
 * event detail through ScreenManager. A String becomes a plain, non-clickable row. Rows are reused
 * through a ViewHolder kept in the row tag.
 */
package com.quamevan.baseapplication.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quamevan.baseapplication.R;
import com.quamevan.baseapplication.model.Evento;
import com.quamevan.baseapplication.util.ScreenManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EventsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Holds Date, Evento or String elements; a row bound to any other type keeps whatever the
	 * recycled view showed before.
	 */
	private ArrayList<Object> events;
	private Context context;
	/**
	 * A single static formatter shared by all instances, printing a two-digit day, a two-digit
	 * month and a four-digit year separated by dashes.
	 */
	private static final SimpleDateFormat DATE_OUTPUT_FORMAT = new SimpleDateFormat("dd-MM-yyyy");
	private FragmentManager fragmentManager;

	public EventsAdapter(Context context, ArrayList<Object> events, FragmentManager fragmentManager) {
		this.events = events;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.fragmentManager = fragmentManager;

	}

	private static class ViewHolder {
		TextView data;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return events != null && !events.isEmpty() ? events.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return events != null && !events.isEmpty() ? events.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.txt_event_list, null);
			viewHolder.data = convertView.findViewById(R.id.event_txt);
			convertView.setTag(viewHolder);
		}

		Object recordObj = events.get(position);
		if (recordObj instanceof Date) {
			Date date = (Date) events.get(position);
			viewHolder.data.setText(DATE_OUTPUT_FORMAT.format(date));
			// Recycled views are restyled fully on each branch (size, background, color, click)
			// because the same row can switch between header and event.
			viewHolder.data.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			// Header rows must drop any click listener left from an earlier event binding.
			viewHolder.data.setOnClickListener(null);
			viewHolder.data.setBackgroundResource(R.drawable.separador_eventos);
			viewHolder.data.setTextColor(Color.WHITE);
		} else if (recordObj instanceof Evento) {
			final Evento evento = (Evento) events.get(position);
			viewHolder.data.setText(evento.getName());
			// Event rows get a fixed height of 60 pixels.
			viewHolder.data.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 60));
			// Clears the separator background a recycled header may have left.
			viewHolder.data.setBackgroundDrawable(null);
			viewHolder.data.setTextColor(Color.BLACK);

			viewHolder.data.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("EVENTO", evento);

					// Each tap begins its own transaction, because a committed one cannot be
					// reused.
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					ScreenManager.getInstance().showFragment(fragmentTransaction, "EVENT_DETAIL", bundle);
				}
			});
		} else if (recordObj instanceof String) {

			viewHolder.data.setText((String) recordObj);
			// Plain text rows are not clickable.
			viewHolder.data.setOnClickListener(null);
			viewHolder.data.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 60));
			viewHolder.data.setBackgroundDrawable(null);
			viewHolder.data.setTextColor(Color.BLACK);
		}

		return convertView;
	}

	public ArrayList<Object> getEvents() {
		return events;
	}

	/**
	 * Does not call notifyDataSetChanged; the caller has to call it for the list to redraw.
	 */
	public void setEvents(ArrayList<Object> events) {
		this.events = events;
	}
}
