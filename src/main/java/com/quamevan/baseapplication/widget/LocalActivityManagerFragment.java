/*
 * Each lifecycle callback calls the superclass first and then forwards to the manager. The
 * manager's state is saved under its own key in the fragment's bundle, so the hosted activities
 * come back after recreation.
 */
package com.quamevan.baseapplication.widget;

import android.app.LocalActivityManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A Fragment that can host activities (as a TabHost's tab content) through a LocalActivityManager
 * that follows the fragment's lifecycle.
 */
public class LocalActivityManagerFragment extends Fragment {

	private static final String KEY_STATE_BUNDLE = "localActivityManagerState";
	private LocalActivityManager localActivityManager;

	public LocalActivityManager getLocalActivityManager() {
		return localActivityManager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null on first creation, and the manager then starts its activities without saved state.
		Bundle state = savedInstanceState != null ? savedInstanceState.getBundle(KEY_STATE_BUNDLE) : null;
		// Created in onCreate, so getLocalActivityManager returns null before that.
		localActivityManager = new LocalActivityManager(getActivity(), true);
		localActivityManager.dispatchCreate(state);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle(KEY_STATE_BUNDLE, localActivityManager.saveInstanceState());
	}

	@Override
	public void onResume() {
		super.onResume();
		localActivityManager.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// isFinishing tells the manager whether the hosted activities go away for good or only
		// pause along with the host.
		localActivityManager.dispatchPause(getActivity().isFinishing());
	}

	@Override
	public void onStop() {
		super.onStop();
		localActivityManager.dispatchStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		localActivityManager.dispatchDestroy(getActivity().isFinishing());
	}
}
