// Stand-in for the Hyphenate (Easemob) helpdesk SDK (not served): a text message with attached visitor info.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.model.VisitorInfo;

public class Message {
    private final String text;
    private final String to;
    private VisitorInfo visitorInfo;

    private Message(String text, String to) {
        this.text = text;
        this.to = to;
    }

    public static Message createTxtSendMessage(String content, String toImNumber) {
        return new Message(content, toImNumber);
    }

    public void addContent(VisitorInfo info) {
        visitorInfo = info;
    }

    public String getText() {
        return text;
    }
}
