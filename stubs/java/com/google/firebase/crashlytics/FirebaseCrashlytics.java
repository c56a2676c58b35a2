// Stand-in for Firebase Crashlytics (it needs the maker's project keys): reports nothing.
package com.google.firebase.crashlytics;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() { }

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }
}
