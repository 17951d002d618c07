/*
 * Binds data to a list of Data, so the event's data is a JSON array with one object per doll.
 */
package com.alreza.live.data.bean.websocket.message;

import com.alreza.live.data.bean.websocket.WsMessage;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Inbound "update_dolls" event: the status of each doll asked for.
 */
public class WsUpdateDollsMsg extends WsMessage<List<WsUpdateDollsMsg.Data>> {

    public WsUpdateDollsMsg() {
        setEvent("update_dolls");
    }

    public static class Data {
        private int id;
        private int status;
        /**
         * room_ids arrives as a JSON array of ints; a missing key leaves null, not an empty array.
         */
        @SerializedName("room_ids")
        private int[] roomIds;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public int[] getRoomIds() {
            return roomIds;
        }
    }
}
