/*
 * Read-only Gson bean with the inviter's id and the nickname read from JSON key "nickname".
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The user who invited this one.
 */
public class InviterInfo {
    private int id;
    @SerializedName("nickname")
    private String nickName;

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }
}
