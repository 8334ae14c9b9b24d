package com.talreria.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the pingke server (the earlier front end's HttpRequestManager.BASE_URL is
 * base + "/pingke/"): the box list and its click record, the photo types, the web pages, and the
 * SMS payment (billing stand-in: a code is "sent", every payment is refused). Data files are in
 * stubs/server/data/pingke; "{host}" in them becomes the base URL.
 */
public class PingkeRoutes {
    static final Path DATA = StubServer.DATA.resolve("pingke");
    /** The box clicks received, each the form fields of one report, oldest first. */
    public static final List<Map<String, String>> clicks = Collections.synchronizedList(new ArrayList<>());

    /** Answers path (after "/pingke/"). */
    static void handle(HttpExchange ex, String path, String body, String base) throws IOException {
        if (path.equals("box/list")) {
            send(ex, 200, "application/json", read("box.json", base));
        } else if (path.equals("box/record")) {
            Map<String, String> form = form(body);
            if (form.get("url") == null || form.get("sign") == null || form.get("timestamp") == null) {
                send(ex, 200, "application/json", "{\"code\":1,\"msg\":\"bad request\"}");
                return;
            }
            clicks.add(form);
            send(ex, 200, "application/json", "{\"code\":0}");
        } else if (path.equals("photo/types")) {
            send(ex, 200, "application/json", PingkePhotoRoutes.types(read("phototypes.json", base),
                    String.valueOf(query(ex).get("user"))));
        } else if (path.equals("pay/sms/code")) {
            send(ex, 200, "application/json", form(body).getOrDefault("phone", "").length() == 11
                    ? "{\"code\":0,\"msg\":\"验证码已发送\"}" : "{\"code\":2,\"msg\":\"手机号不正确\"}");
        } else if (path.equals("pay/sms/submit")) {
            send(ex, 200, "application/json", "{\"code\":1,\"msg\":\"交易失败\"}");
        } else if (path.matches("page/[\\w-]+\\.html") && Files.isRegularFile(DATA.resolve(path.substring(5)))) {
            send(ex, 200, "text/html", read(path.substring(5), base));
        } else if (PingkeMoreRoutes.handles(path)) { PingkeMoreRoutes.handle(ex, path, body, base);
        } else if (PingkePhotoRoutes.handles(path)) { send(ex, 200, "application/json", PingkePhotoRoutes.handle(path, form(body), base));
        } else if (PingkePointsRoutes.handle(ex, path, body, base)) {
            return;
        } else if (PingkeProfileRoutes.handles(path)) { PingkeProfileRoutes.handle(ex, path, path.equals("user/profile") ? query(ex) : form(body));
        } else if (PingkeVipRoutes.handles(path)) { PingkeVipRoutes.handle(ex, path, body, base);
        } else if (PingkeHomeRoutes.handles(path)) { Map<String, String> f = query(ex); f.putAll(form(body)); send(ex, 200, "application/json", PingkeHomeRoutes.handle(path, f, base));
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    private static String read(String name, String base) throws IOException {
        return Files.readString(DATA.resolve(name)).replace("{host}", base);
    }

    private static Map<String, String> query(HttpExchange ex) {
        String raw = ex.getRequestURI().getRawQuery();
        return form(raw == null ? "" : raw);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
