/*
 * Websocket request whose constructor sets the event update_dolls. Its Data payload holds one
 * string, which Gson writes under the key doll_ids; its format is left to the caller.
 */
package com.alreza.live.data.bean.websocket.request;

import com.alreza.live.data.bean.websocket.WsRequest;
import com.google.gson.annotations.SerializedName;

public class WsUpdateDollsRequest extends WsRequest<WsUpdateDollsRequest.Data> {
    public WsUpdateDollsRequest() {
        setEvent("update_dolls");
    }

    public static class Data {

        @SerializedName("doll_ids")
        private String dollIds;

        public String getDollIds() {
            return dollIds;
        }

        public void setDollIds(String dollIds) {
            this.dollIds = dollIds;
        }
    }
}
