/*
 * A wrapper that Gson fills from a response whose "detail" key holds the owned doll's details.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

public class MyDollDetail {
    @SerializedName("detail")
    private MyDollDetailInfo detailInfo;

    public MyDollDetailInfo getDetailInfo(){
        return detailInfo;
    }
}
