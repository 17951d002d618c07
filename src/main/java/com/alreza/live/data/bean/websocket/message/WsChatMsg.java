/*
 * Chat message: its constructor sets the "chat" event, and the payload is plain WsData.
 */
package com.alreza.live.data.bean.websocket.message;

import com.alreza.live.data.bean.websocket.WsMessage;

public class WsChatMsg extends WsMessage<WsData> {

    public WsChatMsg() {
        setEvent("chat");
    }

}
