/*
 * Holds one page of popup messages that Gson fills from the "popups" JSON key. getData returns the
 * same list reference as getMessages, so a list passed to setMessages is also what DataPage's
 * generic callers see.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PopupMessagePage extends DataPage<PopupMessage> {

    @SerializedName("popups")
    private List<PopupMessage> messages;

    public List<PopupMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<PopupMessage> messages) {
        this.messages = messages;
    }

    @Override
    public List<PopupMessage> getData() {
        return messages;
    }
}
