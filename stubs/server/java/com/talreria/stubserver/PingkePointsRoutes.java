package com.talreria.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the pingke server's points API: daily sign-in (the day's points once per device per
 * day, days counted in a row, added to the user's PingkePhotoRoutes.points), the task list, the reports of installed task apps, the gift packs
 * (a taken gift stays taken for the device, its gold added to the user's profile) and the credits mall's auto-login page. Data files:
 * stubs/server/data/pingke/signin.txt, tasks.json, gifts.txt, credit.html.
 */
public class PingkePointsRoutes {
    /** Per device: days signed in a row, last sign-in day. */
    public static final Map<String, long[]> signins = new ConcurrentHashMap<>();
    /** Per device: the gift ids taken. */
    static final Map<String, Set<Integer>> taken = new ConcurrentHashMap<>();
    /** The task apps reported installed (offer wall, "task/upload") and the installs of the task list ("task/install"). */
    public static final List<String> uploads = Collections.synchronizedList(new ArrayList<>());
    public static final List<Map<String, String>> installs = Collections.synchronizedList(new ArrayList<>());

    /** Answers path (after "/pingke/") if it is a points route; false if it is not one. */
    static boolean handle(HttpExchange ex, String path, String body, String base) throws IOException {
        Map<String, String> q = form(ex.getRequestURI().getRawQuery()), form = form(body);
        switch (path) {
            case "signin/info":
                send(ex, signinInfo(q.getOrDefault("imei", ""), q.getOrDefault("user", "0")));
                return true;
            case "signin":
                send(ex, signin(form.getOrDefault("imei", ""), form.getOrDefault("user", "0")));
                return true;
            case "task/list":
                send(ex, Files.readString(PingkeRoutes.DATA.resolve("tasks.json")).replace("{host}", base));
                return true;
            case "task/upload":
                String pkg = form.getOrDefault("packageName", "");
                if (!pkg.isEmpty()) uploads.add(pkg);
                send(ex, pkg.isEmpty() ? "{\"code\":1,\"msg\":\"no package\"}" : "{\"code\":0,\"msg\":\"ok\"}");
                return true;
            case "task/order":
                send(ex, "{\"code\":1,\"msg\":\"没有这个订单\"}");
                return true;
            case "task/install":
                installs.add(form);
                send(ex, "{\"code\":0}");
                return true;
            case "gift/list":
                send(ex, gifts(q.getOrDefault("imei", "")));
                return true;
            case "gift/take":
                send(ex, take(form.getOrDefault("imei", ""), form.getOrDefault("id", ""), form.getOrDefault("user", "0")));
                return true;
            case "credit/autologin":
                PingkeRoutes.send(ex, 200, "text/html", Files.readString(PingkeRoutes.DATA.resolve("credit.html")).replace("{host}", base));
                return true;
            default:
                return false;
        }
    }

    /** signin.txt: the points of day 1, 2, ... of a run of days, one a line. */
    private static int[] days() throws IOException {
        return Files.readAllLines(PingkeRoutes.DATA.resolve("signin.txt")).stream().filter(l -> !l.isBlank())
                .mapToInt(l -> Integer.parseInt(l.trim())).toArray();
    }

    private static long[] state(String imei) {
        long[] s = signins.computeIfAbsent(imei, k -> new long[]{0, 0});
        if (s[1] < LocalDate.now().toEpochDay() - 1) s[0] = 0;  // the run of days is broken
        return s;
    }

    private static String signinInfo(String imei, String user) throws IOException {
        long[] s = state(imei);
        int[] days = days();
        StringBuilder list = new StringBuilder();
        for (int d : days) list.append(list.length() > 0 ? "," : "").append(d);
        boolean today = s[1] == LocalDate.now().toEpochDay();  // the grid shows the run's days of this round
        return String.format("{\"days\":[%s],\"signedDays\":%d,\"points\":%d,\"signedToday\":%b}", list,
                today ? (s[0] - 1) % days.length + 1 : s[0] % days.length, PingkePhotoRoutes.balance(user), today);
    }

    private static synchronized String signin(String imei, String user) throws IOException {
        long[] s = state(imei);
        long today = LocalDate.now().toEpochDay();
        if (s[1] == today) {
            return String.format("{\"code\":1,\"msg\":\"今天已经签到过了\",\"points\":%d}", PingkePhotoRoutes.balance(user));
        }
        int[] days = days();
        int add = days[(int) (s[0] % days.length)];
        PingkePhotoRoutes.pay(user, -add);
        s[0]++;
        s[1] = today;
        return String.format("{\"code\":0,\"msg\":\"签到成功，获得%d积分\",\"points\":%d}", add, PingkePhotoRoutes.balance(user));
    }

    /** gifts.txt: one gift a line, tab-separated: id, name, type, status (0 open, 2 not open), gold. */
    private static List<String[]> giftLines() throws IOException {
        List<String[]> gifts = new ArrayList<>();
        for (String line : Files.readAllLines(PingkeRoutes.DATA.resolve("gifts.txt"))) {
            String[] f = line.split("\t");
            if (f.length == 5) gifts.add(f);
        }
        return gifts;
    }

    private static String gifts(String imei) throws IOException {
        Set<Integer> mine = taken.getOrDefault(imei, Set.of());
        StringBuilder json = new StringBuilder("[");
        for (String[] f : giftLines()) {
            int status = mine.contains(Integer.parseInt(f[0])) ? 1 : Integer.parseInt(f[3]);
            json.append(json.length() > 1 ? "," : "").append(String.format(
                    "{\"id\":%s,\"name\":\"%s\",\"type\":%s,\"status\":%d,\"gold\":%s}", f[0], f[1], f[2], status, f[4]));
        }
        return json.append("]").toString();
    }

    private static synchronized String take(String imei, String id, String user) throws IOException {
        for (String[] f : giftLines()) {
            if (f[0].equals(id)) {
                if (!f[3].equals("0")) return "{\"code\":2,\"msg\":\"礼包未开放\"}";
                if (!taken.computeIfAbsent(imei, k -> ConcurrentHashMap.newKeySet()).add(Integer.parseInt(id))) {
                    return "{\"code\":1,\"msg\":\"已经领取过了\"}";
                }
                PingkeProfileRoutes.profile(user).merge("gold", f[4], (a, b) -> String.valueOf(Integer.parseInt(a) + Integer.parseInt(b)));
                return "{\"code\":0,\"msg\":\"领取成功，获得" + f[4] + "金币\"}";
            }
        }
        return "{\"code\":3,\"msg\":\"没有这个礼包\"}";
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) map.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange ex, String json) throws IOException {
        PingkeRoutes.send(ex, 200, "application/json", json);
    }
}
