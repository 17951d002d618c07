/*
 * Login message tagged with the "login" event, carrying a plain WsData payload.
 */
package com.alreza.live.data.bean.websocket.message;

import com.alreza.live.data.bean.websocket.WsMessage;

public class WsLoginMsg extends WsMessage<WsData> {

    public WsLoginMsg() {
        setEvent("login");
    }

}
