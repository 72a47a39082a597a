/*
 * Part of the stand-in for the app's API server (see ApiServer): the contact card pager, my name cards
 * (exchange requests to accept), exchanged and collected cards, system messages. Collect and exchange
 * state is the one MyPageApi keeps in data("mypage"): collects {viewer: [uuid]}, exchanges
 * {"from>to": 1 requested | 2 exchanged}; this area's seed adds members, profiles and requests to it.
 */
package com.hq88.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.hq88.server.ApiServer.err;
import static com.hq88.server.ApiServer.ok;
import static com.hq88.server.Store.s;

public final class ContactsApi implements ApiServer.Area {
    private ApiServer api;

    @Override
    public void register(ApiServer api) {
        this.api = api;
        JsonObject seed = api.data("contacts");
        for (JsonElement e : seed.getAsJsonArray("users")) api.store.addUser(e.getAsJsonObject());
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("exchanges").entrySet()) table("exchanges").add(e.getKey(), e.getValue());
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("homes").entrySet())
            if (!table("homes").has(e.getKey())) table("homes").add(e.getKey(), e.getValue());
        JsonObject reasons = seed.getAsJsonObject("reasons");
        List<JsonElement> notes = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("notifyList")) notes.add(e);

        api.post("contacts_contactsList", r -> {
            JsonObject me = r.member();
            String myId = s(me, "uuid");
            JsonArray list = new JsonArray();
            for (JsonObject u : api.store.users()) {
                String id = s(u, "uuid");
                if (id.equals(myId)) continue;
                JsonObject c = new JsonObject(), home = obj(table("homes"), id);
                c.addProperty("userUuid", id);
                c.addProperty("userName", s(u, "username"));
                c.addProperty("truename", s(u, "truename"));
                c.addProperty("imagePath", s(u, "imagePath"));
                c.addProperty("cardImage", apply(myId, id) == 2 ? s(obj(table("cards"), id), "cardPositivePath") : "");
                c.addProperty("recommendReason", s(reasons, id));
                c.addProperty("industry", s(home, "industry"));
                c.addProperty("area", s(home, "area"));
                c.addProperty("position", s(u, "position"));
                c.addProperty("companyName", s(u, "company"));
                c.addProperty("isApply", String.valueOf(apply(myId, id)));
                c.addProperty("isCollect", me != null && collects(myId).contains(new JsonPrimitive(id)) ? "1" : "0");
                c.addProperty("isAttestation", "1".equals(s(u, "isAttestation")) ? "1" : "0");
                list.add(c);
            }
            JsonObject o = ok();
            o.add("contactsList", list);
            return o;
        });
        api.post("contacts_myContactsList", r -> {
            String myId = s(r.need(), "uuid");
            List<JsonObject> rows = new ArrayList<>();
            int pending = 0, exchanged = 0;
            for (JsonObject u : api.store.users()) {
                int a = apply(myId, s(u, "uuid"));
                if (a == 3) pending++;
                if (a == 2) exchanged++;
                if (a == 2 || a == 3) {
                    JsonObject c = item(u);
                    c.addProperty("isAccept", a == 2 ? "1" : "0");
                    rows.add(c);
                }
            }
            ApiServer.Page<JsonObject> p = ApiServer.page(r, rows, 10);
            JsonObject o = ok();
            o.add("contactsList", ApiServer.GSON.toJsonTree(p.items));
            o.addProperty("totalPages", String.valueOf(p.totalPages));
            o.addProperty("pageNo", String.valueOf(p.pageNo));
            o.addProperty("tag", p.pageNo < p.totalPages ? "1" : "0");
            o.addProperty("switchCount", String.valueOf(exchanged));
            o.addProperty("switchNum", String.valueOf(pending));
            o.addProperty("collectCount", String.valueOf(collects(myId).size()));
            return o;
        });
        api.post("contacts_acceptApply", r -> {
            String myId = s(r.need(), "uuid"), key = r.p("userUuid") + ">" + myId;
            if (apply(myId, r.p("userUuid")) != 3) return err("没有待同意的交换申请");
            table("exchanges").addProperty(key, 2);
            JsonObject o = ok();
            o.addProperty("message", "已同意交换名片");
            return o;
        });
        api.post("contacts_exchangedList", r -> {
            String myId = s(r.need(), "uuid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : api.store.users()) if (apply(myId, s(u, "uuid")) == 2) rows.add(member(u));
            return ApiServer.page(r, rows, 10).into(ok(), "userList");
        });
        api.post("contacts_collectList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement id : collects(s(r.need(), "uuid"))) {
                JsonObject u = api.store.user(id.getAsString());
                if (u != null) rows.add(member(u));
            }
            return ApiServer.page(r, rows, 10).into(ok(), "userList");
        });
        api.post("contacts_notifyMsg", r -> {
            if (r.user() == null) return err("请先登录");
            return ApiServer.page(r, notes, 10).into(ok(), "notifyList");
        });
        api.page("contacts_notifyDetail", r -> {
            for (JsonElement e : notes)
                if (s(e.getAsJsonObject(), "id").equals(r.p("id"))) return ApiServer.html(s(e.getAsJsonObject(), "title"), s(e.getAsJsonObject(), "content"));
            return ApiServer.html("消息不存在", "");
        });
    }

    private JsonObject item(JsonObject u) {
        JsonObject c = new JsonObject();
        c.addProperty("userUuid", s(u, "uuid"));
        c.addProperty("imagePath", s(u, "imagePath"));
        c.addProperty("trueName", s(u, "truename"));
        c.addProperty("position", s(u, "position"));
        return c;
    }

    private JsonObject member(JsonObject u) {
        JsonObject c = item(u);
        c.addProperty("companyName", s(u, "company"));
        c.addProperty("isAttestation", "1".equals(s(u, "isAttestation")) ? 1 : 0);
        return c;
    }

    private JsonObject table(String name) {
        JsonObject d = api.data("mypage");
        if (!d.has(name)) d.add(name, new JsonObject());
        return d.getAsJsonObject(name);
    }

    private static JsonObject obj(JsonObject t, String key) {
        return t.has(key) ? t.getAsJsonObject(key) : new JsonObject();
    }

    private JsonArray collects(String uuid) {
        JsonObject t = table("collects");
        if (!t.has(uuid)) t.add(uuid, new JsonArray());
        return t.getAsJsonArray(uuid);
    }

    /** As MyPageApi: 0 none, 1 viewer asked, 2 exchanged, 3 the member asked the viewer. */
    private int apply(String viewer, String member) {
        JsonObject ex = table("exchanges");
        int mine = ex.has(viewer + ">" + member) ? ex.get(viewer + ">" + member).getAsInt() : 0;
        int theirs = ex.has(member + ">" + viewer) ? ex.get(member + ">" + viewer).getAsInt() : 0;
        return mine == 2 || theirs == 2 ? 2 : mine == 1 ? 1 : theirs == 1 ? 3 : 0;
    }
}
