/*
 * Serializable bean for the current player with an id, a nickname read from "nickname" and an
 * avatar. All three are read-only.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The user now playing in a room.
 */
public class Player implements Serializable {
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

    /**
     * Prints only the id and nickname and leaves out the avatar.
     */
    @Override
    public String toString() {
        return "Player{id=" + id + ", nickName=" + nickName + "}";
    }
}
