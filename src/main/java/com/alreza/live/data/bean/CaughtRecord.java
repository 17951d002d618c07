/*
 * Read-only Gson bean for one catch: the catcher's uid, a nickname read from "nickname", an avatar
 * and a time string kept as sent.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One recent catch in a room.
 */
public class CaughtRecord {
    private int uid;
    @SerializedName("nickname")
    private String nickName;
    private String avatar;
    private String time;

    public int getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTime() {
        return time;
    }
}
