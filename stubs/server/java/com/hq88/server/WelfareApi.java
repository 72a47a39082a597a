/*
 * Part of the stand-in for the app's API server (see ApiServer): welfares by category, receiving one
 * (vouchers and QR cards per member, counts go up), my welfare, and the welfare pages.
 * State lives in data("welfare"): welfares[].receiveNo and received[].
 */
package com.hq88.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.hq88.server.ApiServer.fail;
import static com.hq88.server.ApiServer.html;
import static com.hq88.server.ApiServer.ok;
import static com.hq88.server.Store.s;

public final class WelfareApi implements ApiServer.Area {
    private static final String[] ITEM = {"uuid", "title", "productName", "minImg", "specialTitleImg", "endTime",
            "isOfficial", "identifying", "status", "employUrl"};
    private JsonObject data;

    @Override
    public void register(ApiServer api) {
        data = api.data("welfare");
        api.post("welfareCare_url", r -> {
            List<JsonObject> categories = new ArrayList<>();
            for (JsonElement c : data.getAsJsonArray("categories")) {
                JsonArray list = new JsonArray();
                for (JsonObject w : welfares()) if (s(w, "category").equals(s(c.getAsJsonObject(), "uuid"))) list.add(item(w, null));
                JsonObject category = new JsonObject();
                category.add("welfareList", list);
                if (list.size() > 0) categories.add(category);
            }
            return pages(ApiServer.page(r, categories, 2), "categoryList");
        });
        api.post("welfareInfo_url", r -> info(r.has("uuid") ? r.need() : null, welfare(r)));
        api.post("updateWelfare_url", r -> {
            JsonObject u = r.need(), w = welfare(r);
            if (!"0".equals(s(w, "status"))) throw fail("该福利已截止");
            if ("3".equals(s(w, "identifying"))) throw fail("请在礼包页面领取");
            if (receipt(u, w) == null) {
                int no = w.get("receiveNo").getAsInt() + 1;
                w.addProperty("receiveNo", no);
                JsonObject v = new JsonObject();
                v.addProperty("member", s(u, "uuid"));
                v.addProperty("welfare", s(w, "uuid"));
                v.addProperty("voucherUuid", Store.id());
                v.addProperty("number", s(w, "cardPrefix") + String.format("%06d", no));
                v.addProperty("cardPwd", String.format("%06d", Math.floorMod(Store.id().hashCode(), 1000000)));
                v.addProperty("password", String.format("%04d", no * 37 % 10000));
                data.getAsJsonArray("received").add(v);
            }
            return info(u, w);
        });
        api.post("welfareVoucher_url", r -> card(r, "instructionText"));
        api.post("welfareDetails_url", r -> card(r, "instruction"));
        api.post("myWelfareList_url", r -> {
            JsonObject u = r.need();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("received")) {
                JsonObject v = e.getAsJsonObject();
                if (!s(v, "member").equals(s(u, "uuid"))) continue;
                JsonObject o = item(find(s(v, "welfare")), "0");
                o.addProperty("voucherUuid", s(v, "voucherUuid"));
                mine.add(0, o);
            }
            return pages(ApiServer.page(r, mine, 10), "myList");
        });
        api.page("welfare_detail", r -> {
            JsonObject w = find(r.p("welfareUuid"));
            if (w == null) return html("福利不存在", "");
            switch (r.p("type")) {
                case "1": return html(s(w, "title") + " · 使用流程", s(w, "process"));
                case "2": return html(s(w, "title"), s(w, "usage"));
                default: return html(s(w, "title"), s(w, "productName") + "\n" + s(w, "description") + "\n有效期至" + s(w, "endTime"));
            }
        });
    }

    private static JsonObject pages(ApiServer.Page<JsonObject> p, String key) {
        JsonObject o = p.into(ok(), key);
        o.addProperty("totalPages", String.valueOf(p.totalPages));
        return o;
    }

    private List<JsonObject> welfares() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("welfares")) all.add(e.getAsJsonObject());
        return all;
    }

    private JsonObject find(String uuid) {
        for (JsonObject w : welfares()) if (s(w, "uuid").equals(uuid)) return w;
        return null;
    }

    private JsonObject welfare(Req r) {
        JsonObject w = find(r.p("welfareUuid"));
        if (w == null) throw fail("福利不存在");
        return w;
    }

    private JsonObject receipt(JsonObject u, JsonObject w) {
        for (JsonElement e : data.getAsJsonArray("received")) {
            JsonObject v = e.getAsJsonObject();
            if (s(v, "member").equals(s(u, "uuid")) && s(v, "welfare").equals(s(w, "uuid"))) return v;
        }
        return null;
    }

    /** A welfare as list rows and details show it; permissions 0 received, 1 can receive, 2 closed. */
    private static JsonObject item(JsonObject w, String permissions) {
        JsonObject o = new JsonObject();
        for (String k : ITEM) o.addProperty(k, s(w, k));
        o.addProperty("receiveNo", w.get("receiveNo").getAsLong());
        if (permissions != null) o.addProperty("permissions", permissions);
        return o;
    }

    private JsonObject info(JsonObject u, JsonObject w) {
        JsonObject o = ok();
        o.add("welfare", item(w, u != null && receipt(u, w) != null ? "0" : "0".equals(s(w, "status")) ? "1" : "2"));
        return o;
    }

    /** The member's card of a received welfare; instructionKey differs between the two replies. */
    private JsonObject card(Req r, String instructionKey) {
        JsonObject u = r.need(), w = welfare(r), v = receipt(u, w);
        if (v == null) throw fail("您还没有领取该福利");
        JsonObject o = ok();
        o.addProperty("identifying", s(w, "identifying"));
        for (String k : new String[]{"number", "cardPwd", "password"}) o.addProperty(k, s(v, k));
        for (String k : new String[]{"cardName", "applicableArea", "phone", "employUrl"}) o.addProperty(k, s(w, k));
        o.addProperty(instructionKey, s(w, "instruction"));
        o.addProperty("qrcode", "CELSP:" + s(w, "uuid") + ":" + s(v, "number") + ":" + s(u, "uuid"));
        return o;
    }
}
