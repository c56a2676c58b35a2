/*
 * Robolectric test of launching the home activity. It checks the four tabs with HOME current, the
 * player and its play button, and the privacy notice, and checks that the bundled stream URL for
 * Porto Alegre is stored in the default preferences. It also checks that the settings refresh is
 * scheduled. For that, it reaches HomeActivity's private mHandler and updateConfig fields by
 * reflection and checks that the runnable is queued after start and removed once the controller
 * destroys the activity.
 */
package com.quamevan.baseapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.TabHost;

import com.quamevan.atlantida.Atlantida;
import com.quamevan.baseapplication.util.ConfigManager;
import com.quamevan.baseapplication.widget.PlayerApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestCase {

    @Test
    public void launcherOpensHomeWithFourTabsAndPlayerBar() throws Exception {
        // The controller is kept so the same activity can be destroyed later in the test.
        ActivityController<Atlantida> controller = Robolectric.buildActivity(Atlantida.class).setup();
        Atlantida activity = controller.get();
        ShadowLooper.idleMainLooper();

        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        for (String tab : new String[]{"HOME", "AUDIOS", "TWITTER", "EMISSORAS"}) {
            assertNotNull(tab, shadowOf(tabHost).getSpecByTag(tab));
        }
        assertEquals("HOME", tabHost.getCurrentTabTag());
        assertNotNull(PlayerApp.getInstance());
        assertNotNull(activity.findViewById(R.id.btn_play_pause));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(
                br.com.privarel.lgpd.util.widget.PrivacyNoticeBottomSheetDialog.class.getName()));

        // the bundled settings are in the preferences, and the settings refresh is scheduled
        assertEquals("http://localhost:8080/poa/live.m3u8", PreferenceManager.getDefaultSharedPreferences(app)
                .getString("Porto Alegre" + ConfigManager.STREAM_URL_KEY, null));
        // The handler is read once and queried again after destroy, because destroy must take the
        // callback off this same instance.
        Handler handler = (Handler) field("mHandler").get(activity);
        assertTrue(handler.hasCallbacks((Runnable) field("updateConfig").get(activity)));
        controller.destroy();
        assertFalse(handler.hasCallbacks((Runnable) field("updateConfig").get(activity)));
    }

    /**
     * Looks the field up on HomeActivity rather than on the runtime class, because
     * getDeclaredField only sees fields declared on the class it is called on.
     */
    private static Field field(String name) throws NoSuchFieldException {
        Field field = HomeActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
