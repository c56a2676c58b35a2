// Stand-in for the comScore analytics SDK (its served API differs): it keeps the settings and the
// signals it is given, and sends nothing.
package com.comscore.analytics;

import android.content.Context;

public class comScore {
    public static Context appContext;
    public static String customerC2;
    public static String publisherSecret;
    public static String appName;
    public static int autoUpdateInterval;
    /** true between onUxActive and onUxInactive: content (the player) is running */
    public static boolean uxActive;
    /** true between onEnterForeground and onExitForeground */
    public static boolean foreground;
    private static final Core core = new Core();

    public static void setAppContext(Context context) { appContext = context; }

    public static void setCustomerC2(String c2) { customerC2 = c2; }

    public static void setPublisherSecret(String secret) { publisherSecret = secret; }

    public static void setAppName(String name) { appName = name; }

    /**
     * Only the interval is kept. foregroundOnly is ignored and no update is ever sent, unlike the
     * SDK.
     */
    public static void enableAutoUpdate(int intervalSeconds, boolean foregroundOnly) { autoUpdateInterval = intervalSeconds; }

    public static void onUxActive() { uxActive = true; }

    public static void onUxInactive() { uxActive = false; }

    public static void onEnterForeground() { foreground = true; }

    public static void onExitForeground() { foreground = false; }

    public static Core getCore() { return core; }

    public static class Core {
        public String currentActivityName;

        public void setCurrentActivityName(String name) { currentActivityName = name; }
    }
}
