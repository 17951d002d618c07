package com.alreza.live.data.listener.websocket;

/**
 * Answer to joining the queue; balanceEnough is false when coins are short.
 */
public interface GameReadyListener {
    void onGameReady(int roomId);
    void onGameReadyFailed(String reason, boolean balanceEnough);
}
