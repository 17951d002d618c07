package com.alreza.live.data.listener.websocket;

/**
 * Queue length of the room changed ("room.subscribe.updated").
 */
public interface BalanceListener {
    void onWaitingUpdated(int waiting);
}
