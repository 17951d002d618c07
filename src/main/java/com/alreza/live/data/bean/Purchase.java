/*
 * Gson bean for one purchasable item. The gift amount, coupon id, tag URL and prop list are read
 * under snake_case keys. Some fields have setters so an item can be adjusted or built in code, and
 * the class is Serializable.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * One purchasable amount (coins, gift, card or express fee); passed between screens in an Intent.
 */
public class Purchase implements Serializable {
    private int id;
    private String title;
    private int coins;
    /**
     * Read from "gift_amount". It is zero when absent.
     */
    @SerializedName("gift_amount")
    private int giftAmount;
    /**
     * Stored as a float, so a price of 6 reads back as 6.0 and prints as "6.0" through
     * String.valueOf.
     */
    private float price;
    /**
     * Read from "coupon_id". It is zero when the JSON omits it.
     */
    @SerializedName("coupon_id")
    private int couponId;
    private String description;
    /**
     * An int code with a getter only, filled from JSON key "group".
     */
    private int group;
    private String image;
    /**
     * Read from "tag_url". It is null when absent.
     */
    @SerializedName("tag_url")
    private String tagUrl;
    private String tips;
    /**
     * Has a setter, so callers can overwrite the type that came from JSON.
     */
    private int type;
    private String remark;
    /**
     * Null when "prop_list" is absent, so check it before iterating.
     */
    @SerializedName("prop_list")
    private List<RewardProp> propList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCoins() {
        return coins;
    }

    public int getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(int giftAmount) {
        this.giftAmount = giftAmount;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getGroup() {
        return group;
    }

    public String getImage() {
        return image;
    }

    public String getTagUrl() {
        return tagUrl;
    }

    public String getTips() {
        return tips;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public List<RewardProp> getPropList() {
        return propList;
    }
}
