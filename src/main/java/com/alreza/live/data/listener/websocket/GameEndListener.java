package com.alreza.live.data.listener.websocket;

/**
 * Answer to skipping the offered turn.
 */
public interface GameEndListener {
    void onSkipSuccess();
    void onSkipFailed(String reason);
}
