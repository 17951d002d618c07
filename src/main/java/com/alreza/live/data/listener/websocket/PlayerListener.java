package com.alreza.live.data.listener.websocket;

import com.alreza.live.data.bean.Player;

/**
 * The player of the room changed.
 */
public interface PlayerListener {
    void onPlayerUpdated(Player player);
}
