/*
 * Message for the "game.start" event. Its Data extends WsData with a game id and the
 * "no_enough_balance" flag, the same payload shape as the ready message.
 */
package com.alreza.live.data.bean.websocket.message.game;

import com.alreza.live.data.bean.websocket.WsMessage;
import com.alreza.live.data.bean.websocket.message.WsData;
import com.google.gson.annotations.SerializedName;

public class WsGameStartMsg extends WsMessage<WsGameStartMsg.Data> {

    public WsGameStartMsg() {
        setEvent("game.start");
    }

    static public class Data extends WsData {
        private String gid;
        /**
         * Defaults to false when the key is missing from the JSON.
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
