package com.alreza.live.data.bean.websocket.message.game;

import com.alreza.live.data.bean.websocket.WsMessage;
import com.alreza.live.data.bean.websocket.message.WsData;

/**
 * Inbound "game.reconnect" event: the running game's gid when it can be resumed.
 */
public class WsGameReconnectMsg extends WsMessage<WsGameReconnectMsg.Data> {

    public WsGameReconnectMsg() {
        setEvent("game.reconnect");
    }

    static public class Data extends WsData {
        private String gid;

        public String getGid() {
            return gid;
        }
    }
}
