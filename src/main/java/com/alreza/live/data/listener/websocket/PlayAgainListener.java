package com.alreza.live.data.listener.websocket;

/**
 * Answer to a claw move.
 */
public interface PlayAgainListener {
    void onPlaySuccess();
    void onPlayFailed(String reason);
}
