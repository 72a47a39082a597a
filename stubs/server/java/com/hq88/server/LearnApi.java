/* Part of the stand-in for the app's API server (see ApiServer): series, courses with chapters, articles, comments and viewers. */
package com.hq88.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.hq88.server.ApiServer.GSON;
import static com.hq88.server.ApiServer.err;
import static com.hq88.server.ApiServer.ok;
import static com.hq88.server.Store.s;

public final class LearnApi implements ApiServer.Area {
    private List<JsonObject> series, courses, articles, comments, watchers;
    private Store store;

    private static List<JsonObject> list(JsonObject d, String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    @Override
    public void register(ApiServer api) {
        store = api.store;
        JsonObject d = api.data("learn");
        series = list(d, "series");
        courses = list(d, "courses");
        articles = list(d, "articles");
        comments = list(d, "comments");
        watchers = list(d, "watchers");
        store.putFile("chapter.mp4", new byte[4096], "video/mp4");

        api.post("course_articleSeriesList", r -> {
            JsonObject o = ApiServer.page(r, map(series, this::seriesItem), 10).into(ok(), "seriesList");
            o.add("articleList", GSON.toJsonTree(map(articles.subList(0, Math.min(3, articles.size())), this::articleItem)));
            return o;
        });
        api.post("course_seriesList", r -> ApiServer.page(r, map(series, this::seriesItem), 20).into(ok(), "seriesList"));
        api.post("course_courseList", r -> ApiServer.page(r, map(filter(courses,
                c -> !r.has("seriesUuid") || s(c, "seriesUuid").equals(r.p("seriesUuid"))), this::courseItem), 6).into(ok(), "courseList"));
        api.post("course_courseDetail", r -> {
            JsonObject c = find(courses, "courseUuid", r.p("courseUuid")), u = viewer(r, "0", r.p("courseUuid"));
            if (u != null) c.addProperty("studyCount", c.get("studyCount").getAsInt() + 1);
            JsonObject o = ok();
            for (String k : new String[]{"courseUuid", "courseName", "courseIntroduce", "teacherIntroduce"}) o.addProperty(k, s(c, k));
            JsonArray chapters = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("chapters")) {
                JsonObject ch = e.getAsJsonObject().deepCopy();
                ch.addProperty("videoPath", api.fileUrl("chapter.mp4"));
                chapters.add(ch);
            }
            o.add("chapterList", chapters);
            return o;
        });
        api.post("course_seriesDetail", r -> {
            JsonObject sr = find(series, "seriesUuid", r.p("seriesUuid"));
            viewer(r, "1", r.p("seriesUuid"));
            sr.addProperty("browseCount", sr.get("browseCount").getAsInt() + 1);
            JsonObject o = seriesItem(sr);
            for (Map.Entry<String, JsonElement> e : ok().entrySet()) o.add(e.getKey(), e.getValue());
            o.addProperty("sketch", s(sr, "sketch"));
            o.addProperty("tag", "");
            List<JsonObject> users = watchersOf("1", r.p("seriesUuid"));
            o.addProperty("usersCount", String.valueOf(users.size()));
            o.add("userList", GSON.toJsonTree(users));
            return o;
        });
        api.post("course_comentlist", r -> {
            r.member();
            return ApiServer.page(r, map(filter(comments, c -> isOf(c, r.p("type"), r.p("courseUuid"))), c -> {
                JsonObject u = store.user(s(c, "userUuid")), o = new JsonObject();
                o.addProperty("userUuid", s(c, "userUuid"));
                o.addProperty("userImg", s(u, "imagePath"));
                o.addProperty("truename", s(u, "truename"));
                o.addProperty("content", s(c, "content"));
                o.addProperty("createTime", s(c, "createTime"));
                return o;
            }), 10).into(ok(), "commentList");
        });
        api.post("course_addCourseComment", r -> {
            JsonObject u = r.need();
            if (r.p("content").trim().isEmpty()) return err("评论内容不能为空");
            find("0".equals(r.p("type")) ? courses : series, "0".equals(r.p("type")) ? "courseUuid" : "seriesUuid", r.p("courseUuid"));
            JsonObject c = new JsonObject();
            c.addProperty("type", r.p("type"));
            c.addProperty("courseUuid", r.p("courseUuid"));
            c.addProperty("userUuid", s(u, "uuid"));
            c.addProperty("content", r.p("content").trim());
            c.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            comments.add(0, c);
            JsonObject o = ok();
            o.addProperty("message", "评论成功");
            return o;
        });
        ApiServer.Handler viewers = r -> {
            r.member();
            return ApiServer.page(r, watchersOf(r.p("type"), r.p("courseUuid")), 10).into(ok(), "userList");
        };
        api.post("course_courseUserList", viewers);
        api.post("course_watcher", viewers);
        api.post("article_newlist", r -> {
            if (r.has("page") && r.i("page", 0) < 1) return reply(1002, "页码错误");
            return ApiServer.page(r, map(articles, this::articleItem), 5).into(ok(), "list");
        });
        api.post("article_carousellist", r -> {
            JsonObject o = ok();
            o.add("list", GSON.toJsonTree(map(filter(articles, a -> a.has("carousel")), a -> {
                JsonObject i = articleItem(a);
                i.addProperty("carouselImgSrc", s(a, "imgsrc"));
                return i;
            })));
            return o;
        });
        api.page("article_detail", r -> {
            JsonObject a = filter(articles, x -> s(x, "uuid").equals(r.p("articleUuid"))).stream().findFirst().orElse(null);
            if (a == null) return ApiServer.html("文章不存在", "");
            a.addProperty("views", a.get("views").getAsInt() + 1);
            return ApiServer.html(s(a, "title"), s(a, "content"));
        });
    }

    private static JsonObject reply(int code, String message) {
        JsonObject o = ok();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static List<JsonObject> filter(List<JsonObject> l, Predicate<JsonObject> p) {
        return l.stream().filter(p).collect(Collectors.toList());
    }

    private static List<JsonObject> map(List<JsonObject> l, java.util.function.Function<JsonObject, JsonObject> f) {
        return l.stream().map(f).collect(Collectors.toList());
    }

    private static JsonObject find(List<JsonObject> l, String key, String value) {
        for (JsonObject o : l) if (s(o, key).equals(value)) return o;
        throw ApiServer.fail("课程不存在");
    }

    private static boolean isOf(JsonObject o, String type, String uuid) {
        return s(o, "type").equals(type) && s(o, "courseUuid").equals(uuid);
    }

    /** The signed-in user of the request, put first among the viewers of the course or series; 1004 on a stale ticket. */
    private JsonObject viewer(Req r, String type, String uuid) {
        if (!r.has("ticket")) return null;
        JsonObject u = r.need(), w = new JsonObject();
        watchers.removeIf(x -> isOf(x, type, uuid) && s(x, "userUuid").equals(s(u, "uuid")));
        w.addProperty("type", type);
        w.addProperty("courseUuid", uuid);
        w.addProperty("userUuid", s(u, "uuid"));
        watchers.add(0, w);
        return u;
    }

    private List<JsonObject> watchersOf(String type, String uuid) {
        return map(filter(watchers, w -> isOf(w, type, uuid)), w -> {
            JsonObject u = store.user(s(w, "userUuid")), o = new JsonObject();
            o.addProperty("userUuid", s(u, "uuid"));
            o.addProperty("userImg", s(u, "imagePath"));
            o.addProperty("userTrueName", s(u, "truename"));
            o.addProperty("position", s(u, "position"));
            o.addProperty("companyName", s(u, "company"));
            o.addProperty("isAttestation", u.get("isAttestation").getAsInt());
            return o;
        });
    }

    private static int seconds(JsonObject course) {
        int total = 0;
        for (JsonElement e : course.getAsJsonArray("chapters")) {
            String[] t = s(e.getAsJsonObject(), "chapterTimeLength").split(":");
            total += Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
        }
        return total;
    }

    private JsonObject courseItem(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", s(c, "courseUuid"));
        for (String k : new String[]{"courseUuid", "courseName", "img"}) o.addProperty(k, s(c, k));
        o.addProperty("studyCount", c.get("studyCount").getAsInt());
        o.addProperty("courseTotalTimeLength", seconds(c) / 60 + "分钟");
        o.addProperty("chapterCount", String.valueOf(c.getAsJsonArray("chapters").size()));
        return o;
    }

    private JsonObject seriesItem(JsonObject sr) {
        List<JsonObject> own = filter(courses, c -> s(c, "seriesUuid").equals(s(sr, "seriesUuid")));
        int secs = 0, chapters = 0;
        for (JsonObject c : own) {
            secs += seconds(c);
            chapters += c.getAsJsonArray("chapters").size();
        }
        JsonObject o = new JsonObject();
        for (String k : new String[]{"seriesUuid", "seriesName", "img", "detailsImg", "browseCount"}) o.addProperty(k, s(sr, k));
        o.addProperty("commentCount", String.valueOf(filter(comments, c -> isOf(c, "1", s(sr, "seriesUuid"))).size()));
        o.addProperty("courseTotalTimeLength", secs / 60 + "分钟");
        o.addProperty("chapterCount", String.valueOf(chapters));
        return o;
    }

    private JsonObject articleItem(JsonObject a) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"uuid", "title", "imgsrc", "introduce", "gotoUrl", "articleType", "articleTypeName", "views", "createTime"})
            o.addProperty(k, s(a, k));
        o.addProperty("imgMinSrc", s(a, "imgsrc"));
        return o;
    }
}
