package com.jalnoren.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's servers, which are not to be had: it answers the app's calls on this
 * machine from its data file (stubs/server/data.json) and what each request sent. An answer has a
 * status ("1" for done) and an info text; a wrong or missing value gets status "0" and says why.
 * Every request is recorded, so that reports such as an ad's exposure can be seen.
 */
public class StandInServer {

    public static final int PORT = 18360;

    private static HttpServer server;
    private static JsonObject data;
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();

    public static synchronized void start() throws IOException {
        requests.clear();
        if (server != null) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server/data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", StandInServer::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The requests received since start(), each as "path?query", a form body joined to the query. */
    public static List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The code that the last sendCode call sent to a phone. */
    public static String codeSentTo(String phone) {
        return codes.get(phone);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        parse(query, params);
        parse(body, params);
        String sent = query == null ? body : body.isEmpty() ? query : query + "&" + body;
        requests.add(path + (sent.isEmpty() ? "" : "?" + sent));
        if (path.startsWith("/apk/")) {
            serveApk(exchange, path.substring(5).replace(".apk", ""));
            return;
        }
        Object answer;
        try {
            answer = answer(path, params);
        } catch (IllegalArgumentException e) {
            answer = status("0", e.getMessage());
        }
        send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static Object answer(String path, Map<String, String> p) {
        switch (path) {
            case "/pay/createOrder": {
                JsonObject order = new JsonObject();
                order.addProperty("orderInfo", "out_trade_no=" + need(p, "orderNo") + "&channel=" + need(p, "channel")
                        + "&platform=" + need(p, "platform") + "&channel_id=" + need(p, "channelId")
                        + "&device_id=" + need(p, "deviceId") + "&total_amount=" + data.get("price").getAsString());
                return withData(order);
            }
            case "/pay/downloadUrl": {
                need(p, "accountId");
                String appKey = need(p, "appKey");
                if (!data.getAsJsonObject("apps").has(appKey)) {
                    throw new IllegalArgumentException("unknown appKey " + appKey);
                }
                JsonObject url = new JsonObject();
                url.addProperty("url", "http://localhost:" + PORT + "/apk/" + appKey + ".apk");
                return withData(url);
            }
            case "/parentcenter/activityBoon": {
                JsonObject answer = status("1", "");
                answer.add("data", data.get("activities"));
                answer.add("ad", data.get("ads"));
                return answer;
            }
            case "/parentcenter/appInfo":
                return withData(data.get("appInfo"));
            case "/parentcenter/loginAuth": {
                need(p, "token");
                if (!data.get("loginKey").getAsString().equals(need(p, "key"))) {
                    throw new IllegalArgumentException("授权失败，请重新登录");
                }
                return withData(user(p.get("token")));
            }
            case "/parentcenter/sendCode": {
                String phone = need(p, "phone");
                String code = String.valueOf(100000 + Math.abs(phone.hashCode() + requests.size()) % 900000);
                codes.put(phone, code);
                return status("1", "验证码已发送");
            }
            case "/parentcenter/phoneLogin": {
                String phone = need(p, "phone");
                if (!need(p, "code").equals(codes.get(phone))) {
                    throw new IllegalArgumentException("验证码错误");
                }
                return withData(user(phone));
            }
            case "/data/collect": {
                JsonObject statuses = new JsonObject();
                statuses.addProperty("base_status", has(p, "deviceId"));
                statuses.addProperty("appinfo_status", has(p, "appKey"));
                statuses.addProperty("gameinfo_status", has(p, "versionCode"));
                statuses.addProperty("logininfo_status", has(p, "channelId"));
                statuses.addProperty("send_status", "1");
                return withData(statuses);
            }
            case "/data/level":
                need(p, "level");
                return status("1", "");
            case "/data/time":
                need(p, "eventName");
                need(p, "startTime");
                need(p, "finishTime");
                return status("1", "");
            case "/data/sessionStart":
                sessions.put(need(p, "deviceId"), String.valueOf(System.currentTimeMillis()));
                return status("1", "");
            case "/data/sessionEnd":
                if (sessions.remove(need(p, "deviceId")) == null) {
                    throw new IllegalArgumentException("no session");
                }
                return status("1", "");
            case "/wx/babyinfo":
                return babyInfo(need(p, "deviceId"));
            default:
                // Reports (ad exposure, ad click) and pages: recorded and acknowledged.
                return status("1", path);
        }
    }

    private static JsonObject babyInfo(String deviceId) {
        JsonObject device = data.getAsJsonObject("devices").getAsJsonObject(deviceId);
        JsonObject answer = new JsonObject();
        if (device == null) {
            answer.addProperty("device_status", "0");
            answer.addProperty("baby_status", "0");
            answer.addProperty("baby_info", "unknown device " + deviceId);
            answer.addProperty("timetable_status", "0");
            answer.addProperty("timetable_info", "unknown device " + deviceId);
            return answer;
        }
        answer.addProperty("device_status", "1");
        answer.addProperty("baby_status", "1");
        answer.addProperty("baby_info", "");
        answer.add("baby_data", device.get("baby"));
        answer.addProperty("timetable_status", "1");
        answer.addProperty("timetable_info", "");
        answer.add("timetable_data", device.get("timetable"));
        return answer;
    }

    private static JsonObject user(String name) {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", Integer.toHexString(name.hashCode()));
        user.addProperty("name", name);
        return user;
    }

    private static void serveApk(HttpExchange exchange, String appKey) throws IOException {
        JsonObject app = data.getAsJsonObject("apps").getAsJsonObject(appKey);
        if (app == null) {
            send(exchange, 404, "text/plain", ("unknown apk " + appKey).getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The bytes are "PK", the app key and zeros, so the file served is not a valid zip archive
        // and, unlike a real APK, cannot be installed.
        byte[] apk = new byte[app.get("size").getAsInt()];
        byte[] name = appKey.getBytes(StandardCharsets.UTF_8);
        apk[0] = 'P';
        apk[1] = 'K';
        System.arraycopy(name, 0, apk, 2, name.length);
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, apk.length - from);
        // Sent in pieces at a modem's pace, so that a download's progress can be seen.
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = from; at < apk.length; at += 16 * 1024) {
                out.write(apk, at, Math.min(16 * 1024, apk.length - at));
                out.flush();
                Thread.sleep(15);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String need(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing " + name);
        }
        return value;
    }

    private static String has(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? "0" : "1";
    }

    private static JsonObject status(String status, String info) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("info", info);
        return answer;
    }

    private static JsonObject withData(JsonElement item) {
        JsonObject answer = status("1", "");
        JsonArray list = new JsonArray();
        list.add(item);
        answer.add("data", list);
        return answer;
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
