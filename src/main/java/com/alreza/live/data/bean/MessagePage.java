/*
 * A page of messages that Gson fills from "notifications", with game_timeout read from the same
 * response, or that code extends through add and addAll. Each list mutator resets the inherited
 * count to the list size, so the count matches getData afterwards.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MessagePage extends DataPage<Message> {
    @SerializedName("notifications")
    private List<Message> messageList;
    @SerializedName("game_timeout")
    private int gameTimeout;

    public MessagePage(int page, int pageSize) {
        super(page, pageSize);
    }

    @Override
    public List<Message> getData() {
        return messageList;
    }

    /**
     * Takes a Message. The list is created on first use. Example: an empty page plus one message
     * gives count 1.
     */
    public void add(Message doll) {
        if (messageList == null) {
            messageList = new ArrayList<Message>();
        }
        messageList.add(doll);
        setCount(messageList.size());
    }

    public void addAll(List<Message> list) {
        if (messageList == null) {
            messageList = new ArrayList<Message>();
        }
        messageList.addAll(list);
        setCount(messageList.size());
    }

    /**
     * getDolls and setDolls read and replace the message list itself.
     */
    public List<Message> getDolls() {
        return messageList;
    }

    /**
     * The list must not be null, since its size becomes the count.
     */
    public void setDolls(List<Message> messageList) {
        this.messageList = messageList;
        setCount(this.messageList.size());
    }

    public int getGameTimeout() {
        return gameTimeout;
    }

    public void setGameTimeout(int gameTimeout) {
        this.gameTimeout = gameTimeout;
    }

}
