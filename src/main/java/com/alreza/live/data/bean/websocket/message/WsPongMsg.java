/*
 * Pong reply tagged "pong"; its Void payload type means no data is carried.
 */
package com.alreza.live.data.bean.websocket.message;

import com.alreza.live.data.bean.websocket.WsMessage;

public class WsPongMsg extends WsMessage<Void> {

    public WsPongMsg() {
        setEvent("pong");
    }

}
