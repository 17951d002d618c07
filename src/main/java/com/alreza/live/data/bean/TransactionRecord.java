/*
 * Read-only row of the transaction list that TransactionRecordPage reads from "records".
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One coin transaction.
 */
public class TransactionRecord {
    private String title;
    private int coins;
    /**
     * Kept as the raw server string; nothing here parses it into a date.
     */
    @SerializedName("created_time")
    private String createdTime;

    public String getTitle() {
        return title;
    }

    public int getCoins() {
        return coins;
    }

    public String getCreatedTime() {
        return createdTime;
    }
}
