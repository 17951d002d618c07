package com.alreza.live.data.listener.websocket;

/**
 * Answer to connecting the video account.
 */
public interface ConnectAvListener {
    void onConnectAvSuccess();
    void onConnectAvFailed(String reason);
}
