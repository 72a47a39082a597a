/*
 * Part of the stand-in for the app's API server (see ApiServer): member pages, collected cards, card
 * exchange, own name card and company certification. State lives in data("mypage") so other areas can
 * read it: collects {viewer: [uuid]}, exchanges {"from>to": 1 requested | 2 exchanged},
 * cards {uuid: {cardPositivePath, cardBackPath, audit 0 failed | 1 passed | 2 in review, failCause}},
 * homes {uuid: {area, industry, introduction}}, attestations {uuid: {companyName, businesNo,
 * businessPath, identityPath, isAttestation 1 passed | 2 in review | 3 failed, failCause}}.
 */
package com.hq88.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static com.hq88.server.ApiServer.err;
import static com.hq88.server.ApiServer.fail;
import static com.hq88.server.ApiServer.ok;
import static com.hq88.server.Store.s;

public final class MyPageApi implements ApiServer.Area {
    private ApiServer api;
    private JsonObject data;

    @Override
    public void register(ApiServer api) {
        this.api = api;
        data = api.data("mypage");
        for (JsonElement e : data.getAsJsonArray("users")) api.store.addUser(e.getAsJsonObject());
        for (String k : new String[]{"collects", "exchanges", "cards", "homes", "attestations"}) if (!data.has(k)) data.add(k, new JsonObject());

        api.post("user_getHome", r -> {
            JsonObject me = r.user();
            if (me == null && r.has("uuid")) return ApiServer.stale();
            JsonObject u = member(r);
            String id = s(u, "uuid"), myId = s(me, "uuid");
            JsonObject home = obj("homes", id), card = obj("cards", id);
            int apply = apply(myId, id);
            boolean showCard = id.equals(myId) || apply >= 2;
            JsonObject o = ok();
            o.addProperty("userName", s(u, "username"));
            o.addProperty("userUuid", id);
            for (String k : new String[]{"truename", "position", "imagePath"}) o.addProperty(k, s(u, k));
            o.addProperty("sex", s(u, "sex").matches("男|1") ? "1" : s(u, "sex").matches("女|2") ? "2" : "0");
            o.addProperty("companyName", s(u, "company"));
            for (String k : new String[]{"area", "industry", "introduction"}) o.addProperty(k, s(home, k));
            o.addProperty("cardPositivePath", showCard ? s(card, "cardPositivePath") : "");
            o.addProperty("cardBackPath", showCard ? s(card, "cardBackPath") : "");
            o.addProperty("cardImage", showCard ? s(card, "cardPositivePath") : "");
            o.addProperty("isAttestation", s(u, "isAttestation"));
            o.addProperty("isCollect", list("collects", myId).contains(new JsonPrimitive(id)) ? "1" : "0");
            o.addProperty("isApply", apply);
            o.addProperty("isCompleteOther", u.get("isComplete").getAsInt());
            JsonArray posts = posts(id);
            o.addProperty("dynamicCount", posts.size());
            JsonArray pics = new JsonArray();
            for (JsonElement p : posts) {
                JsonArray imgs = p.getAsJsonObject().getAsJsonArray("imgList");
                if (imgs != null && imgs.size() > 0 && pics.size() < 4) pics.add(imgs.get(0));
            }
            o.add("dynamicList", pics);
            return o;
        });
        api.post("contacts_collectCard", r -> {
            JsonArray mine = list("collects", s(r.need(), "uuid"));
            JsonPrimitive id = new JsonPrimitive(s(other(r), "uuid"));
            if (mine.contains(id)) return err("已经收藏过了");
            mine.add(id);
            return reply("收藏成功");
        });
        api.post("contacts_unCollectCard", r -> {
            JsonArray mine = list("collects", s(r.need(), "uuid"));
            if (!mine.remove(new JsonPrimitive(s(other(r), "uuid")))) return err("还没有收藏");
            return reply("已取消收藏");
        });
        api.post("contacts_switchCard", r -> {
            JsonObject me = r.need();
            String myId = s(me, "uuid"), id = s(other(r), "uuid");
            JsonObject o;
            if (me.get("isComplete").getAsInt() == 0) o = err("请先完善人脉信息");
            else if (apply(myId, id) == 2) o = err("你们已经交换过名片");
            else if (apply(myId, id) == 1) o = err("已申请，请等待对方同意");
            else if (apply(myId, id) == 3) {
                data.getAsJsonObject("exchanges").addProperty(id + ">" + myId, 2);
                o = reply("交换成功");
            } else {
                data.getAsJsonObject("exchanges").addProperty(myId + ">" + id, 1);
                o = reply("申请已发送，等待对方同意");
            }
            o.addProperty("isCompleteSelf", s(me, "isComplete"));
            return o;
        });
        api.post("contacts_getNameCard", r -> {
            String myId = s(r.need(), "uuid"), id = r.has("userUuid") ? r.p("userUuid") : myId;
            if (!id.equals(myId) && apply(myId, id) < 2) return err("交换名片后才能查看");
            JsonObject card = obj("cards", id), o = ok();
            for (String k : new String[]{"cardPositivePath", "cardBackPath", "failCause"}) o.addProperty(k, s(card, k));
            o.addProperty("audit", card.has("audit") ? card.get("audit").getAsInt() : 2);
            return o;
        });
        api.post("contacts_cardUpload", r -> {
            JsonObject card = obj("cards", s(r.need(), "uuid"));
            Req.Upload front = r.files.get("photoPositive.file"), back = r.files.get("photoBack.file");
            if (front == null && back == null) return err("请选择名片图片");
            if (front != null) card.addProperty("cardPositivePath", api.keep(front));
            if (back != null) card.addProperty("cardBackPath", api.keep(back));
            card.addProperty("audit", 2);
            card.addProperty("failCause", "");
            return reply("名片已上传，等待审核");
        });
        api.post("attestation_attestation", r -> {
            JsonObject me = r.need();
            Req.Upload licence = r.files.get("photoBusiness"), id = r.files.get("photoIdentity");
            if (!r.has("companyName") || !r.has("businesNo")) return err("请填写企业名称和注册号");
            if (licence == null) return err("请上传营业执照");
            JsonObject a = obj("attestations", s(me, "uuid"));
            a.addProperty("companyName", r.p("companyName"));
            a.addProperty("businesNo", r.p("businesNo"));
            a.addProperty("businessPath", api.keep(licence));
            a.addProperty("identityPath", id == null ? "" : api.keep(id));
            a.addProperty("isAttestation", 2);
            a.addProperty("failCause", "");
            me.addProperty("isAttestation", 2);
            return reply("认证已提交");
        });
        api.post("attestation_getattestation", r -> {
            JsonObject me = r.need(), a = obj("attestations", s(me, "uuid")), o = ok();
            for (String k : new String[]{"companyName", "businesNo", "businessPath", "identityPath", "failCause"}) o.addProperty(k, s(a, k));
            o.addProperty("isAttestation", a.has("isAttestation") ? a.get("isAttestation").getAsInt() : me.get("isAttestation").getAsInt());
            return o;
        });
    }

    private static JsonObject reply(String message) {
        JsonObject o = ok();
        o.addProperty("message", message);
        return o;
    }

    private JsonObject member(Req r) {
        JsonObject u = api.store.user(r.p("userUuid"));
        if (u == null) throw fail("该会员不存在");
        return u;
    }

    private JsonObject other(Req r) {
        JsonObject u = member(r);
        if (s(u, "uuid").equals(r.p("uuid"))) throw fail("不能对自己操作");
        return u;
    }

    private JsonObject obj(String table, String uuid) {
        JsonObject t = data.getAsJsonObject(table);
        if (!t.has(uuid)) t.add(uuid, new JsonObject());
        return t.getAsJsonObject(uuid);
    }

    private JsonArray list(String table, String uuid) {
        JsonObject t = data.getAsJsonObject(table);
        if (!t.has(uuid)) t.add(uuid, new JsonArray());
        return t.getAsJsonArray(uuid);
    }

    /** 0 none, 1 viewer asked, 2 exchanged, 3 the member asked the viewer. */
    private int apply(String viewer, String member) {
        JsonObject ex = data.getAsJsonObject("exchanges");
        int mine = ex.has(viewer + ">" + member) ? ex.get(viewer + ">" + member).getAsInt() : 0;
        int theirs = ex.has(member + ">" + viewer) ? ex.get(member + ">" + viewer).getAsInt() : 0;
        return mine == 2 || theirs == 2 ? 2 : mine == 1 ? 1 : theirs == 1 ? 3 : 0;
    }

    /** The member's business posts, newest first, as the business area keeps them. */
    private JsonArray posts(String uuid) {
        JsonArray out = new JsonArray();
        JsonArray all = api.data("business").getAsJsonArray("posts");
        if (all != null) for (JsonElement p : all) if (s(p.getAsJsonObject(), "userUuid").equals(uuid)) out.add(p);
        return out;
    }
}
