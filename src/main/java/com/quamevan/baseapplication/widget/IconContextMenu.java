/*
 * Shows a dialog that lists icon-and-text items and passes the tapped item's action tag to a
 * registered listener. Items go through addItem into an adapter that exists from construction, so
 * they can be queued before the dialog is built. onCreateDialog then takes the activity's
 * LayoutInflater, which getView needs, and attaches the adapter to an AlertDialog. Cancelling and
 * the Cancelar button both just close the dialog.
 */
package com.quamevan.baseapplication.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.quamevan.baseapplication.R;

import java.util.ArrayList;

public class IconContextMenu extends DialogFragment implements
        DialogInterface.OnCancelListener, DialogInterface.OnDismissListener

{

    private static final int LIST_PREFERED_HEIGHT = 65;
    private LayoutInflater inflater;
    private IconMenuAdapter menuAdapter = new IconMenuAdapter();
    private IconContextMenuOnClickListener clickHandler = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Activity parent = getActivity();
        // This must be set before the list draws any row, because getView inflates rows through
        // this field.
        this.inflater = parent.getLayoutInflater();

        AlertDialog.Builder adb = new AlertDialog.Builder(
                parent);
        adb.setAdapter(this.menuAdapter,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int position) {
                        // The tapped position maps straight to the item in the adapter list. With
                        // no listener set, tapping only closes the dialog.
                        IconContextMenuItem item = (IconContextMenuItem) menuAdapter
                                .getItem(position);
                        if (clickHandler != null)
                            clickHandler.onClick(item.actionTag);
                    }
                });
        adb.setInverseBackgroundForced(true);

        AlertDialog dialog = adb.create();
        // This fragment handles cancel and dismiss itself, and onCancel dismisses the dialog.
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);
        // The empty listener still lets the button close the dialog, since AlertDialog buttons
        // dismiss on click by default.
        dialog.setButton("Cancelar", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return dialog;
    }

    /**
     * Holds the items in insertion order, which is also the order they appear in the list.
     */
    public class IconMenuAdapter extends BaseAdapter {
        private ArrayList<IconContextMenuItem> mItems = new ArrayList<IconContextMenuItem>();

        public void addItem(IconContextMenuItem item) {
            this.mItems.add(item);
        }

        private float toPixel(Resources resources, int unit) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, unit, resources.getDisplayMetrics());
        }

        @Override
        public int getCount() {
            return this.mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return this.mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the item's action tag, so ids repeat whenever tags repeat.
            return ((IconContextMenuItem) getItem(position)).actionTag;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            IconContextMenuItem item = (IconContextMenuItem) getItem(position);
            // Recycled rows already carry a ViewHolder in their tag. The views are therefore
            // looked up once per inflated row, and only the text and image are rebound.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.main_dialog, null);
                holder.message = (TextView) convertView.findViewById(R.id.main_dialog_text);
                holder.image = (ImageView) convertView.findViewById(R.id.main_dialog_image);
                convertView.setTag(holder);
            }
            holder.message.setText(item.text);
            // A null image, from imageResId -1, clears any icon left over from the row's previous
            // use.
            holder.image.setImageDrawable(item.image);
            return convertView;
        }

        private class ViewHolder {
            ImageView image;
            TextView message;
        }
    }

    /**
     * This is a non-static inner class, so each item needs an enclosing IconContextMenu, and the
     * addItem methods build items for callers.
     */
    public class IconContextMenuItem {
        public CharSequence text;
        public final int actionTag;
        public final Drawable image;

        /**
         * Resolves the text from a string resource once, at construction.
         */
        public IconContextMenuItem(Resources resources, int textResourceId,
                                   int imageResId, int actionTag) {
            this.text = resources.getString(textResourceId);
            // A value of -1 means no icon; any other value is loaded as a drawable resource.
            if (imageResId != -1)
                this.image = resources.getDrawable(imageResId);
            else
                this.image = null;
            this.actionTag = actionTag;
        }

        public IconContextMenuItem(Resources resources, CharSequence title,
                                   int imageResId, int actionTag) {
            this.text = title;
            if (imageResId != -1)
                this.image = resources.getDrawable(imageResId);
            else
                this.image = null;
            this.actionTag = actionTag;
        }
    }

    public void addItem(Resources res, CharSequence title, int imageResId,
                        int actionTag) {
        this.menuAdapter.addItem(new IconContextMenuItem(res, title,
                imageResId, actionTag));
    }

    public void addItem(Resources res, int textResourceId, int imageResId,
                        int actionTag) {
        this.menuAdapter.addItem(new IconContextMenuItem(res, textResourceId,
                imageResId, actionTag));
    }

    /**
     * Receives the actionTag given to addItem for the tapped row, not the row's position.
     */
    public interface IconContextMenuOnClickListener {
        public void onClick(int menuId);
    }

    public void setOnClickListener(IconContextMenuOnClickListener l) {
        this.clickHandler = l;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the dialog is cancelled, for example by the back key.
        dialog.dismiss();
    }
}
