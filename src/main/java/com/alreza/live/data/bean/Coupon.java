/*
 * Coupon bean filled by Gson, with the image URL under "image_url", or built in code through its
 * setters. Because it is Serializable, every field it holds, including the local-only ones, is
 * written by Java serialization.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A coupon or red envelope; localType and playerName are set locally for socket-delivered ones.
 */
public class Coupon implements Serializable {
    /**
     * Zero when the JSON omits "id", as for every int field here.
     */
    private int id;
    private String name;
    private String des;
    private int discount;
    private int money;
    private int type;
    private int status;
    /**
     * Kept as the raw string. Nothing here parses it into a date.
     */
    private String time;
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * Has no SerializedName, so Gson fills it only from a JSON key spelled "localType". Otherwise
     * it stays null until setLocalType assigns it.
     */
    private String localType;
    /**
     * Follows the same rule as localType: it is null unless set in code or sent under the exact
     * key "playerName".
     */
    private String playerName;
    /**
     * Holds list selection state. It starts false and is not transient, so Java serialization and
     * Gson output both include it.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocalType() {
        return localType;
    }

    public void setLocalType(String localType) {
        this.localType = localType;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
