/*
 * Gets a game's parsed result data, or a failure reason string.
 */
package com.alreza.live.data.listener.websocket;

import com.alreza.live.data.bean.websocket.message.game.WsGameResultMsg;

/**
 * Result of a game.
 */
public interface GameResultListener {
    void onGameResult(WsGameResultMsg.Data data);
    void onGameResultFailed(String reason);
}
