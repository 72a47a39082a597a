// Stand-in for the JPush SDK: a per-install registration id, stored tags, and the broadcast action/extra names.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String PREFS = "jpush";

    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString("registration_id", null);
        if (id == null) {
            // Made locally and kept in preferences, unlike JPush, whose registration id is
            // assigned by its server.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("registration_id", id).commit();
        }
        return id;
    }

    /** Replaces the stored tags and reports success (code 0). */
    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        Set<String> copy = tags == null ? new HashSet<String>() : new HashSet<String>(tags);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet("tags", copy).commit();
        // Called at once on the caller's thread with code 0; JPush calls back later with its
        // server's result code.
        if (callback != null) callback.gotResult(0, null, copy);
    }
}
