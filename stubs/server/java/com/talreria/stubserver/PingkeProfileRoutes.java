package com.talreria.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in pingke server, the profile paths (under "/pingke/"): user/sync (imei: the profile of the
 * device's user; a new device gets a new user), user/profile?user= (the stored
 * profile, at first profile.json with mid = the user), user/update (the profile's editable fields
 * from the form's "profile" JSON), user/bind/code (makes a 4-digit code for an 11-digit phone; the
 * "text message" is the codes map and a line on stdout) and user/bind (binds the phone when the
 * code is the one sent; code 2 when another user holds the phone, who then becomes the user of the
 * form's imei device).
 */
public class PingkeProfileRoutes {
    /** Profiles per user: field -> JSON value text. */
    public static final Map<String, Map<String, String>> profiles = new ConcurrentHashMap<>();
    /** The last code sent to each phone. */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** The user each bound phone belongs to. */
    public static final Map<String, String> phones = new ConcurrentHashMap<>();
    /** The user of each device (imei). */
    public static final Map<String, String> devices = new ConcurrentHashMap<>();
    private static final AtomicLong lastUser = new AtomicLong(10000);
    private static final String[] EDITABLE = { "sex", "favColor", "constellation", "sign", "birthday", "verCode", "score" };
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|[^,}\\s]+)");
    private static final SecureRandom random = new SecureRandom();

    static boolean handles(String path) {
        return path.startsWith("user/");
    }

    static void handle(HttpExchange ex, String path, Map<String, String> form) throws IOException {
        String user = !path.equals("user/sync") ? form.getOrDefault("user", "0")
                : devices.computeIfAbsent(form.getOrDefault("imei", ""), d -> String.valueOf(lastUser.incrementAndGet()));
        Map<String, String> profile = profile(user);
        String answer;
        if (path.equals("user/profile") || path.equals("user/sync")) {
            StringBuilder json = new StringBuilder();
            profile.forEach((k, v) -> json.append(json.length() == 0 ? "{" : ",").append('"').append(k).append("\":").append(v));
            answer = json.append('}').toString();
        } else if (path.equals("user/update")) {
            Map<String, String> sent = parse(form.getOrDefault("profile", ""));
            for (String key : EDITABLE) {
                if (sent.containsKey(key)) profile.put(key, sent.get(key));
            }
            answer = "{\"code\":0}";
        } else if (path.equals("user/bind/code")) {
            String phone = form.getOrDefault("phone", "");
            if (!phone.matches("\\d{11}")) {
                answer = "{\"code\":1,\"msg\":\"手机号不正确\"}";
            } else {
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(phone, code);
                System.out.println("pingke bind code for " + phone + ": " + code);
                answer = "{\"code\":0,\"msg\":\"验证码已发送\"}";
            }
        } else if (path.equals("user/bind")) {
            String phone = form.getOrDefault("phone", "");
            String owner = phones.get(phone);
            if (!form.getOrDefault("code", "").equals(codes.get(phone))) {
                answer = "{\"code\":1,\"msg\":\"验证码错误\"}";
            } else if (owner != null && !owner.equals(user)) {
                if (form.containsKey("imei")) devices.put(form.get("imei"), owner);
                answer = "{\"code\":2,\"msg\":\"该手机号已绑定其他账号\",\"user\":" + owner + "}";
            } else {
                codes.remove(phone);
                phones.put(phone, user);
                profile.put("phone", "\"" + phone + "\"");
                answer = "{\"code\":0,\"msg\":\"绑定成功\"}";
            }
        } else {
            PingkeRoutes.send(ex, 404, "text/plain", "not found");
            return;
        }
        PingkeRoutes.send(ex, 200, "application/json", answer);
    }

    static Map<String, String> profile(String user) throws IOException {
        Map<String, String> profile = profiles.get(user);
        if (profile == null) {
            profile = parse(Files.readString(PingkeRoutes.DATA.resolve("profile.json")));
            profile.put("mid", user.matches("\\d+") ? user : "0");
            profiles.put(user, profile);
        }
        return profile;
    }

    private static Map<String, String> parse(String json) {
        Map<String, String> map = new LinkedHashMap<>();
        Matcher m = FIELD.matcher(json);
        while (m.find()) {
            map.put(m.group(1), m.group(2));
        }
        return map;
    }
}
