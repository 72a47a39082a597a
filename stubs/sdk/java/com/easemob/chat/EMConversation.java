// Stand-in for the Easemob chat SDK: the in-memory message list of one user with one peer.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String userName;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String userName) {
        this.userName = userName;
    }

    /** The peer of this conversation. */
    public String getUserName() {
        return userName;
    }

    /** A snapshot, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized int getMsgCount() {
        return messages.size();
    }

    synchronized void add(EMMessage message) {
        messages.add(message);
    }
}
