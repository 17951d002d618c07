/*
 * Message tagged with the "game.unsubscribe" event, carrying a plain WsData payload.
 */
package com.alreza.live.data.bean.websocket.message.game;

import com.alreza.live.data.bean.websocket.WsMessage;
import com.alreza.live.data.bean.websocket.message.WsData;

public class WsGameUnsubscribeMsg extends WsMessage<WsData> {

    public WsGameUnsubscribeMsg() {
        setEvent("game.unsubscribe");
    }

}
