/* Part of the stand-in for the app's API server (see ApiServer): the business circle (posts, types, likes, pictures). */
package com.hq88.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.hq88.server.ApiServer.err;
import static com.hq88.server.ApiServer.ok;
import static com.hq88.server.ApiServer.page;
import static com.hq88.server.Store.s;

public final class BusinessApi implements ApiServer.Area {
    private static final int ROWS = 10;
    private List<JsonObject> posts;
    private final Map<String, JsonObject> pictures = new HashMap<>();
    private JsonArray types;
    private Store store;

    @Override
    public void register(ApiServer api) {
        store = api.store;
        JsonObject data = api.data("business");
        types = data.getAsJsonArray("types");
        @SuppressWarnings("unchecked") List<JsonObject> live = (List<JsonObject>) (List<?>) data.getAsJsonArray("posts").asList();
        posts = live;

        api.post("bussiness_list", r -> {
            JsonObject me = r.member();
            List<JsonObject> list = new ArrayList<>();
            if (r.p("myBusiness").equals("2")) {
                String uuid = s(r.need(), "uuid");
                for (JsonObject p : posts) if (s(p, "userUuid").equals(uuid)) list.add(p);
            } else {
                for (JsonObject p : posts) if (!r.has("businessTypeUuid") || s(p, "businessTypeUuid").equals(r.p("businessTypeUuid"))) list.add(p);
            }
            return reply(r, list, me);
        });
        api.post("business_personal", r -> {
            if (store.user(r.p("userUuid")) == null) return err("该会员不存在");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : posts) if (s(p, "userUuid").equals(r.p("userUuid"))) list.add(p);
            return reply(r, list, r.member());
        });
        api.post("bussiness_zan", r -> {
            JsonObject me = r.need();
            if (!s(me, "publishPower").equals("1")) return err("您的账户已被锁定！");
            JsonArray praised = post(r).getAsJsonArray("praisedBy");
            JsonPrimitive uuid = new JsonPrimitive(s(me, "uuid"));
            if (praised.contains(uuid)) return err("您已经赞过了");
            praised.add(uuid);
            return ok();
        });
        api.post("bussiness_zan_cancel", r -> {
            JsonObject me = r.need();
            if (!post(r).getAsJsonArray("praisedBy").remove(new JsonPrimitive(s(me, "uuid")))) return err("您还没有赞过");
            return ok();
        });
        api.post("business_deleteByid", r -> {
            JsonObject me = r.need(), p = post(r);
            if (!s(p, "userUuid").equals(s(me, "uuid"))) return err("只能删除自己发布的业务");
            posts.remove(p);
            JsonObject o = ok();
            o.addProperty("message", "删除成功");
            return o;
        });
        api.post("business_typeList", r -> {
            JsonObject o = ok();
            o.add("businessTypeList", types.deepCopy());
            return o;
        });
        api.post("business_checkPublishPower", r -> {
            power(r.need());
            return ok();
        });
        api.post("business_toloadPic", r -> {
            power(r.need());
            if (r.uploads.isEmpty() || r.uploads.size() > 9) return err("请选择1到9张图片");
            List<String> ids = new ArrayList<>();
            for (Req.Upload u : r.uploads) {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(u.data));
                if (img == null) return err("图片格式不正确");
                String url = api.keep(u), id = Store.id();
                JsonObject pic = new JsonObject();
                pic.addProperty("img", url);
                pic.addProperty("minImg", url);
                pic.addProperty("picWidth", String.valueOf(img.getWidth()));
                pic.addProperty("picHeight", String.valueOf(img.getHeight()));
                pictures.put(id, pic);
                ids.add(id);
            }
            JsonObject o = ok();
            o.addProperty("picUuids", String.join(",", ids));
            return o;
        });
        api.post("business_publish", r -> {
            JsonObject me = r.need();
            power(me);
            if (r.p("businessContent").trim().isEmpty()) return err("请输入业务内容");
            if (typeName(r.p("businessTypeUuid")) == null) return err("请选择业务类型");
            JsonArray imgs = new JsonArray();
            for (String id : r.p("picUuids").split(",")) {
                if (id.isEmpty()) continue;
                if (!pictures.containsKey(id)) return err("图片已失效，请重新上传");
                imgs.add(pictures.get(id).deepCopy());
            }
            if (imgs.size() > 9) return err("最多9张图片");
            JsonObject p = new JsonObject();
            p.addProperty("businessUuid", Store.id());
            p.addProperty("userUuid", s(me, "uuid"));
            p.addProperty("businessType", r.p("businessType").equals("2") ? 2 : 1);
            p.addProperty("businessTypeUuid", r.p("businessTypeUuid"));
            p.addProperty("businessContent", r.p("businessContent").trim());
            p.addProperty("releaseTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            p.add("imgList", imgs);
            p.add("praisedBy", new JsonArray());
            posts.add(0, p);
            JsonObject o = ok();
            o.addProperty("message", "发布成功");
            return o;
        });
    }

    private static void power(JsonObject me) {
        if (!s(me, "publishPower").equals("1")) throw ApiServer.fail("您的账户已被锁定！");
    }

    private JsonObject post(Req r) {
        for (JsonObject p : posts) if (s(p, "businessUuid").equals(r.p("businessUuid"))) return p;
        throw ApiServer.fail("该业务已被删除");
    }

    private String typeName(String uuid) {
        for (JsonElement t : types) if (s(t.getAsJsonObject(), "businessTypeUuid").equals(uuid)) return s(t.getAsJsonObject(), "businessTypeName");
        return null;
    }

    private JsonObject reply(Req r, List<JsonObject> list, JsonObject me) {
        ApiServer.Page<JsonObject> pg = page(r, list, ROWS);
        JsonArray items = new JsonArray();
        for (JsonObject p : pg.items) {
            JsonObject u = store.user(s(p, "userUuid")), o = new JsonObject();
            o.addProperty("businessUuid", s(p, "businessUuid"));
            o.addProperty("userUuid", s(p, "userUuid"));
            o.addProperty("username", s(u, "username"));
            o.addProperty("truename", s(u, "truename"));
            o.addProperty("img", s(u, "imagePath"));
            o.addProperty("imagePath", s(u, "imagePath"));
            o.addProperty("company", s(u, "company"));
            o.addProperty("position", s(u, "position"));
            o.addProperty("isAttestation", u == null ? 0 : u.get("isAttestation").getAsInt());
            String type = typeName(s(p, "businessTypeUuid"));
            o.addProperty("businessTypeName", (p.get("businessType").getAsInt() == 2 ? "需求·" : "供给·") + (type == null ? "" : type));
            o.addProperty("businessContent", s(p, "businessContent"));
            o.addProperty("releaseTime", s(p, "releaseTime"));
            JsonArray praised = p.getAsJsonArray("praisedBy");
            o.addProperty("praiseNumber", praised.size());
            o.addProperty("isPraise", me != null && praised.contains(new JsonPrimitive(s(me, "uuid"))) ? 1 : 0);
            o.add("imgList", p.get("imgList").deepCopy());
            items.add(o);
        }
        JsonObject o = pg.into(ok(), "businessList");
        o.add("businessList", items);
        return o;
    }
}
