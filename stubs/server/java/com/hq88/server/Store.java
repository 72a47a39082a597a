/* Part of the stand-in for the app's API server (see ApiServer): the in-memory users, sessions and files. */
package com.hq88.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;

public final class Store {
    public static final class Blob {
        public final byte[] data;
        public final String type;

        Blob(byte[] data, String type) { this.data = data; this.type = type; }
    }

    private final String url;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> tickets = new HashMap<>();
    private final Map<String, Blob> files = new HashMap<>();

    Store(String url) { this.url = url; }

    public static String id() { return UUID.randomUUID().toString().replace("-", ""); }

    /** The member as a string ("" when absent or null). */
    public static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public synchronized JsonObject user(String uuid) { return users.get(uuid); }

    public synchronized JsonObject userByName(String username) {
        for (JsonObject u : users.values()) if (s(u, "username").equals(username)) return u;
        return null;
    }

    public synchronized List<JsonObject> users() { return new ArrayList<>(users.values()); }

    /**
     * Adds a user from fields (username and password required; uuid, truename, sex, position, company,
     * imagePath, publishPower, isAttestation, isComplete get defaults). Null when the username is taken.
     */
    public synchronized JsonObject addUser(JsonObject fields) {
        if (s(fields, "username").isEmpty() || userByName(s(fields, "username")) != null) return null;
        JsonObject u = fields.deepCopy();
        if (!u.has("uuid")) u.addProperty("uuid", id());
        for (String k : new String[]{"truename", "sex", "position", "company"}) if (!u.has(k)) u.addProperty(k, "");
        if (!u.has("imagePath")) u.addProperty("imagePath", url + "img/head.png");
        if (!u.has("publishPower")) u.addProperty("publishPower", "1");
        if (!u.has("isAttestation")) u.addProperty("isAttestation", 0);
        if (!u.has("isComplete")) u.addProperty("isComplete", 1);
        users.put(s(u, "uuid"), u);
        return u;
    }

    /** Issues a new ticket for the user; the previous one stops working. */
    public synchronized String issue(JsonObject user) {
        String t = id();
        tickets.put(s(user, "uuid"), t);
        return t;
    }

    /** The user when ticket is the current ticket of uuid, else null. */
    public synchronized JsonObject session(String uuid, String ticket) {
        return ticket != null && !ticket.isEmpty() && ticket.equals(tickets.get(uuid)) ? users.get(uuid) : null;
    }

    public synchronized void drop(String uuid) { tickets.remove(uuid); }

    /** Keeps bytes under id (a new id when null) and returns the id; served at GET /files/&lt;id&gt;. */
    public synchronized String putFile(String id, byte[] data, String type) {
        if (id == null) id = id();
        files.put(id, new Blob(data, type == null ? "application/octet-stream" : type));
        return id;
    }

    public synchronized Blob file(String id) { return files.get(id); }
}
