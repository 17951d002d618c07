/*
 * A short order summary from JSON: an id, create_time as a raw string, and a list of image
 * strings.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderShort {
    @SerializedName("id")
    public long id;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("images")
    public List<String> images;
}
