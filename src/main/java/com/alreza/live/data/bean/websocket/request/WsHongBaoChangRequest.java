/*
 * Defines the websocket message sent under the event name activity.claw_red_envelope. The
 * constructor fixes the event, and its Data payload carries one CouponWsBean, which Gson writes
 * under the key envelope, as shown in the JSON above.
 */
package com.alreza.live.data.bean.websocket.request;

import com.alreza.live.data.bean.CouponWsBean;
import com.alreza.live.data.bean.websocket.WsRequest;
import com.google.gson.annotations.SerializedName;

/**
 * 发送抓取红包信息请求数据
 * {
 "event":"activity.claw_red_envelope"
 "data":{
 "envelope":{ ... }
 }
 }
 */
public class WsHongBaoChangRequest extends WsRequest<WsHongBaoChangRequest.Data>{
    public WsHongBaoChangRequest(){
        setEvent("activity.claw_red_envelope");
    }

    public static class Data {

        @SerializedName("envelope")
        private CouponWsBean couponWsBean;

        public CouponWsBean getCouponWsBean() {
            return couponWsBean;
        }

        public void setCouponWsBean(CouponWsBean couponWsBean) {
            this.couponWsBean = couponWsBean;
        }
    }
}
