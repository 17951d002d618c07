/*
 * Binds data to a list of Data, so Gson reads the event's data as a JSON array with one entry per
 * room; the event name matches the one WsUpdateRoomsRequest sends.
 */
package com.alreza.live.data.bean.websocket.message;

import com.alreza.live.data.bean.websocket.WsMessage;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Inbound "update_rooms" event: status and queue of each room asked for.
 */
public class WsUpdateRoomsMsg extends WsMessage<List<WsUpdateRoomsMsg.Data>> {

    public WsUpdateRoomsMsg() {
        setEvent("update_rooms");
    }

    public static class Data {
        @SerializedName("room_id")
        private int roomId;
        private int status;
        /**
         * waiting and left arrive as plain ints and default to 0 when absent.
         */
        private int waiting;
        private int left;

        public int getRoomId() {
            return roomId;
        }

        public int getStatus() {
            return status;
        }

        public int getWaiting() {
            return waiting;
        }

        public int getLeft() {
            return left;
        }
    }
}
