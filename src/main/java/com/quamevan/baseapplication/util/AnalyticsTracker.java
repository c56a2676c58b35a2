/*
 * Sends screen views and events to the Firebase Analytics instance held statically on
 * DefaultApplication, which must already be set when either method runs.
 */
package com.quamevan.baseapplication.util;

import android.app.Activity;
import android.os.Bundle;

import com.quamevan.baseapplication.DefaultApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {
	public static void sendView(Activity act, String screenName) {
		DefaultApplication.mFirebaseAnalytics.setCurrentScreen(act, screenName, null);
	}
	
	public static void sendEvent(String category, String action, String label, Long value) {
	    Bundle bundle = new Bundle();
	    FirebaseAnalytics mFirebaseAnalytics = DefaultApplication.mFirebaseAnalytics;
	    bundle.putString("action", action);
	    if (label != null) {
	    	// The category becomes the event name, and the label is stored with the action in
	    	// front: action "play" with label "live" gives "play - live". A null label or a null
	    	// value leaves that key out.
	    	bundle.putString("label", action +  " - " + label);
	    }
	    if (value != null) {
		    bundle.putLong("value", value);	    	
	    }
	    mFirebaseAnalytics.logEvent(category, bundle);
	}	
}
