/*
 * Logout message tagged with the "logout" event, carrying a plain WsData payload.
 */
package com.alreza.live.data.bean.websocket.message;

import com.alreza.live.data.bean.websocket.WsMessage;

public class WsLogoutMsg extends WsMessage<WsData> {

    public WsLogoutMsg() {
        setEvent("logout");
    }

}
