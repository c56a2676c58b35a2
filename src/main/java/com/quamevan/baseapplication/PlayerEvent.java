/*
 * Wraps one PlayerService reference as a final, read-only event payload.
 */
package com.quamevan.baseapplication;

import com.quamevan.baseapplication.player.PlayerService;

public class PlayerEvent {
    public final PlayerService service;

    public PlayerEvent(PlayerService service) {
        this.service = service;
    }
}
