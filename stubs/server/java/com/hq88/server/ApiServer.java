/*
 * Stand-in for the app's real API server, which can't be had: a small in-memory HTTP server
 * (com.sun.net.httpserver + Gson) seeded from stubs/server/data/*.json, answering the paths the app
 * calls with the params and JSON shapes its own code reads. Each app area adds its routes in one
 * Area class listed in AREAS.
 */
package com.hq88.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {
    public interface Area { void register(ApiServer s); }
    public interface Handler { Object handle(Req r) throws Exception; }

    /** Thrown from a handler to answer with this reply at once. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final transient Object reply;
        public Fail(Object reply) { super(String.valueOf(reply), null, false, false); this.reply = reply; }
    }

    private static final List<Supplier<Area>> AREAS = Arrays.<Supplier<Area>>asList(CoreApi::new, AccountApi::new, WelfareApi::new, BusinessApi::new, ContactsApi::new, MyPageApi::new, LearnApi::new, CapitalApi::new, HomeApi::new);

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern API = Pattern.compile("/api/(.+)\\.do");

    public final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    private final String url;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, JsonElement> data = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = new Store(url);
        File dir = new File(System.getProperty("celsp.server.data", "stubs/server/data"));
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) throw new IOException("no seed data folder " + dir.getAbsolutePath());
        for (File f : files) {
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("{api}", url);
            data.put(f.getName().replaceAll("\\.json$", ""), JsonParser.parseString(text));
        }
        for (Supplier<Area> a : AREAS) a.get().register(this);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "api-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    public static ApiServer start(int port) {
        try { return new ApiServer(port); } catch (IOException e) { throw new IllegalStateException(e); }
    }

    public String url() { return url; }

    public void close() { http.stop(0); pool.shutdownNow(); }

    public void post(String name, Handler h) { routes.put(name, h); }

    public void page(String name, Handler h) { routes.put(name, h); }

    /** Seed file data/NAME.json ({api} already replaced by url()), or an empty object. */
    public JsonObject data(String name) {
        JsonElement e = data.get(name);
        if (e == null) data.put(name, e = new JsonObject());
        return e.getAsJsonObject();
    }

    public String fileUrl(String id) { return url + "files/" + id; }

    /** Stores an upload and returns the absolute URL it is served at. */
    public String keep(Req.Upload u) {
        String ext = u.filename.matches(".*\\.\\w{1,5}") ? u.filename.substring(u.filename.lastIndexOf('.')) : "";
        return fileUrl(store.putFile(Store.id() + ext, u.data, u.contentType));
    }

    public static JsonObject ok() { return reply(1000, ""); }
    public static JsonObject err(String message) { return reply(1001, message); }
    public static JsonObject stale() { return reply(1004, "登录已失效，请重新登录"); }
    public static Fail fail(String message) { return new Fail(err(message)); }

    private static JsonObject reply(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    public static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2><p>"
                + esc(body).replace("\n", "<br>") + "</p></body></html>";
    }

    /** One page of a list: pageNo or page (1-based), rows or defRows per page. */
    public static final class Page<T> {
        public final List<T> items;
        public final int pageNo, rows, totalCount, totalPages;

        Page(List<T> all, int pageNo, int rows) {
            this.rows = rows < 1 ? 10 : rows;
            this.pageNo = Math.max(1, pageNo);
            totalCount = all.size();
            totalPages = (totalCount + this.rows - 1) / this.rows;
            int from = Math.min(totalCount, (this.pageNo - 1) * this.rows);
            items = new ArrayList<>(all.subList(from, Math.min(totalCount, from + this.rows)));
        }

        /** Puts the items under listKey plus totalCount, totalPages, pageCount and pageNo into reply. */
        public JsonObject into(JsonObject reply, String listKey) {
            reply.add(listKey, GSON.toJsonTree(items));
            reply.addProperty("totalCount", totalCount);
            reply.addProperty("totalPages", totalPages);
            reply.addProperty("pageCount", totalPages);
            reply.addProperty("pageNo", pageNo);
            return reply;
        }
    }

    public static <T> Page<T> page(Req r, List<T> all, int defRows) {
        return new Page<>(all, r.i("pageNo", r.i("page", 1)), r.i("rows", defRows));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Matcher m = API.matcher(path);
            if (m.matches() && routes.containsKey(m.group(1))) {
                Req r = new Req(this, ex);
                Object out;
                try {
                    synchronized (store) { out = routes.get(m.group(1)).handle(r); }
                } catch (Fail f) {
                    out = f.reply;
                }
                if (out instanceof String) send(ex, 200, "text/html;charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json;charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/") && store.file(path.substring(7)) != null) {
                Store.Blob b = store.file(path.substring(7));
                send(ex, 200, b.type, b.data);
            } else if (path.matches("/img/[^/]+\\.png")) {
                send(ex, 200, "image/png", image(path.substring(5)));
            } else {
                System.err.println("ApiServer: no route for " + ex.getRequestMethod() + " " + path);
                send(ex, 404, "application/json;charset=utf-8", GSON.toJson(err("no such path " + path)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=utf-8", GSON.toJson(err("server error: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private synchronized byte[] image(String name) throws IOException {
        byte[] png = images.get(name);
        if (png == null) {
            System.setProperty("java.awt.headless", "true");
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bos);
            images.put(name, png = bos.toByteArray());
        }
        return png;
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("API server at " + s.url());
        Thread.currentThread().join();
    }
}
