/*
 * Notification bean read by Gson. It holds a type code from "msg_type", title and content, icon,
 * time, button label, command, a reward prop list from "prop_list" and a taken flag, plus one
 * runtime-only flag.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One notification; hasRequest guards a single "get doll" request.
 */
public class Message implements Serializable {
    private int id;
    @SerializedName("msg_type")
    private int msgType;
    private String title;
    private String content;
    private String icon;
    private String time;
    private String btn;
    private String command;
    @SerializedName("prop_list")
    private List<RewardProp> propList;
    /**
     * Read from "has_get_doll". It is the only server field with a setter, so callers can record
     * the taken state locally.
     */
    @SerializedName("has_get_doll")
    private boolean hasGetDoll;
    /**
     * Marked transient, so neither Gson nor Java serialization writes it. Because it is an
     * AtomicBoolean, compareAndSet(false, true) succeeds for only one caller, even across threads.
     */
    private transient AtomicBoolean hasRequest = new AtomicBoolean();

    public int getId() {
        return id;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getTime() {
        return time;
    }

    public String getBtn() {
        return btn;
    }

    public String getCommand() {
        return command;
    }

    public List<RewardProp> getPropList() {
        return propList;
    }

    public boolean isHasGetDoll() {
        return hasGetDoll;
    }

    public void setHasGetDoll(boolean hasGetDoll) {
        this.hasGetDoll = hasGetDoll;
    }

    /**
     * Returns the live flag object, not a copy of its value, so changes made through it stay on
     * this message.
     */
    public AtomicBoolean isHasRequest() {
        return hasRequest;
    }
}
