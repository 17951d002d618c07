/*
 * Message for the "game.ready" event. Its Data extends WsData with a game id and a balance flag
 * read from "no_enough_balance".
 */
package com.alreza.live.data.bean.websocket.message.game;

import com.alreza.live.data.bean.websocket.WsMessage;
import com.alreza.live.data.bean.websocket.message.WsData;
import com.google.gson.annotations.SerializedName;

public class WsGameReadyMsg extends WsMessage<WsGameReadyMsg.Data> {

    public WsGameReadyMsg() {
        setEvent("game.ready");
    }

    static public class Data extends WsData {
        private String gid;
        /**
         * If the key is absent from the JSON, the flag stays false, the same as an explicit false.
         */
        @SerializedName("no_enough_balance")
        private boolean noEnoughBalance;

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public boolean isNoEnoughBalance() {
            return noEnoughBalance;
        }

        public void setNoEnoughBalance(boolean noEnoughBalance) {
            this.noEnoughBalance = noEnoughBalance;
        }
    }
}
