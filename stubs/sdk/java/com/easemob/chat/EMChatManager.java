// Stand-in for the Easemob chat SDK: in-memory login and 1:1 text messages between users of this process.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    /** owner -> (peer -> conversation). */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
    private final Map<String, String> nicks = new HashMap<String, String>();
    private volatile String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** Records the user as logged in and calls back on a background thread, as the real SDK does. */
    public void login(final String user, final String pwd, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (user == null || user.isEmpty() || pwd == null || pwd.isEmpty()) {
                    if (callback != null) callback.onError(-1, "empty user name or password");
                    return;
                }
                currentUser = user;
                if (callback != null) callback.onSuccess();
            }
        }, "EMChatManager-login").start();
    }

    public void logout() {
        currentUser = null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void loadAllConversations() {
    }

    public synchronized boolean updateCurrentUserNick(String nick) {
        if (currentUser != null) nicks.put(currentUser, nick);
        return true;
    }

    /** Stores the message in the sender's and the receiver's conversation. */
    public synchronized void sendMessage(EMMessage message) {
        if (message.getFrom() == null) throw new IllegalStateException("not logged in");
        conversationOf(message.getFrom(), message.getTo()).add(message);
        if (!message.getFrom().equals(message.getTo())) {
            conversationOf(message.getTo(), message.getFrom()).add(message);
        }
    }

    /** The current user's conversation with {@code username} (empty when nobody is logged in). */
    public synchronized EMConversation getConversation(String username) {
        if (currentUser == null) return new EMConversation(username);
        return conversationOf(currentUser, username);
    }

    private EMConversation conversationOf(String owner, String peer) {
        Map<String, EMConversation> byPeer = conversations.get(owner);
        if (byPeer == null) {
            byPeer = new HashMap<String, EMConversation>();
            conversations.put(owner, byPeer);
        }
        EMConversation c = byPeer.get(peer);
        if (c == null) {
            c = new EMConversation(peer);
            byPeer.put(peer, c);
        }
        return c;
    }
}
