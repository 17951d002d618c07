/*
 * Receives one parsed WebSocket message, called on the main thread.
 */
package com.alreza.live.websocket;

/**
 * 针对具体消息的处理接口
 */

public interface MessageHandler<Data> {
    void handle(Data data);
}
