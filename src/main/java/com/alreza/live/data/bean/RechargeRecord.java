/*
 * Read-only recharge order bean with a long id, coins, a float price, status and type codes, a
 * remark and the creation time from "created_time". Values come only from Gson or Java
 * deserialization.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One recharge order; passed to its detail screen in an Intent.
 */
public class RechargeRecord implements Serializable {
    private long id;
    private int coins;
    /**
     * A float, so a price of 6 reads back as 6.0.
     */
    private float price;
    private int status;
    private int type;
    private String remark;
    @SerializedName("created_time")
    private String createdTime;

    public long getId() {
        return id;
    }

    public int getCoins() {
        return coins;
    }

    public float getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreatedTime() {
        return createdTime;
    }
}
