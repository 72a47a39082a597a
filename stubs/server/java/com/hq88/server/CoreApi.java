/* Part of the stand-in for the app's API server (see ApiServer): login, visitor chat accounts, logout, update. */
package com.hq88.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.hq88.server.ApiServer.err;
import static com.hq88.server.ApiServer.ok;
import static com.hq88.server.Store.s;

public final class CoreApi implements ApiServer.Area {
    private final Map<String, JsonObject> visitors = new HashMap<>();

    /** Issues a new session for the user and returns the login reply the app reads. */
    public static JsonObject signIn(Store store, JsonObject u) {
        JsonObject o = ok();
        o.addProperty("uuid", s(u, "uuid"));
        o.addProperty("ticket", store.issue(u));
        for (String k : new String[]{"truename", "imagePath", "sex", "position", "company", "publishPower"}) o.addProperty(k, s(u, k));
        o.addProperty("isAttestation", u.get("isAttestation").getAsInt());
        o.addProperty("isComplete", u.get("isComplete").getAsInt());
        return o;
    }

    @Override
    public void register(ApiServer api) {
        Store store = api.store;
        for (JsonElement e : api.data("core").getAsJsonArray("users")) store.addUser(e.getAsJsonObject());
        JsonObject update = api.data("core").getAsJsonObject("update");
        store.putFile(s(update, "apk"), apk(update.get("apkSize").getAsInt()), "application/vnd.android.package-archive");

        api.post("login", r -> {
            JsonObject u = store.userByName(r.p("username").trim());
            if (u == null || !s(u, "password").equals(r.p("password"))) return err("用户名或密码错误");
            return signIn(store, u);
        });
        api.post("hxregister_register", r -> {
            String key = r.has("appId") ? r.p("appId") : Store.id();
            JsonObject a = visitors.get(key);
            if (a == null) {
                String id = Store.id();
                a = ok();
                a.addProperty("userName", "visitor" + id.substring(0, 10));
                a.addProperty("userPassword", id.substring(20));
                visitors.put(key, a);
            }
            return a.deepCopy();
        });
        api.post("loginOut", r -> {
            JsonObject u = r.need();
            store.drop(s(u, "uuid"));
            return ok();
        });
        api.post("update", r -> {
            JsonObject o = ok();
            for (String k : new String[]{"message", "highVersion", "lowVersion", "appName", "appVersionId"}) o.addProperty(k, s(update, k));
            o.addProperty("downloadUrl", api.fileUrl(s(update, "apk")));
            return o;
        });
        api.post("update_tag_url", r -> {
            if (!r.p("appVersionId").equals(s(update, "appVersionId"))) return err("没有这个版本");
            update.addProperty("downloads", update.has("downloads") ? update.get("downloads").getAsInt() + 1 : 1);
            return ok();
        });
    }

    private static byte[] apk(int size) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bos)) {
                zip.putNextEntry(new ZipEntry("README.txt"));
                zip.write("Stand-in update package of the API server stub.\n".getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("assets/filler.bin"));
                byte[] filler = new byte[size];
                new Random(88).nextBytes(filler);
                zip.write(filler);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
