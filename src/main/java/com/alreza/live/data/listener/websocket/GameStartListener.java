package com.alreza.live.data.listener.websocket;

/**
 * Players left before this user's turn changed ("room.subscribe.left").
 */
public interface GameStartListener {
    void onLeftUpdated(int left);
}
