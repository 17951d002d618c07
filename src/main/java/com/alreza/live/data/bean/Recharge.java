/*
 * Recharge screen data with public fields that Gson fills from the header_image, amounts and
 * vip_intro keys.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Recharge {

    @SerializedName("header_image")
    public String headerImage;
    @SerializedName("amounts")
    public List<Purchase> purchases;
    @SerializedName("vip_intro")
    public String vipInfo;
}
