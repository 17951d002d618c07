package com.alreza.live.data.listener.websocket;

/**
 * Answer to leaving a room (socket "logout").
 */
public interface LiveStateListener {
    void onLogoutSuccess();
    void onLogoutFailed(String reason);
}
