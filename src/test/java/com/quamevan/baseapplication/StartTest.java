package com.quamevan.baseapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import com.quamevan.atlantida.Atlantida;
import com.quamevan.baseapplication.widget.PlayerApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestCase {

    @Test
    public void launcherOpensHomeWithFourTabsAndPlayerBar() {
        Atlantida activity = Robolectric.buildActivity(Atlantida.class).setup().get();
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
    }
}
