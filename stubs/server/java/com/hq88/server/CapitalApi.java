/* Part of the stand-in for the app's API server (see ApiServer): capital road shows, projects, registrations, investments, road-show applications. */
package com.hq88.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import static com.hq88.server.ApiServer.err;
import static com.hq88.server.ApiServer.esc;
import static com.hq88.server.ApiServer.fail;
import static com.hq88.server.ApiServer.html;
import static com.hq88.server.ApiServer.ok;
import static com.hq88.server.ApiServer.page;
import static com.hq88.server.Store.s;

public final class CapitalApi implements ApiServer.Area {
    private static final String[] ITEM = {"capitalUuid", "chatroomId", "capitalName", "img", "startTime", "capitalAddress", "periods", "liveUrl", "capitalStatus"};
    private JsonObject data;

    private List<JsonObject> all(String key, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject one(String key, String idKey, String id) {
        List<JsonObject> l = all(key, o -> s(o, idKey).equals(id));
        return l.isEmpty() ? null : l.get(0);
    }

    private JsonObject capital(Req r) {
        JsonObject c = one("capitals", "capitalUuid", r.p("capitalUuid"));
        if (c == null) throw fail("该路演不存在");
        return c;
    }

    private JsonObject project(Req r) {
        JsonObject p = one("projects", "projectUuid", r.p("projectUuid"));
        if (p == null) throw fail("该项目不存在");
        return p;
    }

    private boolean registered(String capitalUuid, String userUuid) {
        return !all("registrations", g -> s(g, "capitalUuid").equals(capitalUuid) && s(g, "userUuid").equals(userUuid)).isEmpty();
    }

    /** The capital's status as the member sees it: "6" once registered while registration is open. */
    private String status(JsonObject c, JsonObject u) {
        return s(c, "capitalStatus").equals("1") && u != null && registered(s(c, "capitalUuid"), s(u, "uuid")) ? "6" : s(c, "capitalStatus");
    }

    private JsonObject item(JsonObject c, JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : ITEM) o.addProperty(k, s(c, k));
        o.addProperty("capitalStatus", status(c, u));
        return o;
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

    private static String statusText(String status) {
        switch (status) {
            case "1": return "报名中";
            case "2": return "即将直播";
            case "3": return "正在直播";
            case "4": return "活动结束，可看回放";
            case "6": return "已报名";
            default: return "已结束";
        }
    }

    private String introPage(JsonObject c) {
        StringBuilder b = new StringBuilder(s(c, "introduce")).append("\n\n路演项目：");
        for (JsonObject p : all("projects", p -> s(p, "capitalUuid").equals(s(c, "capitalUuid")))) b.append("\n").append(s(p, "title")).append("（").append(s(p, "type")).append("）");
        return html(s(c, "capitalName"), b.toString());
    }

    @Override
    public void register(ApiServer api) {
        Store store = api.store;
        data = api.data("capital");

        api.post("get_capital_list_url", r -> {
            JsonObject u = r.p("capitalType").equals("1") ? r.need() : r.member();
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject c : all("capitals", c -> !r.p("capitalType").equals("1") || registered(s(c, "capitalUuid"), s(u, "uuid")))) items.add(item(c, u));
            return page(r, items, 4).into(ok(), "capitalList");
        });
        api.post("get_capital_detail_url", r -> {
            JsonObject c = capital(r), o = item(c, r.member());
            o.addProperty("code", 1000);
            o.addProperty("message", "");
            o.addProperty("registratioEndTime", s(c, "registratioEndTime"));
            JsonArray projects = new JsonArray();
            for (JsonObject p : all("projects", p -> s(p, "capitalUuid").equals(s(c, "capitalUuid")))) {
                JsonObject q = new JsonObject();
                for (String k : new String[]{"projectUuid", "title", "projectImg", "type", "companyName", "isAttestation"}) q.addProperty(k, s(p, k));
                projects.add(q);
            }
            o.add("projectList", projects);
            o.add("agencyList", c.get("agencyList"));
            return o;
        });
        api.post("get_capital_apply_list_url", r -> {
            r.need();
            capital(r);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : all("registrations", g -> s(g, "capitalUuid").equals(r.p("capitalUuid")))) {
                JsonObject u = store.user(s(g, "userUuid")), o = new JsonObject();
                o.addProperty("userUuid", s(u, "uuid"));
                for (String k : new String[]{"truename", "position", "company"}) o.addProperty(k, s(u, k));
                o.addProperty("registrationTime", s(g, "registrationTime"));
                o.addProperty("img", s(u, "imagePath"));
                rows.add(o);
            }
            return page(r, rows, 10).into(ok(), "registrationList");
        });
        api.post("registration_selectuser", r -> {
            capital(r);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : all("registrations", g -> s(g, "capitalUuid").equals(r.p("capitalUuid")))) {
                JsonObject u = store.user(s(g, "userUuid")), o = new JsonObject();
                o.addProperty("userUuid", s(u, "uuid"));
                o.addProperty("photo", s(u, "imagePath"));
                o.addProperty("isAttestation", u.get("isAttestation").getAsInt());
                o.addProperty("userName", s(u, "truename"));
                o.addProperty("position", s(u, "position"));
                o.addProperty("companyName", s(u, "company"));
                rows.add(o);
            }
            return page(r, rows, 10).into(ok(), "userList");
        });
        api.post("registration_ok", r -> {
            JsonObject u = r.need(), c = capital(r);
            if (registered(s(c, "capitalUuid"), s(u, "uuid"))) return err("您已报名该活动");
            if (!s(c, "capitalStatus").equals("1")) return err("报名已截止");
            JsonObject g = new JsonObject();
            g.addProperty("capitalUuid", s(c, "capitalUuid"));
            g.addProperty("userUuid", s(u, "uuid"));
            g.addProperty("registrationTime", now());
            data.getAsJsonArray("registrations").add(g);
            JsonObject o = ok();
            o.addProperty("message", "报名成功");
            return o;
        });
        api.post("checkPower", r -> {
            JsonObject o = ok();
            o.addProperty("tag", "");
            o.addProperty("publishPower", s(r.need(), "publishPower"));
            return o;
        });
        api.post("getprojectdata", r -> {
            JsonObject p = project(r), u = store.user(s(p, "userUuid")), o = ok();
            for (String k : new String[]{"img", "title", "type", "companyName", "website", "address", "description", "userUuid"}) o.addProperty(k, s(p, k));
            o.addProperty("truename", s(u, "truename"));
            o.addProperty("position", s(u, "position"));
            o.addProperty("photo", s(u, "imagePath"));
            o.addProperty("isAttestation", Integer.parseInt(s(p, "isAttestation")));
            return o;
        });
        api.post("project_is_investment", r -> {
            JsonObject u = r.need(), p = project(r), o = ok();
            o.addProperty("isInvest", all("investments", i -> s(i, "projectUuid").equals(s(p, "projectUuid")) && s(i, "userUuid").equals(s(u, "uuid"))).isEmpty() ? "0" : "1");
            return o;
        });
        api.post("project_investment", r -> {
            JsonObject u = r.need(), p = project(r);
            if (!all("investments", i -> s(i, "projectUuid").equals(s(p, "projectUuid")) && s(i, "userUuid").equals(s(u, "uuid"))).isEmpty()) return err("你已经跟投过这个项目");
            JsonObject i = new JsonObject();
            i.addProperty("projectUuid", s(p, "projectUuid"));
            i.addProperty("userUuid", s(u, "uuid"));
            i.addProperty("time", now());
            data.getAsJsonArray("investments").add(i);
            return ok();
        });
        api.post("rosd_Show_url", r -> {
            JsonObject u = r.need();
            for (String k : new String[]{"name", "type", "content", "phone"}) if (!r.has(k)) return err("请填写完整的路演申请");
            if (!r.p("type").matches("[12]")) return err("项目类型有误");
            JsonObject a = new JsonObject();
            a.addProperty("userUuid", s(u, "uuid"));
            for (String k : new String[]{"name", "type", "content", "phone"}) a.addProperty(k, r.p(k));
            a.addProperty("time", now());
            data.getAsJsonArray("roadShows").add(a);
            return ok();
        });

        api.page("capital_livePre", r -> {
            JsonObject c = one("capitals", "capitalUuid", r.p("capitalUuid"));
            if (c == null) return html("路演", "该路演不存在");
            JsonObject u = store.session(r.p("uuid"), r.p("ticket"));
            return html(s(c, "capitalName"), s(c, "periods") + " " + statusText(status(c, u)) + "\n时间：" + s(c, "startTime")
                    + "\n地点：" + s(c, "capitalAddress") + "\n\n" + s(c, "introduce"));
        });
        api.page("registration_getIntroduce", r -> {
            JsonObject c = one("capitals", "capitalUuid", r.p("capitalUuid"));
            return c == null ? html("路演简介", "该路演不存在") : introPage(c);
        });
        api.page("get_activity_introduction_url", r -> {
            JsonObject c = one("capitals", "capitalUuid", r.p("capitalUuid"));
            return c == null ? html("活动介绍", "该活动不存在") : introPage(c);
        });
        api.page("project_content", r -> {
            JsonObject p = one("projects", "projectUuid", r.p("projectUuid"));
            return p == null ? html("项目介绍", "该项目不存在") : html(s(p, "title"), s(p, "content"));
        });
        api.page("get_capital_play_url", r -> {
            JsonObject c = one("capitals", "capitalUuid", r.p("capitalUuid"));
            if (store.session(r.p("uuid"), r.p("ticket")) == null) return html("路演直播", "请先登录");
            if (c == null || s(c, "liveUrl").isEmpty()) return html("路演直播", "暂无直播");
            return html(s(c, "capitalName"), statusText(s(c, "capitalStatus"))).replace("</body>",
                    "<video controls width=\"100%\" poster=\"" + esc(s(c, "liveUrl")) + "\" src=\"" + esc(s(c, "liveUrl")) + "\"></video></body>");
        });
    }
}
