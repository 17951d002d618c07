package com.alreza.live.data.listener;

import com.alreza.live.websocket.WebSocketService;

/**
 * State of the socket connection. onReconnected and onServiceStop are heard by few, so they are
 * empty by default.
 */
public interface UserEventListener {
    void onConnected(WebSocketService service);

    void onReconnecting(WebSocketService service, int retryCount);

    default void onReconnected(WebSocketService service) {
    }

    void onClosed(WebSocketService service, int code, String reason);

    default void onServiceStop(WebSocketService service) {
    }
}
