/*
 * Kick-out message: the constructor sets the "kicked_out" event, and the payload is plain WsData.
 */
package com.alreza.live.data.bean.websocket.message;

import com.alreza.live.data.bean.websocket.WsMessage;

public class WsKickoutMsg extends WsMessage<WsData> {

    public WsKickoutMsg() {
        setEvent("kicked_out");
    }

}
