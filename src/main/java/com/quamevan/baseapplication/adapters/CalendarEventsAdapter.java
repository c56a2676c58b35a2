/*
 * Lists calendar events by name and opens the event detail when a name is tapped. The detail is
 * opened through ScreenManager with a bundle holding the event and a CALENDAR flag. Rows are
 * reused through a ViewHolder kept in the row tag.
 */
package com.quamevan.baseapplication.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.quamevan.baseapplication.R;
import com.quamevan.baseapplication.model.Evento;
import com.quamevan.baseapplication.util.ScreenManager;

import java.util.ArrayList;

public class CalendarEventsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<Evento> events;
    private Context context;
    private FragmentTransaction fragmentTransaction;

    /**
     * The transaction passed in is kept, but each click begins its own, since a committed
     * transaction cannot be reused.
     */
    public CalendarEventsAdapter(Context context, ArrayList<Evento> events, FragmentTransaction fragmentTransaction) {
        this.events = events;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.fragmentTransaction = fragmentTransaction;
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
    public Evento getItem(int position) {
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
            convertView = inflater.inflate(R.layout.txt_calendar_detail_list, null);
            viewHolder.data = convertView.findViewById(R.id.event_txt);
            convertView.setTag(viewHolder);
        }

        final Evento evento = events.get(position);
        viewHolder.data.setText(evento.getName());
        // A fresh listener is bound on every call, so a recycled row always opens the event now at
        // its position.
        viewHolder.data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // "EVENTO" carries the serialized event, and "CALENDAR" marks that the screen was
                // opened from this list.
                bundle.putSerializable("EVENTO", evento);
                bundle.putBoolean("CALENDAR", true);
                // context must be a FragmentActivity, or this cast throws when the name is tapped.
                ScreenManager.getInstance().showFragment(((FragmentActivity) context).getSupportFragmentManager().beginTransaction(), "EVENT_DETAIL", bundle);
            }
        });

        return convertView;
    }
    public ArrayList<Evento> getEvents() {
        return events;
    }

    /**
     * Does not call notifyDataSetChanged; the caller has to call it for the list to redraw.
     */
    public void setEvents(ArrayList<Evento> events) {
        this.events = events;
    }
}
