package com.quamevan.baseapplication.host;

import android.media.session.MediaSession;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaSession;

/**
 * Robolectric has no system media session service, which on Android carries a controller's
 * transport commands to the session: this keeps the session's callback so that
 * HostTransportControls can hand the commands to it on the session's handler, as Android does.
 */
@Implements(MediaSession.class)
public class HostMediaSession extends ShadowMediaSession {

    /**
     * Static, so only the session that last set a callback receives the commands
     * HostTransportControls sends.
     */
    static MediaSession.Callback callback;
    static Handler handler;

    @Implementation
    protected void setCallback(MediaSession.Callback sessionCallback, Handler sessionHandler) {
        callback = sessionCallback;
        // With no handler given, commands run on the main looper, so they arrive only when that
        // looper is run.
        handler = sessionHandler != null ? sessionHandler : new Handler(Looper.getMainLooper());
    }
}
