/*
 * Shows stations as rows with a name, a frequency and a play button. The items and the selected
 * station are set after construction, and each setter redraws the list. Every play button shares
 * one listener, and its tag holds that row's station, so the listener can tell which one was
 * pressed.
 */
package com.quamevan.baseapplication.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevan.baseapplication.R;
import com.quamevan.baseapplication.model.Emissora;

import java.util.List;

public class EmissorasListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Emissora> items;
    private Emissora selectedItem;
    private View.OnClickListener onPlayListener;

    /**
     * items stays null until setItems, and getCount returns 0 until then.
     */
    public EmissorasListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Reaches only rows inflated after this call, since the listener is attached when a row is
     * first created.
     */
    public void setOnPlayListener(View.OnClickListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    public void setItems(List<Emissora> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setSelectedItem(Emissora selectedItem) {
        this.selectedItem = selectedItem;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Emissora getItem(int position) {
        // Has no null check; the list calls it only for positions below getCount.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Emissora item = getItem(position);

        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.emissoras_row, null);

            viewHolder = new ViewHolder();
            viewHolder.cityView = convertView.findViewById(R.id.txt_emissora_cidade);
            viewHolder.titleView = convertView.findViewById(R.id.txt_emissora_title);

            viewHolder.imageView = convertView.findViewById(R.id.emissorasRow_play);
            viewHolder.imageView.setOnClickListener(onPlayListener);

            convertView.setTag(viewHolder);
        }

        viewHolder.cityView.setText(item.getName());
        // The second text view shows the frequency, not a title.
        viewHolder.titleView.setText(item.getFrequency());

        // INVISIBLE rather than GONE keeps the button's space, so rows stay aligned when a station
        // has no HLS URL.
        viewHolder.imageView.setVisibility(TextUtils.isEmpty(item.getUrlStreamingHls()) ? View.INVISIBLE : View.VISIBLE);
        // The tag is refreshed on every bind, so a recycled button refers to the station now
        // shown.
        viewHolder.imageView.setTag(item);

        // A row is highlighted when either its friendly name or its name matches the selection.
        // For example, two entries with the same name but different friendly names are both drawn
        // red.
        if ((selectedItem != null) && (item.getFriendlyName().equals(selectedItem.getFriendlyName()) || (selectedItem.getName().compareTo(item.getName()) == 0))) {
            viewHolder.imageView.setImageResource(R.drawable.play_red);
        } else {
            viewHolder.imageView.setImageResource(R.drawable.play);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView cityView;
        TextView titleView;
        ImageView imageView;
    }

}
