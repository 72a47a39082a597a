/* Part of the stand-in for the app's API server (see ApiServer): the home page and its banner pages. */
package com.hq88.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.hq88.server.ApiServer.ok;
import static com.hq88.server.Store.s;

public final class HomeApi implements ApiServer.Area {
    @Override
    public void register(ApiServer api) {
        JsonObject home = api.data("home");
        JsonArray carousel = home.getAsJsonArray("carousel");
        for (JsonElement e : carousel) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("type").getAsInt() == 6) c.getAsJsonObject("data").addProperty("link", api.url() + "api/home_page.do?id=" + s(c, "id"));
        }
        api.post("contacts_homePage", r -> {
            JsonObject me = r.member();
            JsonObject o = ok();
            JsonArray ads = new JsonArray(), contacts = new JsonArray();
            for (JsonElement e : carousel) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.remove("id");
                ads.add(c);
            }
            for (JsonObject u : api.store.users()) {
                if (u == me) continue;
                JsonObject c = new JsonObject();
                c.addProperty("userUuid", s(u, "uuid"));
                for (String k : new String[]{"imagePath", "truename", "position"}) c.addProperty(k, s(u, k));
                contacts.add(c);
            }
            o.add("carouselList", ads);
            o.add("courseList", pick(api.data("learn").getAsJsonArray("courses"), 4, "courseUuid", "courseName", "img", "studyCount"));
            o.add("contactsList", contacts);
            o.add("capitalList", pick(api.data("capital").getAsJsonArray("capitals"), 1,
                    "capitalUuid", "chatroomId", "capitalName", "img", "startTime", "capitalAddress", "periods", "liveUrl", "capitalStatus"));
            o.add("welfareList", pick(api.data("welfare").getAsJsonArray("welfares"), 4, "uuid", "title", "minImg", "receiveNo", "identifying"));
            return o;
        });
        api.page("home_page", r -> {
            for (JsonElement e : carousel) {
                JsonObject c = e.getAsJsonObject();
                if (s(c, "id").equals(r.p("id"))) return ApiServer.html(s(c.getAsJsonObject("data"), "title"), s(c.getAsJsonObject("data"), "introduce"));
            }
            return ApiServer.html("页面不存在", "");
        });
    }

    /** The first n items of another area's list, with only the members the home page reads. */
    private static JsonArray pick(JsonArray all, int n, String... keys) {
        JsonArray out = new JsonArray();
        for (int i = 0; all != null && i < Math.min(n, all.size()); i++) {
            JsonObject item = all.get(i).getAsJsonObject(), o = new JsonObject();
            for (String k : keys) o.add(k, item.has(k) ? item.get(k) : new com.google.gson.JsonPrimitive(""));
            out.add(o);
        }
        return out;
    }
}
