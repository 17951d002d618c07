/*
 * Room ids travel as one string, for example rooms 3, 7 and 12 as "3,7,12". The caller builds that
 * string, and the answer arrives as WsUpdateRoomsMsg under the same event name.
 */
package com.alreza.live.data.bean.websocket.request;

import com.alreza.live.data.bean.websocket.WsRequest;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for the state of rooms; ids joined by commas.
 */
public class WsUpdateRoomsRequest extends WsRequest<WsUpdateRoomsRequest.Data> {

    public WsUpdateRoomsRequest() {
        setEvent("update_rooms");
    }

    public static class Data {
        @SerializedName("room_ids")
        private String roomIds;

        public String getRoomIds() {
            return roomIds;
        }

        public void setRoomIds(String roomIds) {
            this.roomIds = roomIds;
        }
    }
}
