/*
 * Read-only Gson bean for one game: a long id, the nested Doll, the creation time string from
 * "created_time" and an int status code.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One game played (fetching record).
 */
public class FetchingRecord {
    private long id;
    private Doll doll;
    @SerializedName("created_time")
    private String createTime;
    private int status;

    public long getId() {
        return id;
    }

    public Doll getDoll() {
        return doll;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }
}
