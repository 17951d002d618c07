package com.alreza.live.data.listener.websocket;

import com.alreza.live.data.bean.websocket.message.WsReceiveMsg;

/**
 * Chat lines broadcast to rooms.
 */
public interface MessageListener {
    void onMessageReceived(WsReceiveMsg.Message message);
}
