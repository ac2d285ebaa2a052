/*
 * Local replacement for the outside servers the SDK talks to: the OTT API, the log beacons, the ad server and its
 * tracking pings, the sofa free-data and feed APIs, the plug-in version check, and the media files. One JDK
 * HttpServer on 127.0.0.1 and a free port, started in-process by the tests and the example. Every reply is built
 * from stubs/server/catalog.json; every request is recorded for the tests.
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class LocalServer {
    public static final String OTT = "/ott-api-v4/v4";

    /** One request as the server saw it. */
    public static class Request {
        public String method;
        public String path;
        public String query;
        public Map<String, String> params = new LinkedHashMap<>();
        public String body;
        public Map<String, String> headers = new LinkedHashMap<>();

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query);
        }
    }

    private final JsonObject catalog;
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Object[]> faults = new ConcurrentHashMap<>();
    private HttpServer server;
    private int port;

    private LocalServer(JsonObject catalog) {
        this.catalog = catalog;
    }

    /** Starts a server with stubs/server/catalog.json on a free port of 127.0.0.1. */
    public static LocalServer start() throws IOException {
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/catalog.json")), StandardCharsets.UTF_8);
        LocalServer s = new LocalServer(JsonParser.parseString(json).getAsJsonObject());
        s.listen(0);
        return s;
    }

    private void listen(int p) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        port = server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** Stops answering: the port is closed until {@link #restart()}. */
    public void stop() {
        server.stop(0);
    }

    /** Listens again on the same port. */
    public void restart() throws IOException {
        listen(port);
    }

    /** Until cleared with status 0, a request whose path starts with pathPrefix gets this status and body. */
    public void fault(String pathPrefix, int status, String body) {
        if (status == 0) {
            faults.remove(pathPrefix);
        } else {
            faults.put(pathPrefix, new Object[]{status, body});
        }
    }

    /** The recorded requests whose path starts with pathPrefix, oldest first. */
    public List<Request> received(String pathPrefix) {
        List<Request> list = new ArrayList<>();
        synchronized (received) {
            for (Request r : received) {
                if (r.path.startsWith(pathPrefix)) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    public void clearReceived() {
        received.clear();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Request r = record(ex);
            for (Map.Entry<String, Object[]> f : faults.entrySet()) {
                if (r.path.startsWith(f.getKey())) {
                    send(ex, (Integer) f.getValue()[0], "text/plain", bytes((String) f.getValue()[1]));
                    return;
                }
            }
            route(ex, r);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", bytes(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, Request r) throws IOException {
        switch (r.path) {
            case OTT + "/common/getPlayerConfig.json":
                sendJson(ex, with(status(0, "success"), "data", catalog.get("playType")));
                return;
            case OTT + "/common/setDeviceInfo.json":
                sendJson(ex, r.params.containsKey("model") ? status(0, "success") : status(1, "model missing"));
                return;
            case OTT + "/video/getPlayInfo.json":
                sendJson(ex, playInfo(r));
                return;
            case OTT + "/user/getMKey.json":
                sendJson(ex, mkey(r));
                return;
            case OTT + "/snm/mediaCheck.json":
                JsonObject input = JsonParser.parseString(r.body).getAsJsonObject();
                JsonObject check = new JsonObject();
                check.addProperty("returncode", video(parseLong(input.get("vid"))) != null ? "000" : "001");
                sendJson(ex, check);
                return;
            case "/m":
                send(ex, 200, "text/xml; charset=UTF-8", bytes(vast(r)));
                return;
            case OTT + "/common/getConfigInfo.json":
                JsonObject hosts = status(r.params.containsKey("key") ? 0 : 1, "success");
                sendJson(ex, with(hosts, "data", new JsonObject()));
                return;
            default:
                break;
        }
        if (r.path.endsWith("/customize/checkupgrade.json")) {
            sendJson(ex, checkUpgrade(r));
            return;
        }
        // tracking pings: /track/... answers 200; /redirect?n=N&to=URL answers N hops of 302 ending at URL
        if (r.path.startsWith("/track/")) {
            send(ex, 200, "text/plain", bytes("ok"));
            return;
        }
        if (r.path.equals("/redirect")) {
            int n = (int) parseLong(r.params.get("n"));
            String to = r.params.get("to");
            ex.getResponseHeaders().set("Location", n <= 1 ? to
                    : url() + "/redirect?n=" + (n - 1) + "&to=" + java.net.URLEncoder.encode(to, "UTF-8"));
            send(ex, 302, "text/plain", new byte[0]);
            return;
        }
        // sofa utilities: China Unicom free-data URL (FreeDataRequestUtil) and the feed API (RetrofitManager)
        if (r.path.startsWith("/if5ax/")) {
            sendJson(ex, freeData(r));
            return;
        }
        if (r.path.equals("/v1/video/getFeedStream")) {
            JsonArray videos = catalog.getAsJsonArray("videos");
            int cursor = (int) parseLong(r.params.get("cursor"));
            if (cursor < 0 || cursor >= videos.size()) {
                send(ex, 404, "application/json", bytes(new Gson().toJson(status(1, "no feed at cursor " + cursor))));
                return;
            }
            JsonObject data = new JsonObject();
            data.addProperty("cursor", cursor + 1);
            data.add("video", videos.get(cursor));
            sendJson(ex, with(status(0, "success"), "data", data));
            return;
        }
        // log beacons of LogService: handle() has recorded them, the reply is an empty 200
        if (r.path.matches("/(mcc|action|vv|pq)\\.gif")) {
            send(ex, 200, "image/gif", new byte[0]);
            return;
        }
        if (r.path.startsWith("/media/")) {
            String name = r.path.substring("/media/".length());
            JsonObject files = catalog.getAsJsonObject("files");
            if (!files.has(name)) {
                send(ex, 404, "text/plain", bytes("no such file"));
                return;
            }
            // a media file states its play time in its first line, which the engine stand-ins read
            byte[] head = bytes("stub_duration_ms=" + durationMs(name) + "\n");
            byte[] data = new byte[Math.max(files.get(name).getAsInt(), head.length)];
            for (int i = 0; i < data.length; i++) {
                data[i] = i < head.length ? head[i] : (byte) (name.hashCode() + i);
            }
            send(ex, 200, "video/mp4", data);
            return;
        }
        send(ex, 404, "text/plain", bytes("not found"));
    }

    private JsonObject playInfo(Request r) {
        JsonObject v = video(parseLong(r.params.get("vid")));
        if (v == null) {
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 10001);
            reply.addProperty("statusText", "video not found");
            reply.add("data", JsonNull.INSTANCE);
            return reply;
        }
        JsonObject data = new JsonObject();
        data.addProperty("fee", v.get("fee").getAsInt());
        data.addProperty("tvSetIsFee", v.get("tvSetIsFee").getAsInt());
        data.addProperty("areaId", v.get("areaId").getAsInt());
        data.addProperty("categoryCode", v.get("categoryCode").getAsInt());
        data.addProperty("tvLength", v.get("length").getAsInt());
        data.addProperty("tvStartTime", v.get("header").getAsInt());
        data.addProperty("tvEndTime", v.get("tail").getAsInt());
        data.addProperty("ottIsFeeNew", 0);
        data.addProperty("ottIsFeeEver", 0);
        JsonArray urls = new JsonArray();
        for (JsonElement e : v.getAsJsonArray("media")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject u = new JsonObject();
            u.addProperty("name", m.get("name").getAsString());
            u.addProperty("url", playUrl(m.get("file").getAsString()));
            u.addProperty("tvVerId", v.get("vid").getAsLong() * 100 + m.get("versionId").getAsInt());
            u.addProperty("versionId", m.get("versionId").getAsInt());
            u.addProperty("hasLogo", v.getAsJsonObject("logo").get("logo").getAsInt() == 1 ? "1" : "0");
            urls.add(u);
        }
        data.add("playInfo", urls);
        data.add("logoInfo", v.getAsJsonObject("logo"));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.addProperty("statusText", "OK");
        reply.add("data", data);
        return reply;
    }

    /** The ad server: a VAST 3.0 of the requested video's catalog adverts, an empty VAST where it has none. */
    private String vast(Request r) {
        JsonObject v = video(parseLong(r.params.get("vid")));
        if (v == null || !"oad".equals(r.params.get("pt")) || v.getAsJsonArray("adverts").size() == 0) {
            return "<VAST version=\"3.0\"/>";
        }
        StringBuilder xml = new StringBuilder("<VAST version=\"3.0\">");
        int sequence = 0;
        for (JsonElement id : v.getAsJsonArray("adverts")) {
            JsonObject ad = null;
            for (JsonElement e : catalog.getAsJsonArray("adverts")) {
                ad = e.getAsJsonObject().get("id").equals(id) ? e.getAsJsonObject() : ad;
            }
            int d = ad.get("duration").getAsInt();
            String track = url() + "/track/" + id.getAsString() + "/";
            xml.append("<Ad id=\"").append(id.getAsString()).append("\" sequence=\"").append(++sequence)
                    .append("\"><InLine><AdSystem>localserver</AdSystem><AdTitle>").append(ad.get("title").getAsString())
                    .append("</AdTitle><Impression><![CDATA[").append(track).append("impression]]></Impression>")
                    .append("<Creatives><Creative><Linear><Duration>").append(hms(d)).append("</Duration><TrackingEvents>");
            for (String event : new String[]{"creativeView", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete"}) {
                xml.append("<Tracking event=\"").append(event).append("\">").append(track).append(event).append("</Tracking>");
            }
            xml.append("<Tracking event=\"progress\" offset=\"").append(hms(Math.min(3, d))).append("\" id=\"p3\">")
                    .append(track).append("progress</Tracking></TrackingEvents><VideoClicks><ClickThrough>")
                    .append(track).append("click</ClickThrough></VideoClicks><MediaFiles>");
            if (ad.has("file")) {
                xml.append("<MediaFile delivery=\"progressive\" type=\"video/mp4\">")
                        .append(playUrl(ad.get("file").getAsString())).append("</MediaFile>");
            }
            xml.append("</MediaFiles></Linear></Creative></Creatives></InLine></Ad>");
        }
        return xml.append("</VAST>").toString();
    }

    private static String hms(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** The free URL of a catalog media file (served under /media/), or resultcode "1". */
    private JsonObject freeData(Request r) {
        String file = r.path.substring("/if5ax/".length()).split("&")[0];
        file = file.substring(file.lastIndexOf('/') + 1);
        JsonObject reply = new JsonObject();
        if (!catalog.getAsJsonObject("files").has(file)) {
            reply.addProperty("resultcode", "1");
            reply.addProperty("resultdesc", "no such media: " + file);
            return reply;
        }
        reply.addProperty("resultcode", "0");
        reply.addProperty("url", mediaUrl(file) + "?enkey=" + md5(r.path + "?" + r.query));
        return reply;
    }

    private JsonObject mkey(Request r) {
        String uid = r.params.get("uid");
        String vid = r.params.get("vid");
        if (video(parseLong(vid)) == null) {
            return with(status(40012, "invalid vod"), "data", JsonNull.INSTANCE);
        }
        String sign = md5(r.params.get("api_key") + uid + vid + r.params.get("ts"));
        if (!sign.equals(r.params.get("sign"))) {
            return with(status(40022, "invalid sign"), "data", JsonNull.INSTANCE);
        }
        boolean vip = false;
        for (JsonElement e : catalog.getAsJsonArray("vipUsers")) {
            vip |= e.getAsString().equals(uid);
        }
        if (!vip) {
            return with(status(41716, "invalid uid"), "data", JsonNull.INSTANCE);
        }
        JsonObject data = new JsonObject();
        data.addProperty("mkey", md5("mkey" + uid + vid));
        return with(status(0, "success"), "data", data);
    }

    /** Version check of the player apk: upgrade 2 below minver, 1 below latestver, else 0; the url is the catalog file. */
    private JsonObject checkUpgrade(Request r) {
        JsonObject apk = catalog.getAsJsonObject("apk");
        String ver = r.params.getOrDefault("sdksver", r.params.get("sver"));
        JsonObject data = new JsonObject();
        data.addProperty("upgrade", compareVersion(ver, apk.get("minver").getAsString()) < 0 ? 2
                : compareVersion(ver, apk.get("latestver").getAsString()) < 0 ? 1 : 0);
        data.addProperty("latestver", apk.get("latestver").getAsString());
        data.addProperty("updateurl", mediaUrl(apk.get("file").getAsString()));
        data.addProperty("updatetip", apk.get("updatetip").getAsString());
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.addProperty("statusText", "OK");
        reply.add("data", data);
        return reply;
    }

    /** Compares dotted version numbers part by part; a missing part counts as 0. */
    private static int compareVersion(String a, String b) {
        String[] x = (a == null ? "0" : a).split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long d = parseLong(i < x.length ? x[i] : "0") - parseLong(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d < 0 ? -1 : 1;
            }
        }
        return 0;
    }

    /** The catalog video with this id, or null. */
    private JsonObject video(long vid) {
        for (JsonElement e : catalog.getAsJsonArray("videos")) {
            if (e.getAsJsonObject().get("vid").getAsLong() == vid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The play time of a catalog media file: its video's length or its advert's duration, else 10 s. */
    private long durationMs(String file) {
        for (String list : new String[]{"videos", "adverts"}) {
            for (JsonElement e : catalog.getAsJsonArray(list)) {
                JsonObject o = e.getAsJsonObject();
                boolean has = file.equals(o.has("file") ? o.get("file").getAsString() : null);
                if (o.has("media")) {
                    for (JsonElement m : o.getAsJsonArray("media")) {
                        has |= file.equals(m.getAsJsonObject().get("file").getAsString());
                    }
                }
                if (has) {
                    return 1000L * o.get(o.has("length") ? "length" : "duration").getAsInt();
                }
            }
        }
        return 10000;
    }

    /** A media URL for the engines, with the play time they cannot read from the network. */
    public String playUrl(String file) {
        return mediaUrl(file) + "?stub_duration_ms=" + durationMs(file);
    }

    public String mediaUrl(String file) {
        return url() + "/media/" + file;
    }

    private static long parseLong(Object value) {
        try {
            return Long.parseLong(value instanceof JsonElement ? ((JsonElement) value).getAsString() : (String) value);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static JsonObject status(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply;
    }

    private static JsonObject with(JsonObject o, String key, JsonElement value) {
        o.add(key, value);
        return o;
    }

    private Request record(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.query = ex.getRequestURI().getRawQuery();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            r.headers.put(h.getKey(), String.join(",", h.getValue()));
        }
        r.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        parseParams(r.query, r.params);
        String type = r.headers.getOrDefault("Content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseParams(r.body, r.params);
        }
        received.add(r);
        return r;
    }

    private static void parseParams(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException e) {
                params.put(key, value);
            }
        }
    }

    private static void sendJson(HttpExchange ex, JsonObject json) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", bytes(new Gson().toJson(json)));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] bytes(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
