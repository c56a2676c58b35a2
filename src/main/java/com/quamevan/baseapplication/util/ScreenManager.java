/*
 * Keeps a keyed registry of fragments and swaps them into the tab content container. It also
 * remembers the last fragment shown and whether it was opened with the calendar flag. All of this
 * state is static, so every object returned by getInstance sees the same registry. Fragments must
 * be registered with addFragmentAvaliable before showFragment asks for their key.
 */
package com.quamevan.baseapplication.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;

public class ScreenManager
{
    private static ScreenManager instance;
    private static HashMap<String, Fragment> availablesFragments;
    private static Fragment lastFragment;
    private static boolean fromCalendar;

    private ScreenManager()
    {

    }

    public void addFragmentAvaliable(String key, Fragment fragment)
    {
        if (availablesFragments == null)
        {
            availablesFragments = new HashMap<>();
        }
        availablesFragments.put(key, fragment);

    }

    public static Fragment getLastFragment()
    {
        // When the last navigation carried the calendar flag, this returns the fragment registered
        // under "CALENDAR" instead of the one last shown.
        if (ScreenManager.fromCalendar){
            return availablesFragments.get("CALENDAR");
        }
        return lastFragment;
    }

    public void showFragment(FragmentTransaction fragmentTransaction, String key, Bundle bundle)
    {

        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        Fragment fragment = availablesFragments.get(key);
        lastFragment = fragment;
        // The flag is reset on every call, so it holds only while the most recent bundle set it to
        // true.
        fromCalendar = false;
        if (bundle != null)
        {
            fromCalendar = bundle.getBoolean("CALENDAR");
            // Non-empty existing arguments are cleared and refilled in place, so the fragment
            // keeps the same Bundle object. Otherwise the new bundle is attached directly.
            if (fragment.getArguments() != null && !fragment.getArguments().isEmpty())
            {
                fragment.getArguments().clear();
                fragment.getArguments().putAll(bundle);
            } else
            {
                fragment.setArguments(bundle);
            }
        }
        // The fragment replaces whatever sits in android.R.id.tabcontent, and the transaction is
        // committed here, so callers must not commit it again.
        fragmentTransaction.replace(android.R.id.tabcontent, fragment);
        fragmentTransaction.commit();

    }

    public static ScreenManager getInstance()
    {
        if (instance == null)
        {
            return new ScreenManager();
        }
        return instance;
    }

    public static void setFromCalendar(boolean fromCalendar) {
        ScreenManager.fromCalendar = fromCalendar;
    }

    public static boolean isFromCalendar() {
        return fromCalendar;
    }
}
