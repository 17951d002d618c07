/*
 * One page of hongBaos that Gson reads from "red_envelopes", together with a title sum object of
 * type CouponPage.TitleSumBean taken from "title_sum".
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HongBaoPage extends DataPage<HongBao> {
    @SerializedName("red_envelopes")
    private List<HongBao> hongBaos;
    @SerializedName("title_sum")
    private CouponPage.TitleSumBean titleSumBean;

    @Override
    public List<HongBao> getData() {
        return hongBaos;
    }

    public List<HongBao> getHongBaos() {
        return hongBaos;
    }

    /**
     * Replaces the list but leaves the inherited count as it was; any count that depends on the
     * list has to be set separately.
     */
    public void setHongBaos(List<HongBao> hongBaos) {
        this.hongBaos = hongBaos;
    }

    public CouponPage.TitleSumBean getTitleSumBean() {
        return titleSumBean;
    }
}
