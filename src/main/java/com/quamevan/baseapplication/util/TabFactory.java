package com.quamevan.baseapplication.util;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Gives each tab an empty view; ScreenManager shows the tab's screen in android:id/tabcontent.
 */
public class TabFactory implements TabHost.TabContentFactory {

	private final Context context;

	public TabFactory(Context context) {
		this.context = context;
	}

	@Override
	public View createTabContent(String tag) {
		// This returns a new empty view on every call and ignores the tag.
		return new View(context);
	}
}
