package com.alreza.live.data.listener.websocket;

/**
 * Answer to a sent chat line.
 */
public interface ChatListener {
    void onChatSuccess();
    void onChatFailed(String reason);
}
