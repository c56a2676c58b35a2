/*
 * The bar builds its own children in code: a title that takes all spare width and, to its right, a
 * container for buttons, with 8 dp padding on each side.
 */
package com.quamevan.baseapplication.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamevan.baseapplication.R;

/**
 * The bar above the screens: the current screen's title and its buttons. Like PlayerApp, the last
 * one created is the one getInstance() returns.
 */
public class TopBar extends LinearLayout {

	private static TopBar instance;
	private final TextView title;
	private final LinearLayout buttons;

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each construction replaces the static instance, so getInstance returns the most recently
		// created bar, or null before any exists.
		instance = this;
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(R.color.primary);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
		setPadding(padding, padding, padding, padding);

		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		// Width 0 with weight 1 makes the title fill whatever the buttons leave.
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

		buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.CENTER_VERTICAL);
		addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public static TopBar getInstance() {
		return instance;
	}

	public void setTopTitle(String text) {
		title.setText(text);
	}

	public void setTopTitleColor(int color) {
		title.setTextColor(color);
	}

	/**
	 * Removes only the added buttons; the title view stays.
	 */
	public void clearLinerLayoutTopBarButtons() {
		buttons.removeAllViews();
	}

	public void addViewToLinerLayoutTopBarButtons(View view) {
		buttons.addView(view);
	}
}
