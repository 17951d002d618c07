/*
 * Carries one room's data as read from JSON and kept in memory, with SerializedName mapping
 * snake_case keys such as tim_room_id, game_timeout and watching_accounts onto camelCase fields.
 * Implementing RoomStatus and VideoSource brings in their constants, so code can compare status
 * with ROOM_STATUS_* values and videoSource with SOURCE_* values without qualifying them. Because
 * the class is Serializable, Java serialization can write the whole object; any non-null Doll,
 * Player or WatchingAccount value must then also be Serializable, or writing throws
 * NotSerializableException.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RoomInfo implements RoomStatus, VideoSource, Serializable {
    private int id;
    private int price;
    private String cover;
    private String title;
    private Doll doll;
    /**
     * Holds a RoomStatus code: 0 idle, 1 gaming, 2 maintained, 10 offline. When the JSON omits
     * status, the int stays 0 and so reads as idle.
     */
    private int status;
    private int waiting;
    private int watching;
    /**
     * A missing is_subscribe key deserializes to false; the accessor pair is isSubscribe and
     * setSubscribe.
     */
    @SerializedName("is_subscribe")
    private boolean isSubscribe;
    private int left;
    private Player player;
    /**
     * Expected to match a VideoSource string such as "netease" or "tencent", but it is a plain
     * String, so any other value is stored unchanged.
     */
    @SerializedName("video_source")
    private String videoSource;
    @SerializedName("tim_room_id")
    private int timRoomId;
    @SerializedName("game_timeout")
    private int gameTimeout;
    @SerializedName("tag")
    private String tagImg;
    /**
     * The tid key is kept as text rather than as a number.
     */
    @SerializedName("tid")
    private String terminalId;
    @SerializedName("watching_accounts")
    private List<WatchingAccount> watchingAccounts;

    @SerializedName("is_discounting")
    private boolean isDiscounting;

    /**
     * leftTimes is an int count while leftSeconds is a long, so a large seconds value from JSON
     * fits without overflow.
     */
    @SerializedName("left_times")
    private int leftTimes;
    @SerializedName("left_seconds")
    private long leftSeconds;
    /**
     * Has no SerializedName, so it binds to the JSON key "times".
     */
    private int times;

    /**
     * Only a getter exists for this field, named hasPrivilege(); the value comes from the
     * has_privilege key.
     */
    @SerializedName("has_privilege")
    private boolean hasPrivilege;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Doll getDoll() {
        return doll;
    }

    public void setDoll(Doll doll) {
        this.doll = doll;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getWaiting() {
        return waiting;
    }

    public void setWaiting(int waiting) {
        this.waiting = waiting;
    }

    public int getWatching() {
        return watching;
    }

    public void setWatching(int watching) {
        this.watching = watching;
    }

    public boolean isSubscribe() {
        return isSubscribe;
    }

    public void setSubscribe(boolean subscribe) {
        isSubscribe = subscribe;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public int getTimRoomId() {
        return timRoomId;
    }

    public void setTimRoomId(int timRoomId) {
        this.timRoomId = timRoomId;
    }

    public int getGameTimeout() {
        return gameTimeout;
    }

    public void setGameTimeout(int gameTimeout) {
        this.gameTimeout = gameTimeout;
    }

    public String getTagImg() {
        return tagImg;
    }

    public void setTagImg(String tagImg) {
        this.tagImg = tagImg;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public List<WatchingAccount> getWatchingAccounts() {
        return watchingAccounts;
    }

    public void setWatchingAccounts(List<WatchingAccount> watchingAccounts) {
        this.watchingAccounts = watchingAccounts;
    }

    public boolean isDiscounting() {
        return isDiscounting;
    }

    public void setDiscounting(boolean discounting) {
        isDiscounting = discounting;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public long getLeftSeconds() {
        return leftSeconds;
    }

    public void setLeftSeconds(long leftSeconds) {
        this.leftSeconds = leftSeconds;
    }

    public int getLeftTimes() {
        return leftTimes;
    }

    public void setLeftTimes(int leftTimes) {
        this.leftTimes = leftTimes;
    }

    public boolean hasPrivilege() {
        return hasPrivilege;
    }
}
