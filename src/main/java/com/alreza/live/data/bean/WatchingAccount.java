/*
 * One viewer entry with id, nickname and avatar; the JSON key nickname maps to nickName, and
 * Serializable lets it pass through Java serialization.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One viewer of a room, as listed in "watching_accounts".
 */
public class WatchingAccount implements Serializable {
    private int id;
    @SerializedName("nickname")
    private String nickName;
    private String avatar;

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }
}
