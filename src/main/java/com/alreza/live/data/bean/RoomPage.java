/*
 * Holds one page of rooms, either deserialized from JSON together with page-wide pricing, credit
 * and video settings, or built in code through the constructor and the add methods. The room list
 * starts as null and is created lazily. add, addAll and setRooms each push the new list size into
 * DataPage's count through setCount, so count matches the list length only when changes go through
 * these methods. getData hands DataPage the same list that getRooms returns.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RoomPage extends DataPage<RoomInfo> {

    private List<RoomInfo> rooms;

    @SerializedName("video_source")
    private String videoSource;

    @SerializedName("game_timeout")
    private int gameTimeout;
    @SerializedName("credit")
    private int credit;
    @SerializedName("campaign_price")
    private int campaignPrice;

    @SerializedName("room_price")
    private int roomPrice;
    /**
     * The JSON key d_type is read into type.
     */
    @SerializedName("d_type")
    private int type;
    @SerializedName("product")
    private CreditGoods creditProduct;

    public RoomPage(int pageIndex, int pageSize) {
        super(pageIndex, pageSize);
    }

    @Override
    public List<RoomInfo> getData() {
        return rooms;
    }

    /**
     * Lazy creation lets a freshly constructed page, or one deserialized without a "rooms" key,
     * accept additions; for example, two adds on a new page leave count at 2.
     */
    public void add(RoomInfo roomInfo) {
        if (null == this.rooms) {
            this.rooms = new ArrayList<>();
        }
        rooms.add(roomInfo);
        setCount(rooms.size());
    }

    /**
     * A null roomList makes ArrayList.addAll throw NullPointerException before the count changes.
     */
    public void addAll(List<RoomInfo> roomList) {
        if (null == this.rooms) {
            this.rooms = new ArrayList<>();
        }
        rooms.addAll(roomList);
        setCount(rooms.size());
    }

    public List<RoomInfo> getRooms() {
        return rooms;
    }

    /**
     * Requires a non-null list: the size call dereferences it after the field has already been
     * assigned.
     */
    public void setRooms(List<RoomInfo> rooms) {
        this.rooms = rooms;
        setCount(this.rooms.size());
    }


    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public int getGameTimeout() {
        return gameTimeout;
    }

    public void setGameTimeout(int gameTimeout) {
        this.gameTimeout = gameTimeout;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getCampaignPrice() {
        return campaignPrice;
    }

    public void setCampaignPrice(int campaignPrice) {
        this.campaignPrice = campaignPrice;
    }

    public int getRoomPrice() {
        return roomPrice;
    }

    public void setRoomPrice(int roomPrice) {
        this.roomPrice = roomPrice;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CreditGoods getCreditProduct() {
        return creditProduct;
    }

    public void setCreditProduct(CreditGoods creditProduct) {
        this.creditProduct = creditProduct;
    }
}
