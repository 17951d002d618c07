/*
 * Message for the "room.subscribe.updated" event, even though it sits in the game package. Its
 * Data extends WsData with a single waiting count, read from the key "waiting" and 0 when absent.
 */
package com.alreza.live.data.bean.websocket.message.game;

import com.alreza.live.data.bean.websocket.WsMessage;
import com.alreza.live.data.bean.websocket.message.WsData;

public class WsGameSubscribeUpdateMsg extends WsMessage<WsGameSubscribeUpdateMsg.Data> {

    public WsGameSubscribeUpdateMsg() {
        setEvent("room.subscribe.updated");
    }

    static public class Data extends WsData {
        private int waiting;

        public int getWaiting() {
            return waiting;
        }

        public void setWaiting(int waiting) {
            this.waiting = waiting;
        }
    }
}
