/*
 * Stand-in for the app's own backend (host 1, https://app-api.backend.example/), which can't be
 * reached from here. A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver + Gson) that
 * answers the endpoints of app/api/service/ApiService.kt under /ntyyap/agmbrv/ in the envelope
 * ApiResponse expects ({"code":200,"message":...,"data":...}), computing each answer from the
 * request and the data in ServerData: agreement URLs, version info, feedback (kept in memory),
 * SMS codes (printed to stdout), phone login and tourist tokens. It also serves the agreement
 * pages under /pages/<name>.html. Run: java stubs.server.AppServer [port] (default 8321).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class AppServer {
    public static final String API_PREFIX = "/ntyyap/agmbrv/";

    /** One feedback as received (fields of the client's FeedbackRequest) with the number given to it. */
    public static final class Feedback {
        public int id;
        public int feedbackType;
        public String contactInformation, content, appSource, deviceId, appVersion;
    }

    private static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        ApiError(int code, String message) { super(message); this.code = code; }
    }

    private final Gson gson = new Gson();
    private final JsonObject data = JsonParser.parseString(ServerData.JSON).getAsJsonObject();
    private final SecureRandom random = new SecureRandom();
    private final List<Feedback> feedbacks = new CopyOnWriteArrayList<>();
    private final AtomicInteger feedbackIds = new AtomicInteger();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();      // phone -> code
    private final Map<String, String> tokens = new ConcurrentHashMap<>();        // token -> phone or reqimei
    private final Map<String, String> touristTokens = new ConcurrentHashMap<>(); // reqimei -> token
    private final HttpServer server;

    private AppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static AppServer start(int port) {
        try {
            return new AppServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start AppServer on port " + port, e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { server.stop(0); }

    /** Feedback received so far, oldest first. */
    public List<Feedback> feedbacks() { return new ArrayList<>(feedbacks); }

    /** The code last issued for a phone number and not yet used, or null. */
    public String issuedCode(String phone) { return smsCodes.get(phone); }

    public static void main(String[] args) {
        AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8321);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("AppServer (stand-in for the app's backend) at " + s.baseUrl());
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/pages/") && path.endsWith(".html")) {
                servePage(ex, path.substring("/pages/".length(), path.length() - ".html".length()));
                return;
            }
            Object result;
            try {
                if (!path.startsWith(API_PREFIX)) throw new ApiError(404, "未知接口: " + path);
                if (!"POST".equals(ex.getRequestMethod())) throw new ApiError(405, "只接受 POST: " + path);
                Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                result = route(path.substring(API_PREFIX.length()), ex, query, body);
            } catch (ApiError e) {
                send(ex, 200, "application/json; charset=utf-8", envelope(e.code, e.getMessage(), null));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", envelope(200, "成功", result));
        } catch (RuntimeException e) {
            send(ex, 200, "application/json; charset=utf-8", envelope(500, "服务器错误: " + e, null));
        } finally {
            ex.close();
        }
    }

    private Object route(String endpoint, HttpExchange ex, Map<String, String> q, String body) throws ApiError {
        switch (endpoint) {
            case "protocol/config/getConfig.json": return protocols(ex, q);
            case "configInfo/list.json": return configInfo(ex, body);
            case "feedback/add.json": return addFeedback(body);
            case "user/sendAuthSms.json": return sendAuthSms(q);
            case "user/phoneLoginAccount.json": return phoneLogin(q);
            case "user/touristsRegisterOrGetInfo.json": return tourist(ex, body);
            default: throw new ApiError(404, "未知接口: " + API_PREFIX + endpoint);
        }
    }

    // ---- endpoints ----

    private List<Map<String, Object>> protocols(HttpExchange ex, Map<String, String> q) {
        String appSource = firstNonBlank(q.get("reqAppSource"), ex.getRequestHeaders().getFirst("reqAppSource"),
                data.get("appSource").getAsString());
        String channel = firstNonBlank(q.get("channel"), ex.getRequestHeaders().getFirst("channel"), "default");
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("protocols")) {
            JsonObject p = e.getAsJsonObject();
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("appSource", appSource);
            info.put("channel", channel);
            info.put("protocolType", p.get("type").getAsInt());
            info.put("protocolUrl", base(ex) + "pages/" + p.get("page").getAsString() + ".html");
            out.add(info);
        }
        return out;
    }

    private Map<String, Object> configInfo(HttpExchange ex, String body) throws ApiError {
        JsonObject req = parseObject(body);
        String key = str(req, "configKey");
        if (key == null || key.isBlank()) throw new ApiError(400, "缺少 configKey");
        JsonObject configs = data.getAsJsonObject("configs");
        if (!configs.has(key)) throw new ApiError(404, "未知配置: " + key);
        JsonObject config = configs.getAsJsonObject(key);
        JsonObject channels = config.getAsJsonObject("channels");
        String channel = str(req, "channelName");
        JsonObject value = channel != null && channels.has(channel)
                ? channels.getAsJsonObject(channel) : channels.getAsJsonObject("default");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("configKey", key);
        out.put("configValue", value.toString().replace("{base}", base(ex)));
        out.put("status", config.get("status").getAsInt());
        return out;
    }

    private String addFeedback(String body) throws ApiError {
        Feedback f;
        try {
            f = gson.fromJson(body, Feedback.class);
        } catch (RuntimeException e) {
            throw new ApiError(400, "请求格式错误");
        }
        if (f == null || f.content == null || f.content.isBlank()) throw new ApiError(400, "反馈内容不能为空");
        f.id = feedbackIds.incrementAndGet();
        feedbacks.add(f);
        return "反馈已记录，编号 " + f.id;
    }

    private String sendAuthSms(Map<String, String> q) throws ApiError {
        String phone = checkPhone(q.get("phoneNumber"));
        String code = String.format("%04d", random.nextInt(10000)); // the login screen takes 4 digits
        smsCodes.put(phone, code);
        System.out.println("[AppServer] SMS code for " + phone + " (" + q.getOrDefault("from", "?") + "): " + code);
        return "验证码已发送至 " + phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private Map<String, String> phoneLogin(Map<String, String> q) throws ApiError {
        String phone = checkPhone(q.get("phoneNumber"));
        String code = q.get("code");
        if (code == null || code.isBlank()) throw new ApiError(400, "请输入验证码");
        String issued = smsCodes.get(phone);
        if (issued == null) throw new ApiError(401, "请先获取验证码");
        if (!issued.equals(code.trim())) throw new ApiError(401, "验证码错误");
        smsCodes.remove(phone, issued);
        String token = newToken();
        tokens.put(token, phone);
        return Map.of("token", token);
    }

    private Map<String, String> tourist(HttpExchange ex, String body) throws ApiError {
        JsonObject req = body.isBlank() ? new JsonObject() : parseObject(body);
        String given = str(req, "token");
        if (given != null && tokens.containsKey(given)) return Map.of("token", given);
        String imei = firstNonBlank(ex.getRequestHeaders().getFirst("reqimei"), str(req, "reqimei"), null);
        if (imei == null) throw new ApiError(400, "缺少设备标识 reqimei");
        String token = touristTokens.computeIfAbsent(imei, k -> {
            String t = newToken();
            tokens.put(t, k);
            return t;
        });
        return Map.of("token", token);
    }

    // ---- pages ----

    private void servePage(HttpExchange ex, String name) throws IOException {
        JsonObject page = null;
        for (JsonElement e : data.getAsJsonArray("protocols")) {
            if (e.getAsJsonObject().get("page").getAsString().equals(name)) page = e.getAsJsonObject();
        }
        JsonObject extra = data.getAsJsonObject("pages");
        if (page == null && extra.has(name)) page = extra.getAsJsonObject(name);
        if (page == null) {
            send(ex, 404, "text/html; charset=utf-8", "<html><head><title>404</title></head><body>没有这个页面</body></html>");
            return;
        }
        String title = escape(page.get("title").getAsString());
        send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + escape(page.get("body").getAsString()) + "</p></body></html>");
    }

    // ---- helpers ----

    private String envelope(int code, String message, Object result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", result);
        return gson.toJson(m);
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Base URL as the client reached this server (Host header), so page links work from where it called. */
    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null || host.isBlank() ? baseUrl() : "http://" + host + "/";
    }

    private static String checkPhone(String phone) throws ApiError {
        if (phone == null || !phone.trim().matches("1\\d{10}")) throw new ApiError(400, "手机号格式不正确");
        return phone.trim();
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static JsonObject parseObject(String body) throws ApiError {
        try {
            JsonElement e = JsonParser.parseString(body);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
        }
        throw new ApiError(400, "请求格式错误");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String firstNonBlank(String a, String b, String c) {
        if (a != null && !a.isBlank()) return a;
        if (b != null && !b.isBlank()) return b;
        return c;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            out.putIfAbsent(k, v);
        }
        return out;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
