package com.alreza.live.data.listener.websocket;

/**
 * The server logged this user out (signed in elsewhere).
 */
public interface KickedOutListener {
    void onKickedOut(String reason);
}
