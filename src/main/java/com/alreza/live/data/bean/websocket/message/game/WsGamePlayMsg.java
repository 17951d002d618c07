/*
 * Message tagged with the "game.play" event, carrying a plain WsData payload.
 */
package com.alreza.live.data.bean.websocket.message.game;

import com.alreza.live.data.bean.websocket.WsMessage;
import com.alreza.live.data.bean.websocket.message.WsData;

public class WsGamePlayMsg extends WsMessage<WsData> {

    public WsGamePlayMsg() {
        setEvent("game.play");
    }

}
