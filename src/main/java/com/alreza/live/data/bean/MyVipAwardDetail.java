/*
 * Read-only award details for one tier: a coin title, subtitle and amount, a coupon title,
 * subtitle and amount, and a button's text and command, each read from its snake_case key.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

public class MyVipAwardDetail {
    @SerializedName("coin_title")
    private String coinTitle;
    @SerializedName("coin_subtitle")
    private String coinSubtitle;
    /**
     * The amounts are ints and stay 0 when their keys are absent.
     */
    @SerializedName("coin_amount")
    private int coinAmount;
    @SerializedName("coupon_title")
    private String couponTitle;
    @SerializedName("coupon_subtitle")
    private String couponSubtitle;
    @SerializedName("coupon_amount")
    private int couponAmount;
    @SerializedName("btn_text")
    private String btnText;
    /**
     * Kept as a plain string; this class does not interpret the command.
     */
    @SerializedName("btn_cmd")
    private String btnCmd;

    public String getCoinTitle() {
        return coinTitle;
    }

    public String getCoinSubtitle() {
        return coinSubtitle;
    }

    public int getCoinAmount() {
        return coinAmount;
    }

    public String getCouponTitle() {
        return couponTitle;
    }

    public String getCouponSubtitle() {
        return couponSubtitle;
    }

    public int getCouponAmount() {
        return couponAmount;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getBtnCmd() {
        return btnCmd;
    }
}
