/*
 * Message tagged "game.connect_av" with a plain WsData payload; the class is annotated
 * @Deprecated.
 */
package com.alreza.live.data.bean.websocket.message.game;

import com.alreza.live.data.bean.websocket.WsMessage;
import com.alreza.live.data.bean.websocket.message.WsData;

@Deprecated
public class WsGameConnectAvMsg extends WsMessage<WsData> {

    public WsGameConnectAvMsg() {
        setEvent("game.connect_av");
    }

}
