/*
 * Message tagged with the "game.skip" event, carrying a plain WsData payload.
 */
package com.alreza.live.data.bean.websocket.message.game;

import com.alreza.live.data.bean.websocket.WsMessage;
import com.alreza.live.data.bean.websocket.message.WsData;

public class WsGameSkipMsg extends WsMessage<WsData> {

    public WsGameSkipMsg() {
        setEvent("game.skip");
    }

}
