// Stand-in for the app's chat contact store (missing from the tree): keeps the contact list in memory.
package com.hq88.huanxin.chatuidemo.db;

import android.content.Context;

import com.hq88.huanxin.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserDao {
    private static final Map<String, User> CONTACTS = new LinkedHashMap<String, User>();

    public UserDao(Context context) {
    }

    public void saveContactList(List<User> contactList) {
        synchronized (CONTACTS) {
            for (User user : contactList) {
                if (user.getUsername() != null) CONTACTS.put(user.getUsername(), user);
            }
        }
    }

    public Map<String, User> getContactList() {
        synchronized (CONTACTS) {
            return new HashMap<String, User>(CONTACTS);
        }
    }
}
