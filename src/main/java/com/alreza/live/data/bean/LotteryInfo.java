/*
 * Read-only Gson bean with the price per draw, the free draw count from "free_count", the balance
 * and a description. Each int defaults to zero when its key is missing.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Lottery settings: price per draw, free draws and balance.
 */
public class LotteryInfo {
    private int price;
    @SerializedName("free_count")
    private int freeCount;
    private int balance;
    private String description;

    public int getPrice() {
        return price;
    }

    public int getFreeCount() {
        return freeCount;
    }

    public int getBalance() {
        return balance;
    }

    public String getDescription() {
        return description;
    }
}
