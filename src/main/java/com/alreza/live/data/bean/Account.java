/*
 * A user account that Gson parses from JSON, with the "nickname" key read into name.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

public class Account {
    @SerializedName("id")
    public long id;
    @SerializedName("nickname")
    public String name;
    @SerializedName("avatar")
    public String avatar;
}
