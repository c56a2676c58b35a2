/*
 * dispatchTouchEvent watches each gesture without consuming it. A down at the top records its y,
 * and an up that is still at the top and more than 60 dp lower fires onRefresh; -1 in pullStartY
 * means no pull is being tracked.
 */
package com.quamevan.baseapplication.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that calls its OnRefreshListener when it is pulled down while showing its top.
 */
public class PullToRefreshListView extends ListView {

	private static final float PULL_DISTANCE_DP = 60;
	private OnRefreshListener onRefreshListener;
	private float pullStartY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A gesture that starts below the top can never trigger a refresh.
				pullStartY = isAtTop() ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_UP:
				float pulled = event.getY() - pullStartY;
				if (pullStartY >= 0 && isAtTop() && onRefreshListener != null
						&& pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
					onRefreshListener.onRefresh();
				}
				pullStartY = -1;
				break;
			case MotionEvent.ACTION_CANCEL:
				pullStartY = -1;
				break;
		}
		return super.dispatchTouchEvent(event);
	}

	private boolean isAtTop() {
		// The first item is shown and not scrolled past the top padding; an empty list also counts
		// as at the top.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
