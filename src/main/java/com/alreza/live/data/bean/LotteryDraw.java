/*
 * A lottery draw response. The item list comes from the "coupons" key, and info comes from the
 * "info" key through its field name.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LotteryDraw {

    @SerializedName("coupons")
    private List<LotteryItemInfo> items;
    private LotteryInfo info;

    public List<LotteryItemInfo> getItems() {
        return items;
    }

    public void setItems(List<LotteryItemInfo> items) {
        this.items = items;
    }

    public LotteryInfo getInfo() {
        return info;
    }

    public void setInfo(LotteryInfo info) {
        this.info = info;
    }
}
