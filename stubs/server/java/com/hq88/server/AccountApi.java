/*
 * Part of the stand-in for the app's API server (see ApiServer): account (verification codes, register,
 * password reset and change, profile, industry and area pickers, feedback, about page) and services
 * (types, list, detail page, favourites). Verification codes are not sent by SMS: the server keeps the
 * last code per phone in data("account").codes and prints it.
 */
package com.hq88.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;

import static com.hq88.server.ApiServer.err;
import static com.hq88.server.ApiServer.fail;
import static com.hq88.server.ApiServer.html;
import static com.hq88.server.ApiServer.ok;
import static com.hq88.server.Store.s;

public final class AccountApi implements ApiServer.Area {
    private final Map<String, JsonObject> industries = new LinkedHashMap<>(), areas = new LinkedHashMap<>(), parents = new HashMap<>();
    private final Map<String, JsonObject> services = new LinkedHashMap<>();
    private final Map<String, List<String>> favourites = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private JsonObject homes;

    @Override
    public void register(ApiServer api) {
        Store store = api.store;
        JsonObject mypage = api.data("mypage");
        if (!mypage.has("homes")) mypage.add("homes", new JsonObject());
        homes = mypage.getAsJsonObject("homes");
        JsonObject data = api.data("account");
        JsonObject codes = new JsonObject();
        JsonArray feedback = new JsonArray();
        data.add("codes", codes);
        data.add("feedback", feedback);
        index(industries, data.getAsJsonArray("industries"), null);
        index(areas, data.getAsJsonArray("areas"), null);
        for (JsonElement e : data.getAsJsonArray("services")) services.put(s(e.getAsJsonObject(), "uuid"), e.getAsJsonObject());
        for (Map.Entry<String, JsonElement> p : data.getAsJsonObject("profiles").entrySet()) {
            JsonObject u = store.user(p.getKey());
            if (u != null) for (Map.Entry<String, JsonElement> f : p.getValue().getAsJsonObject().entrySet()) u.add(f.getKey(), f.getValue());
            if (u != null) home(u);
        }

        api.post("user_sendVerification", r -> {
            if (!r.p("phone").matches("1\\d{10}")) return err("请输入正确的手机号");
            String code = String.format("%06d", new Random().nextInt(1000000));
            codes.addProperty(r.p("phone"), code);
            System.out.println("ApiServer: verification code for " + r.p("phone") + " is " + code);
            return ok();
        });
        api.post("user_checkVerification", r -> {
            code(codes, r);
            if (store.userByName(r.p("phone")) != null) return err("该手机号已注册");
            verified.add(r.p("phone"));
            return ok();
        });
        api.post("user_resetPassword", r -> {
            code(codes, r);
            JsonObject u = store.userByName(r.p("phone"));
            if (u == null) return err("该手机号未注册");
            password(r.p("password"));
            u.addProperty("password", r.p("password"));
            store.drop(s(u, "uuid"));
            codes.remove(r.p("phone"));
            return ok();
        });
        api.post("user_register", r -> {
            if (!verified.contains(r.p("username"))) return err("请先验证手机号");
            password(r.p("password"));
            JsonObject f = new JsonObject();
            for (String k : new String[]{"username", "password", "truename", "sex", "position", "company", "industryUuid", "province", "city", "district"}) f.addProperty(k, r.p(k));
            f.addProperty("introduction", r.p("description"));
            if (r.files.containsKey("photo.file")) f.addProperty("imagePath", api.keep(r.files.get("photo.file")));
            JsonObject u = store.addUser(f);
            if (u == null) return err("该手机号已注册");
            verified.remove(r.p("username"));
            home(u);
            return CoreApi.signIn(store, u);
        });
        api.post("user_updatePasswd", r -> {
            JsonObject u = r.need();
            if (!s(u, "password").equals(r.p("password"))) return err("原密码错误");
            if (!r.p("password1").equals(r.p("password2"))) return err("两次输入的新密码不一致");
            password(r.p("password1"));
            u.addProperty("password", r.p("password1"));
            store.drop(s(u, "uuid"));
            return ok();
        });
        api.post("user_userDetail", r -> {
            JsonObject u = r.need(), o = ok();
            o.addProperty("truename", s(u, "truename"));
            o.addProperty("sex", s(u, "sex").matches("[123]") ? s(u, "sex") : "3");
            o.addProperty("phoneNum", s(u, "username"));
            o.addProperty("position", s(u, "position"));
            o.addProperty("companyName", s(u, "company"));
            o.addProperty("industryUuid", s(u, "industryUuid"));
            o.addProperty("industryName", s(industries.get(s(u, "industryUuid")), "name"));
            for (String k : new String[]{"province", "city", "district"}) o.addProperty(k + "Uuid", s(u, k));
            o.addProperty("area", area(u));
            o.addProperty("imagePath", s(u, "imagePath"));
            o.addProperty("introduction", s(u, "introduction"));
            return o;
        });
        api.post("user_updateUserDetail", r -> {
            JsonObject u = r.need();
            if (!r.has("truename")) return err("请填写姓名");
            for (String k : new String[]{"truename", "sex", "position", "company", "industryUuid", "province", "city", "district", "introduction"}) u.addProperty(k, r.p(k));
            if (r.files.containsKey("photo.file")) u.addProperty("imagePath", api.keep(r.files.get("photo.file")));
            home(u);
            JsonObject o = ok();
            o.addProperty("message", "保存成功");
            for (String k : new String[]{"imagePath", "truename", "sex", "position"}) o.addProperty(k, s(u, k));
            o.addProperty("companyName", s(u, "company"));
            u.addProperty("isComplete", 1);
            o.addProperty("isComplete", 1);
            return o;
        });
        api.post("user_getIndustryList", r -> children(industries, r.p("parentUuid"), "industryList", "industry"));
        api.post("user_getAreaList", r -> children(areas, r.p("parentUuid"), "areaList", "area"));
        api.post("feedback_save", r -> {
            JsonObject u = r.need();
            if (r.p("content").trim().isEmpty()) return err("请输入反馈内容");
            JsonObject f = new JsonObject();
            f.addProperty("userUuid", s(u, "uuid"));
            for (String k : new String[]{"content", "userOS", "device", "resolution", "clientVersion", "osVersion"}) f.addProperty(k, r.p(k));
            feedback.add(f);
            return ok();
        });
        api.page("about_jsp", r -> html("关于我们", s(data, "about") + "\n\n当前版本：" + r.p("version")));

        api.post("serviceType_getServiceTypeList", r -> {
            JsonObject o = ok();
            o.add("serviceTypeList", data.get("serviceTypes").deepCopy());
            return o;
        });
        api.post("service_getServiceListByParam", r -> {
            boolean mine = "2".equals(r.p("myService"));
            JsonObject u = mine ? r.need() : r.user();
            List<String> fav = u == null ? Collections.emptyList() : favs(u);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject sv : services.values()) {
                if (mine ? !fav.contains(s(sv, "uuid")) : r.has("serviceTypeUuid") && !r.p("serviceTypeUuid").equals(s(sv, "type"))) continue;
                JsonObject i = new JsonObject();
                i.addProperty("serviceUuid", s(sv, "uuid"));
                i.addProperty("serviceTitle", s(sv, "title"));
                i.addProperty("company", s(sv, "company"));
                i.addProperty("img", api.url() + "img/" + s(sv, "uuid") + ".png");
                i.addProperty("phoneNumber", s(sv, "phone"));
                i.addProperty("isCollection", fav.contains(s(sv, "uuid")) ? "1" : "0");
                list.add(i);
            }
            if (mine) list.sort(Comparator.comparingInt(i -> -fav.indexOf(s(i, "serviceUuid"))));
            return ApiServer.page(r, list, 10).into(ok(), "serviceList");
        });
        api.page("service_getServiceDetail", r -> {
            JsonObject sv = services.get(r.p("serviceUuid"));
            if (sv == null) return html("服务不存在", "");
            return html(s(sv, "title"), s(sv, "company") + "\n联系电话：" + s(sv, "phone") + "\n\n" + s(sv, "content"));
        });
        api.post("serviceFavorite_isFavorite", r -> {
            JsonObject u = r.user(), o = ok();
            o.addProperty("isFavorite", u != null && favs(u).contains(r.p("serviceUuid")) ? 2 : 1);
            return o;
        });
        api.post("serviceFavorite_addServiceFavorite", r -> {
            List<String> fav = favs(r.need());
            if (!services.containsKey(r.p("serviceUuid"))) return err("服务不存在");
            if (fav.contains(r.p("serviceUuid"))) return err("已收藏该服务");
            fav.add(r.p("serviceUuid"));
            return msg("收藏成功");
        });
        api.post("deleteSerServiceFavorite", r -> favs(r.need()).remove(r.p("serviceUuid")) ? msg("删除成功") : err("未收藏该服务"));
    }

    private static JsonObject msg(String message) {
        JsonObject o = ok();
        o.addProperty("message", message);
        return o;
    }

    private List<String> favs(JsonObject u) { return favourites.computeIfAbsent(s(u, "uuid"), k -> new ArrayList<>()); }

    private static void code(JsonObject codes, Req r) {
        if (!r.has("code") || !r.p("code").equals(s(codes, r.p("phone")))) throw fail("验证码错误");
    }

    private static void password(String p) {
        if (p.length() < 6 || p.length() > 20) throw fail("密码长度为6-20位");
    }

    private String area(JsonObject u) {
        StringBuilder area = new StringBuilder();
        for (String k : new String[]{"province", "city", "district"})
            if (areas.containsKey(s(u, k))) area.append(area.length() > 0 ? "-" : "").append(s(areas.get(s(u, k)), "name"));
        return area.toString();
    }

    /** The member page's area, industry and introduction (data("mypage").homes) follow the profile. */
    private void home(JsonObject u) {
        JsonObject h = new JsonObject();
        h.addProperty("area", area(u));
        h.addProperty("industry", s(industries.get(s(u, "industryUuid")), "name"));
        h.addProperty("introduction", s(u, "introduction"));
        homes.add(s(u, "uuid"), h);
    }

    private void index(Map<String, JsonObject> tree, JsonArray nodes, JsonObject parent) {
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            tree.put(s(n, "uuid"), n);
            if (parent != null) parents.put(s(n, "uuid"), parent);
            if (n.has("children")) index(tree, n.getAsJsonArray("children"), n);
        }
    }

    /** The children of a node of the industry or area tree ("0" = the top level). */
    private JsonObject children(Map<String, JsonObject> tree, String parentUuid, String key, String prefix) {
        JsonArray out = new JsonArray();
        for (JsonObject n : tree.values()) {
            JsonObject p = parents.get(s(n, "uuid"));
            if (!("0".equals(parentUuid) ? p == null : p != null && s(p, "uuid").equals(parentUuid))) continue;
            JsonObject i = new JsonObject();
            i.addProperty(prefix + "Uuid", s(n, "uuid"));
            i.addProperty(prefix + "Name", s(n, "name"));
            i.addProperty("hasChirld", n.has("children") ? "1" : "2");
            if (prefix.equals("industry")) i.addProperty("selectedStatus", "0");
            out.add(i);
        }
        JsonObject o = ok();
        o.add(key, out);
        return o;
    }
}
