/*
 * Read-only ranking row that Gson fills from JSON. The name field comes from the "nickname" key,
 * and every other field binds to the key of the same name. The class has getters but no setters.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

public class Rank {

    private int id;
    private int money;
    private String avatar;
    @SerializedName("nickname")
    private String name;
    private int rank;
    private int gender;

    public int getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }

    public int getRank() {
        return rank;
    }

    public int getMoney() {
        return money;
    }
}
