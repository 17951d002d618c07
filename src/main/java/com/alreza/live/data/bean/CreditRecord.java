package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One credit change; read through its public fields.
 */
public class CreditRecord {
    public String title;
    @SerializedName("created_time")
    public String createTime;
    public int amount;
}
