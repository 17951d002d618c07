/*
 * Message for the "room.watching.updated" event. Its Data payload holds a watching count and a
 * list of WatchingAccount entries read from "watching_accounts".
 */
package com.alreza.live.data.bean.websocket.message;

import com.alreza.live.data.bean.WatchingAccount;
import com.alreza.live.data.bean.websocket.WsMessage;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WsRoomWatchingUpdateMsg extends WsMessage<WsRoomWatchingUpdateMsg.Data> {

    public WsRoomWatchingUpdateMsg() {
        setEvent("room.watching.updated");
    }
    static public class Data {
        private int watching;
        /**
         * Gson leaves this list null when the key is absent, so read it with a null check; its
         * size and the watching count are stored independently.
         */
        @SerializedName("watching_accounts")
        private List<WatchingAccount> watchingAccounts;

        public int getWatching() {
            return watching;
        }

        public void setWatching(int watching) {
            this.watching = watching;
        }

        public List<WatchingAccount> getWatchingAccounts() {
            return watchingAccounts;
        }

        public void setWatchingAccounts(List<WatchingAccount> watchingAccounts) {
            this.watchingAccounts = watchingAccounts;
        }
    }
}
