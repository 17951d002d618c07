/*
 * The constructor presets the event name. Data holds the envelope and the player, each with a
 * setter, and Gson leaves out either one while it is null.
 */
package com.alreza.live.data.bean.websocket.request;

import com.alreza.live.data.bean.CouponWsBean;
import com.alreza.live.data.bean.websocket.WsRequest;
import com.google.gson.annotations.SerializedName;

/**
 * Red-envelope rain event; the same shape comes back from the server with the envelope and player name.
 */
public class WsHongBaoRainRequest extends WsRequest<WsHongBaoRainRequest.Data> {

    public WsHongBaoRainRequest() {
        setEvent("activity.red_envelope_rain");
    }

    public static class Data {
        /**
         * The JSON key is envelope, so renaming this field does not change the wire format.
         */
        @SerializedName("envelope")
        private CouponWsBean couponWsBean;
        private String player;

        public CouponWsBean getCouponWsBean() {
            return couponWsBean;
        }

        public void setCouponWsBean(CouponWsBean couponWsBean) {
            this.couponWsBean = couponWsBean;
        }

        public String getPlayer() {
            return player;
        }

        public void setPlayer(String player) {
            this.player = player;
        }
    }
}
