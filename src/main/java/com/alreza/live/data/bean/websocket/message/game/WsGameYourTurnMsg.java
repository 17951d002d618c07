package com.alreza.live.data.bean.websocket.message.game;

import com.alreza.live.data.bean.websocket.WsMessage;
import com.alreza.live.data.bean.websocket.message.WsData;

/**
 * Inbound "game.subscribe.your_turn" event: the queue reached this user; gid names the game.
 */
public class WsGameYourTurnMsg extends WsMessage<WsGameYourTurnMsg.Data> {

    public WsGameYourTurnMsg() {
        setEvent("game.subscribe.your_turn");
    }

    static public class Data extends WsData {
        private String gid;

        public String getGid() {
            return gid;
        }
    }
}
