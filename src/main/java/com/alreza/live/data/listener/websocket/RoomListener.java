package com.alreza.live.data.listener.websocket;

/**
 * Answer to entering a room (socket "login").
 */
public interface RoomListener {
    void onLoginSuccess();
    void onLoginFailed(String reason);
}
