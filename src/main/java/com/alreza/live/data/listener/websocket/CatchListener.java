package com.alreza.live.data.listener.websocket;

/**
 * Answer to resuming a game after a reconnect.
 */
public interface CatchListener {
    void onReconnected(String gid);
    void onReconnectFailed(String reason);
}
