/*
 * Pairs a boolean flag with an optional Message; the no-argument constructor leaves the flag false
 * and the message null until the setters are called.
 */
package com.alreza.live.event;

import com.alreza.live.data.bean.Message;

public class MessageState {
    private boolean enabled;
    private Message message;

    public MessageState() {
    }

    public MessageState(boolean b) {
        enabled = b;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message msg) {
        this.message = msg;
    }
}
