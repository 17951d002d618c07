/*
 * Gson bean for a doll. It holds identity and display data, the ids of the rooms that offer it,
 * and room, VIP, campaign and discounted prices, each under its snake_case key. It also has a
 * credit value, a required privilege level, a discount countdown and a nested credit product read
 * from "product".
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One doll (prize); travels inside RoomInfo in an Intent, so it is Serializable.
 */
public class Doll implements Serializable {
    private int id;
    private String title;
    private String cover;
    private String tag;
    /**
     * Read from JSON key "d_type", not "type".
     */
    @SerializedName("d_type")
    private int type;
    private int status;
    /**
     * Null when the JSON omits "images", so check it before indexing.
     */
    private String[] images;
    /**
     * Null when "room_ids" is absent. An empty array and a missing key are different cases here.
     */
    @SerializedName("room_ids")
    private int[] roomIds;
    @SerializedName("room_price")
    private int roomPrice;
    @SerializedName("vip_price")
    private int vipPrice;
    @SerializedName("campaign_price")
    private int campaignPrice;
    @SerializedName("discounted_price")
    private int discountedPrice;
    private int credit;
    @SerializedName("required_privilege")
    private int requiredPrivilege;
    /**
     * Stored as sent. This class never counts it down itself.
     */
    @SerializedName("left_seconds")
    private int leftSeconds;
    /**
     * Read from "is_discounting". Its getter is named getIsDiscounting, not isDiscounting.
     */
    @SerializedName("is_discounting")
    private boolean isDiscounting;
    /**
     * currMinute and currSecond have no SerializedName and are written through their setters. They
     * hold values set by callers unless the JSON happens to use these exact key names.
     */
    private int currMinute;
    private int currSecond;
    /**
     * Read from JSON key "product". It is null when that key is absent.
     */
    @SerializedName("product")
    private CreditGoods creditProduct;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String[] getImages() {
        return images;
    }

    public int[] getRoomIds() {
        return roomIds;
    }

    public void setRoomIds(int[] roomIds) {
        this.roomIds = roomIds;
    }

    public int getRoomPrice() {
        return roomPrice;
    }

    public void setRoomPrice(int roomPrice) {
        this.roomPrice = roomPrice;
    }

    public int getVipPrice() {
        return vipPrice;
    }

    public int getCampaignPrice() {
        return campaignPrice;
    }

    public void setCampaignPrice(int campaignPrice) {
        this.campaignPrice = campaignPrice;
    }

    public int getDiscountedPrice() {
        return discountedPrice;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getRequiredPrivilege() {
        return requiredPrivilege;
    }

    public int getLeftSeconds() {
        return leftSeconds;
    }

    public boolean getIsDiscounting() {
        return isDiscounting;
    }

    public int getCurrMinute() {
        return currMinute;
    }

    public void setCurrMinute(int currMinute) {
        this.currMinute = currMinute;
    }

    public int getCurrSecond() {
        return currSecond;
    }

    public void setCurrSecond(int currSecond) {
        this.currSecond = currSecond;
    }

    public CreditGoods getCreditProduct() {
        return creditProduct;
    }

    public void setCreditProduct(CreditGoods creditProduct) {
        this.creditProduct = creditProduct;
    }
}
