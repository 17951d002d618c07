/*
 * Read-only Gson bean for the coupon payload of a socket event. It has the same name, description,
 * discount, money, type, status, time and image URL fields as Coupon, but has no id and no
 * setters.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The "envelope" object of the red-envelope socket events.
 */
public class CouponWsBean {
    private String name;
    private String des;
    private int discount;
    private int money;
    private int type;
    private int status;
    private String time;
    @SerializedName("image_url")
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public int getDiscount() {
        return discount;
    }

    public int getMoney() {
        return money;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
