package com.quamevan.baseapplication.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * A day cell, or the week-day header, of the month grid.
 */
public class CalendarTextView extends TextView {

	/**
	 * There is no AttributeSet constructor, so this view can only be built in code, never inflated
	 * from XML.
	 */
	public CalendarTextView(Context context) {
		super(context);
	}
}
