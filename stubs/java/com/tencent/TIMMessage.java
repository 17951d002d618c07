// Stand-in for the Tencent IM SDK (not served): a received message with its elements.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final String msgId;
    private final String sender;
    private final TIMConversation conversation;
    private final List<TIMElem> elements = new ArrayList<>();

    public TIMMessage(String msgId, String sender, TIMConversation conversation) {
        this.msgId = msgId;
        this.sender = sender;
        this.conversation = conversation;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSender() {
        return sender;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public long getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }
}
