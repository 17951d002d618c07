/*
 * Read-only VIP reward block: a title plus a list of RewardProp items taken from the icon_list
 * JSON key.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VipReward {
    private String title;
    @SerializedName("icon_list")
    private List<RewardProp> propList;

    public String getTitle() {
        return title;
    }

    public List<RewardProp> getPropList() {
        return propList;
    }
}
