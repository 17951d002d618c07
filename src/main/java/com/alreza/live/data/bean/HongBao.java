/*
 * Gson bean for one red envelope: id, source, expiry string from "expire_time" and a status code.
 * Only status has a setter, so it is the one field callers change locally.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One red envelope of the user.
 */
public class HongBao {
    private int id;
    private String source;
    @SerializedName("expire_time")
    private String expireTime;
    private int status;

    public int getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
