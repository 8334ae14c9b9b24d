/*
 * Runs a loopback HTTP server whose one root context sends every request to handle, which picks a
 * reply by path: files from DATA with {host} replaced by the base URL, or JSON built in code. The
 * WeChat token maps are shared by the pool's threads, hence concurrent maps; start must run before
 * stop or any request, since it sets server, executor and base.
 */
package com.talreria.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's servers, written for this project: the config, theme and wallpaper JSON,
 * images and ring files, web pages, weather, the WeChat sign-in API (a plain stand-in: tokens it
 * issued are valid, others are not) and the VIP/pay API (billing stand-in: nobody is VIP, no order
 * is ever paid). Data files are in stubs/server/data; "{host}" in them becomes the base URL.
 */
public class StubServer {
    static final Path DATA = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"));
    static final Map<String, String> PAGES = Map.of("/adsw/pk.html", "pk.json",
            "/callshow/callshow.html", "callshow.json", "/wallpaper/wallpaper.html", "wallpaper.json",
            "/adsw/rd/ring.html", "ring.html", "/adsw/hd/privacy_pk.html", "privacy_pk.html");
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();   // token -> openid
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();  // token -> openid
    private HttpServer server;
    private ExecutorService executor;
    private String base;

    /** Starts on 127.0.0.1 (port 0 = a free port) and returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.setExecutor(executor = Executors.newCachedThreadPool());
        server.start();
        return base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^(/img/[\\w.-]+)\\.jpg$", "$1.png");  // wallpapers are asked for as .jpg
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (PAGES.containsKey(path)) {
                String name = PAGES.get(path);
                send(ex, 200, name.endsWith(".json") ? "application/json" : "text/html", read(name).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/weather_mini")) {
                send(ex, 200, weather(q.get("citykey")));
            } else if (path.startsWith("/sns/")) {
                send(ex, 200, wechat(path, q));
            } else if (path.equals("/doc/pkwxpay/isvip.htm")) {
                send(ex, 200, "{\"retcode\":0}");
            } else if (path.equals("/doc/pkwxpay/dis-payid.htm") || path.equals("/doc/pkwxpay/payid.htm")) {
                send(ex, 200, prepay(body));
            } else if (path.matches("/(img|ring|apk)/[\\w.-]+") && Files.isRegularFile(DATA.resolve(path.substring(1)))) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "audio/wav",
                        Files.readAllBytes(DATA.resolve(path.substring(1))));
            } else if (path.startsWith("/callplugin/")) { send(ex, 200, CallPluginRoutes.handle(path, body));
            } else if (path.equals("/statistics/report")) {
                send(ex, 200, StatisticsServer.report(this, q, body, read("statistics/config.json")));
            } else if (path.equals("/feedback")) {
                send(ex, 200, Feedback.store(body));
            } else if (path.startsWith("/pingke/")) { PingkeRoutes.handle(ex, path.substring(8), body, base);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String read(String name) throws IOException {
        return Files.readString(DATA.resolve(name)).replace("{host}", base);
    }

    /** weather.txt: one city a line, tab-separated: citykey, city, type, high, low, wendu, aqi. */
    private String weather(String cityKey) throws IOException {
        for (String line : read("weather.txt").split("\n")) {
            String[] f = line.split("\t");
            if (f.length == 7 && f[0].equals(cityKey)) {
                return String.format("{\"data\":{\"city\":\"%s\",\"wendu\":\"%s\",\"aqi\":\"%s\",\"forecast\":[{\"type\":\"%s\","
                        + "\"high\":\"高温 %s℃\",\"low\":\"低温 %s℃\"}]},\"status\":1000,\"desc\":\"OK\"}", f[1], f[5], f[6], f[2], f[3], f[4]);
            }
        }
        return "{\"status\":1002,\"desc\":\"invilad-citykey\"}";
    }

    private String wechat(String path, Map<String, String> q) {
        String openid;
        switch (path) {
            case "/sns/oauth2/access_token":
                String code = q.getOrDefault("code", "");
                // WeChat's endpoint also needs appid, secret and grant_type and accepts a code
                // only once; here only a non-empty code is checked, and the same code always gives
                // the same openid, "o" plus the hex of its hash.
                return code.isEmpty() ? error(40029, "invalid code") : tokens("o" + Integer.toHexString(code.hashCode()));
            case "/sns/oauth2/refresh_token":
                openid = refreshTokens.get(q.getOrDefault("refresh_token", ""));
                return openid == null ? error(40030, "invalid refresh_token") : tokens(openid);
            case "/sns/auth":
                openid = accessTokens.get(q.getOrDefault("access_token", ""));
                return openid != null && openid.equals(q.get("openid")) ? error(0, "ok") : error(40001, "invalid credential");
            case "/sns/userinfo":
                openid = accessTokens.get(q.getOrDefault("access_token", ""));
                return openid == null ? error(40001, "invalid credential") : String.format("{\"openid\":\"%s\",\"nickname\":\"用户%s\","
                        + "\"sex\":0,\"headimgurl\":\"%s/img/icon.png\",\"privilege\":[],\"unionid\":\"u%s\"}", openid, openid.substring(1), base, openid);
            default:
                return error(40066, "invalid url");
        }
    }

    private String tokens(String openid) {
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        // Tokens are never removed here, so they stay valid for the server's life, though
        // expires_in says 7200 seconds, after which WeChat's access tokens expire.
        accessTokens.put(access, openid);
        refreshTokens.put(refresh, openid);
        return String.format("{\"access_token\":\"%s\",\"expires_in\":7200,\"refresh_token\":\"%s\",\"openid\":\"%s\","
                + "\"scope\":\"snsapi_userinfo\"}", access, refresh, openid);
    }

    private static String error(int code, String msg) {
        return "{\"errcode\":" + code + ",\"errmsg\":\"" + msg + "\"}";
    }

    /** An order form for the product asked for; nothing ever pays it, so nobody becomes VIP. */
    private String prepay(String body) {
        String openid = field(body, "openid"), product = field(body, "productId");
        if (openid.isEmpty() || product.isEmpty()) {
            return "{\"retcode\":-1,\"retmsg\":\"openid and productId are required\"}";
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        return String.format("{\"retcode\":0,\"retmsg\":\"ok\",\"appid\":\"wxstubapp\",\"mch_id\":\"stubmch\",\"body\":\"VIP %s\","
                + "\"out_trade_no\":\"%s\",\"total_fee\":1,\"trade_type\":\"APP\",\"spbill_create_ip\":\"\",\"notify_url\":\"%s/doc/pkwxpay/notify.htm\","
                + "\"prepayid\":\"wx%s\",\"nonce_str\":\"%s\",\"package\":\"Sign=WXPay\",\"timestamp\":%d,\"sign\":\"%s\"}",
                product, id, base, id.substring(0, 16), id.substring(16), System.currentTimeMillis() / 1000, id.toUpperCase());
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type.startsWith("text/") || type.endsWith("json") ? type + "; charset=utf-8" : type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
