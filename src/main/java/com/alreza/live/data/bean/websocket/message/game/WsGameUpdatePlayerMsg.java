package com.alreza.live.data.bean.websocket.message.game;

import com.alreza.live.data.bean.Player;
import com.alreza.live.data.bean.websocket.WsMessage;
import com.alreza.live.data.bean.websocket.message.WsData;

/**
 * Inbound "game.update_player" event: who is playing in the room now (null when nobody).
 */
public class WsGameUpdatePlayerMsg extends WsMessage<WsGameUpdatePlayerMsg.Data> {

    public WsGameUpdatePlayerMsg() {
        setEvent("game.update_player");
    }

    static public class Data extends WsData {
        private Player player;

        public Player getPlayer() {
            return player;
        }
    }
}
