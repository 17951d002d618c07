// Stand-in for the Hyphenate (Easemob) helpdesk SDK (not served): keeps the sent messages of the conversation and tells the open chat screen.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class ChatManager {
    private final List<Message> messages = new ArrayList<>();
    private Runnable listener;

    public synchronized void sendMessage(Message message) {
        messages.add(message);
        if (listener != null) {
            listener.run();
        }
    }

    public synchronized List<Message> getMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized void setListener(Runnable listener) {
        this.listener = listener;
    }
}
