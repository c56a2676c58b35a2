package com.quamevan.baseapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.media.MediaBrowserServiceCompat;
import org.robolectric.RuntimeEnvironment;

import com.quamevan.baseapplication.player.PlayerService;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Robolectric hosts no system server to start a bound service: this creates PlayerService and
 * hands its binder to the MediaBrowserCompat that HomeActivity connects, as Android would.
 */
public abstract class AppTestCase {

    protected PlayerService service;

    @Before
    public void bindPlayerService() {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(PlayerService.class).create().get();
        ComponentName name = new ComponentName(app, PlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name,
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(name)));
    }
}
