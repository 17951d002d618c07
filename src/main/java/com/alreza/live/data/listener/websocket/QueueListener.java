package com.alreza.live.data.listener.websocket;

/**
 * Answer to leaving the queue.
 */
public interface QueueListener {
    void onUnsubscribeSuccess();
    void onUnsubscribeFailed(String reason);
}
