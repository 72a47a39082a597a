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
            JsonObject me = r.user();
            if (me == null && r.has("uuid")) return ApiServer.stale();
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
            o.add("courseList", home.get("courses"));
            o.add("contactsList", contacts);
            o.add("capitalList", home.get("capitals"));
            o.add("welfareList", home.get("welfare"));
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
}
