/*
 * Message for the "game.result" event. Its Data extends WsData with the outcome of one game. The
 * success int and the doll object are mapped by their field names, and the other fields take
 * snake_case keys through @SerializedName. Gson fills fields directly, so any int key missing from
 * the JSON leaves its field at 0 and a missing boolean stays false.
 */
package com.alreza.live.data.bean.websocket.message.game;

import com.alreza.live.data.bean.Doll;
import com.alreza.live.data.bean.websocket.WsMessage;
import com.alreza.live.data.bean.websocket.message.WsData;
import com.google.gson.annotations.SerializedName;

public class WsGameResultMsg extends WsMessage<WsGameResultMsg.Data> {

    public WsGameResultMsg() {
        setEvent("game.result");
    }

    static public class Data extends WsData {
        private int success;
        /**
         * Null when the "doll" key is missing, so check it before reading its members.
         */
        private Doll doll;
        /**
         * The field keeps the "is" prefix, while the accessors are isDiscounting and
         * setDiscounting. Gson binds by the annotated key, so renaming the accessors does not
         * change parsing.
         */
        @SerializedName("is_discounting")
        private boolean isDiscounting;
        @SerializedName("times")
        private int times;
        @SerializedName("left_seconds")
        private int leftSeconds;
        @SerializedName("discounted_price")
        private int discountedPrice;
        @SerializedName("left_times")
        private int leftTimes;

        public int getSuccess() {
            return success;
        }

        public void setSuccess(int success) {
            this.success = success;
        }

        public Doll getDoll() {
            return doll;
        }

        public void setDoll(Doll doll) {
            this.doll = doll;
        }

        public boolean isDiscounting() {
            return isDiscounting;
        }

        public void setDiscounting(boolean discounting) {
            isDiscounting = discounting;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public int getLeftSeconds() {
            return leftSeconds;
        }

        public void setLeftSeconds(int leftSeconds) {
            this.leftSeconds = leftSeconds;
        }

        public int getDiscountedPrice() {
            return discountedPrice;
        }

        public void setDiscountedPrice(int discountedPrice) {
            this.discountedPrice = discountedPrice;
        }

        public int getLeftTimes() {
            return leftTimes;
        }

        public void setLeftTimes(int leftTimes) {
            this.leftTimes = leftTimes;
        }
    }
}
