package com.talreria.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in pingke server, its theme detail, notice and feedback paths (under "/pingke/"): a theme's
 * detail by id (themes.json, with its zip's URL, md5 and size worked out from theme/<id>.zip),
 * the zips, buying a theme (free: got; points: taken from the user's PingkePhotoRoutes.points, or
 * refused when too few; coins are paid with money, billing: always refused; code 60002 is bought),
 * the verify of a pay result (billing: never paid), the notices for the poll (notices.json) and
 * feedback (kept). The setting "pingke.limited" names a theme whose use ends 10 s after its detail.
 */
public class PingkeMoreRoutes {
    static final Path DATA = StubServer.DATA.resolve("pingke");
    /** The themes bought, each "user/theme id". */
    public static final Set<String> bought = Collections.synchronizedSet(new java.util.HashSet<>());
    /** The feedback texts received, oldest first. */
    public static final List<String> feedback = Collections.synchronizedList(new ArrayList<>());

    static boolean handles(String path) {
        return path.startsWith("theme/") || path.equals("notice/list") || path.equals("feedback");
    }

    static void handle(HttpExchange ex, String path, String body, String base) throws IOException {
        Map<String, String> form = form(body);
        if (path.equals("theme/detail")) {
            JSONObject theme = theme(form(ex.getRequestURI().getRawQuery()).get("id"), base);
            send(ex, theme == null ? 404 : 200, "application/json", String.valueOf(theme));
        } else if (path.matches("theme/zip/\\w+\\.zip") && Files.isRegularFile(DATA.resolve("theme/" + path.substring(10)))) {
            PingkeVipRoutes.handle(ex, "lazy/zip/" + path.substring(10), body, base);  // the same zips; a Range gets 206
        } else if (path.equals("theme/buy")) {
            send(ex, 200, "application/json", buy(theme(form.get("id"), base), form.getOrDefault("user", "0")));
        } else if (path.equals("theme/list")) {
            send(ex, 200, "application/json", list(form(ex.getRequestURI().getRawQuery()), base));
        } else if (path.equals("theme/type")) {
            send(ex, 200, "application/json", Files.readString(DATA.resolve("themetypes.json")));
        } else if (path.equals("theme/verify")) {
            send(ex, 200, "application/json", "{\"code\":60001,\"msg\":\"支付未完成\"}");
        } else if (path.equals("notice/list")) {
            send(ex, 200, "application/json", Files.readString(DATA.resolve("notices.json")).replace("{host}", base));
        } else if (path.equals("feedback") && !form.getOrDefault("content", "").isBlank()) {
            feedback.add(form.get("content"));
            send(ex, 200, "application/json", "{\"code\":0}");
        } else {
            send(ex, 200, "application/json", "{\"code\":1,\"msg\":\"bad request\"}");
        }
    }

    private static synchronized String buy(JSONObject theme, String user) {
        if (theme == null) {
            return "{\"code\":1,\"msg\":\"没有这个主题\"}";
        }
        String id = theme.getString("serverId");
        if (theme.getIntValue("themeType") == 2) {
            int cost = theme.getIntValue("integral");
            if (!bought.contains(user + "/" + id) && PingkePhotoRoutes.pay(user, cost) != null) {
                return "{\"code\":60003,\"msg\":\"积分不足\"}";
            }
        } else if (theme.getIntValue("price") > 0 && theme.getIntValue("buyType") > 1) {
            return "{\"code\":60001,\"msg\":\"支付未完成\"}";
        }
        bought.add(user + "/" + id);
        return "{\"code\":60002}";
    }

    /**
     * A theme list: type hot or new (the themes whose listType has bit 16 or 32), free (the points
     * themes) or all, of one category when category is above 0.
     */
    private static String list(Map<String, String> query, String base) throws IOException {
        String type = query.getOrDefault("type", "all");
        int category = Integer.parseInt(query.getOrDefault("category", "0"));
        JSONArray list = new JSONArray();
        for (Object o : JSON.parseArray(Files.readString(DATA.resolve("themes.json")))) {
            JSONObject t = (JSONObject) o;
            int listType = t.getIntValue("listType");
            if ((type.equals("hot") && (listType & 16) == 0) || (type.equals("new") && (listType & 32) == 0)
                    || (type.equals("free") && t.getIntValue("themeType") != 2)
                    || (category > 0 && t.getIntValue("categoryId") != category)) {
                continue;
            }
            list.add(theme(t.getString("serverId"), base));
        }
        return list.toJSONString();
    }

    private static JSONObject theme(String id, String base) throws IOException {
        for (Object o : JSON.parseArray(Files.readString(DATA.resolve("themes.json")).replace("{host}", base))) {
            JSONObject theme = (JSONObject) o;
            if (theme.getString("serverId").equals(id)) {
                byte[] zip = Files.readAllBytes(DATA.resolve("theme/" + id + ".zip"));
                theme.put("zipUrl", base + "/pingke/theme/zip/" + id + ".zip");
                theme.put("themeZipSize", zip.length);
                theme.put("themeMd5Code", md5(zip));
                theme.put("status", 0);  // bought is per user, and the detail and the lists name none
                if (id.equals(System.getProperty("pingke.limited"))) {  // the setting's theme: its use ends 10 s from now
                    theme.put("expiredTime", System.currentTimeMillis() + 10000);
                }
                return theme;
            }
        }
        return null;
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String kv : String.valueOf(body).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
