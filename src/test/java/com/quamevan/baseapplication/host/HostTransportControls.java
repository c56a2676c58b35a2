/*
 * Shadows a controller's transport controls: each command becomes a call on the callback
 * HostMediaSession kept, posted to the session's handler so it runs later on that looper, not
 * inside the caller.
 */
package com.quamevan.baseapplication.host;

import android.media.session.MediaController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Hands a controller's transport commands to the session's callback (see HostMediaSession).
 */
@Implements(MediaController.TransportControls.class)
public class HostTransportControls {

    private static void send(Runnable command) {
        // Commands sent before any setCallback are dropped; setCallback stores the handler
        // together with the callback, so the handler is not null here.
        if (HostMediaSession.callback != null) {
            HostMediaSession.handler.post(command);
        }
    }

    @Implementation
    protected void play() {
        send(() -> HostMediaSession.callback.onPlay());
    }

    @Implementation
    protected void pause() {
        send(() -> HostMediaSession.callback.onPause());
    }

    @Implementation
    protected void stop() {
        send(() -> HostMediaSession.callback.onStop());
    }

    @Implementation
    protected void seekTo(long position) {
        send(() -> HostMediaSession.callback.onSeekTo(position));
    }
}
