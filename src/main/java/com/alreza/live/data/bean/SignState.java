/*
 * Daily sign-in status read from JSON: whether today is signed, the current streak count from
 * continuous_times, per-day entries from items, and today's reward. Each SignedDay entry carries
 * its index, reward and signed flag, and all three bind to JSON keys of the same names. A missing
 * today_sign key leaves todaySigned false, and a missing items key leaves signedDays null.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SignState {

    @SerializedName("today_sign")
    private boolean todaySigned;
    @SerializedName("continuous_times")
    private int continousSignTimes;
    @SerializedName("items")
    private List<SignedDay> signedDays;
    @SerializedName("today_reward")
    private int todayReward;

    public boolean isTodaySigned() {
        return todaySigned;
    }

    public void setTodaySigned(boolean todaySigned) {
        this.todaySigned = todaySigned;
    }

    public int getContinousSignTimes() {
        return continousSignTimes;
    }

    public void setContinousSignTimes(int continousSignTimes) {
        this.continousSignTimes = continousSignTimes;
    }

    public List<SignedDay> getSignedDays() {
        return signedDays;
    }

    public void setSignedDays(List<SignedDay> signedDays) {
        this.signedDays = signedDays;
    }

    public int getTodayReward() {
        return todayReward;
    }

    public void setTodayReward(int todayReward) {
        this.todayReward = todayReward;
    }

    /**
     * Declared as an inner class rather than a static one, so constructing it in code needs an
     * enclosing SignState, as in state.new SignedDay().
     */
    public class SignedDay {

        private int index;
        private int reward;
        private boolean signed;

        public int getReward() {
            return reward;
        }

        public void setReward(int reward) {
            this.reward = reward;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public boolean isSigned() {
            return signed;
        }

        public void setSigned(boolean signed) {
            this.signed = signed;
        }
    }
}
