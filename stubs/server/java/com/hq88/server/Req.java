/* Part of the stand-in for the app's API server (see ApiServer): one request, its params and uploads. */
package com.hq88.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Req {
    public static final class Upload {
        public final String field, filename, contentType;
        public final byte[] data;

        Upload(String field, String filename, String contentType, byte[] data) {
            this.field = field;
            this.filename = filename;
            this.data = data;
            String guess = URLConnection.guessContentTypeFromName(filename);
            this.contentType = (contentType == null || contentType.startsWith("application/octet-stream")) && guess != null
                    ? guess : contentType == null ? "application/octet-stream" : contentType;
        }
    }

    public final ApiServer server;
    public final String method, path;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Uploaded files by field name; all of them in order in uploads. */
    public final Map<String, Upload> files = new LinkedHashMap<>();
    public final List<Upload> uploads = new ArrayList<>();

    Req(ApiServer server, HttpExchange ex) throws IOException {
        this.server = server;
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        form(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = read(ex.getRequestBody());
        Charset cs = charset(type);
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) multipart(body, param(type, "boundary"), cs);
        else if (body.length > 0) form(new String(body, StandardCharsets.ISO_8859_1), cs);
    }

    /** The param, or "" when absent. */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public boolean has(String name) { return !p(name).isEmpty(); }

    public int i(String name, int def) {
        try { return Integer.parseInt(p(name).trim()); } catch (NumberFormatException e) { return def; }
    }

    /** The user whose current uuid/ticket pair the request carries, or null. */
    public JsonObject user() { return server.store.session(p("uuid"), p("ticket")); }

    /** The user, or null for a visitor (no uuid); answers 1004 when a uuid comes with a stale ticket. */
    public JsonObject member() {
        JsonObject u = user();
        if (u == null && has("uuid")) throw new ApiServer.Fail(ApiServer.stale());
        return u;
    }

    /** Like user(), but answers 1004 when there is none. */
    public JsonObject need() {
        JsonObject u = user();
        if (u == null) throw new ApiServer.Fail(ApiServer.stale());
        return u;
    }

    private void form(String raw, Charset cs) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, cs.name()), URLDecoder.decode(v, cs.name()));
        }
    }

    private void multipart(byte[] body, String boundary, Charset cs) {
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            pos += delim.length;
            if (pos + 2 > body.length || (body[pos] == '-' && body[pos + 1] == '-')) return;
            int head = indexOf(body, blank, pos);
            if (head < 0) return;
            String headers = new String(body, pos, head - pos, StandardCharsets.UTF_8);
            int start = head + 4, end = indexOf(body, next, start);
            if (end < 0) return;
            byte[] content = Arrays.copyOfRange(body, start, end);
            String name = match(headers, "(?i)[; ]name=\"([^\"]*)\""), file = match(headers, "(?i)filename=\"([^\"]*)\"");
            String ctype = match(headers, "(?im)^content-type:\\s*(.+?)\\s*$");
            if (name != null) {
                if (file != null) {
                    Upload u = new Upload(name, file, ctype, content);
                    uploads.add(u);
                    files.put(name, u);
                } else {
                    params.put(name, new String(content, ctype == null ? cs : charset(ctype)));
                }
            }
            pos = end + 2;
        }
    }

    private static Charset charset(String type) {
        String cs = param(type, "charset");
        try { return cs == null ? StandardCharsets.UTF_8 : Charset.forName(cs); } catch (Exception e) { return StandardCharsets.UTF_8; }
    }

    private static String param(String type, String key) {
        String v = type == null ? null : match(type, "(?i)" + key + "=\"?([^\";]+)\"?");
        return v == null ? null : v.trim();
    }

    private static String match(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
