package com.quamevan.baseapplication.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the player's pages side by side and shows one of them at a time.
 */
public class HorizontalPager extends FrameLayout {

	private int currentScreen;
	private OnScreenSwitchListener onScreenSwitchListener;

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// Each new child is shown only if it sits at the current index, so children added later
		// start GONE.
		showCurrentScreen();
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	/**
	 * Shows the page at that index, kept within the pages there are, and tells the listener.
	 */
	public void setCurrentScreen(int screen, boolean animate) {
		// Clamped: with 5 pages, -2 gives 0 and 9 gives 4. With no pages the result is 0.
		currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		showCurrentScreen();
		// The listener is told even when the index did not change.
		if (onScreenSwitchListener != null) {
			onScreenSwitchListener.onScreenSwitched(currentScreen);
		}
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener onScreenSwitchListener) {
		this.onScreenSwitchListener = onScreenSwitchListener;
	}

	private void showCurrentScreen() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == currentScreen ? VISIBLE : GONE);
		}
	}

	public interface OnScreenSwitchListener {
		void onScreenSwitched(int screen);
	}
}
