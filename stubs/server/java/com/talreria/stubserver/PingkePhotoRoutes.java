package com.talreria.stubserver;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the pingke server's picture library and game list (under "/pingke/"): opening a
 * photo type, unlocking its next 9 pictures and saving a picture cost the type's points (nothing
 * for a free type, an opened type or a bought picture) and are refused with the server's message
 * when the user's balance is short; setting a picture records it as the user's caller picture.
 * Types are in phototypes.json, pictures in pictures.txt ("type id image" a line), games in games.json.
 */
public class PingkePhotoRoutes {
    /**
     * The pingke stand-in's one points store, per user id (the app's "user" field): the sign-in
     * adds to it, the photo routes and a points theme take from it; a user not in it has the
     * start balance of the setting pingke.points (0 without it).
     */
    public static final Map<String, Integer> points = new ConcurrentHashMap<>();
    /** The caller picture each user set. */
    public static final Map<String, Long> callerPictures = new ConcurrentHashMap<>();
    /** Pictures unlocked per "user/type". */
    public static final Map<String, Integer> unlocked = new ConcurrentHashMap<>();
    /** Pictures bought, each "user/picture". */
    public static final Set<String> bought = ConcurrentHashMap.newKeySet();

    static boolean handles(String path) {
        return path.matches("photo/(unlock|images|save|set)|game/list");
    }

    /** Answers path (after "/pingke/") with its JSON. */
    static String handle(String path, Map<String, String> form, String base) throws IOException {
        if (path.equals("game/list")) {
            return Files.readString(PingkeRoutes.DATA.resolve("games.json")).replace("{host}", base);
        }
        String user = form.getOrDefault("user", "0");
        if (path.equals("photo/set")) {
            callerPictures.put(user, Long.parseLong(form.get("pic")));
            return "{\"code\":0,\"msg\":\"设置成功\"}";
        }
        if (path.equals("photo/save")) {
            String pic = form.get("pic");
            String type = typeOf(pic, base);
            int cost = bought.contains(user + "/" + pic) || flag(type, "isFree") ? 0 : number(type, "saveImgBean");
            String refused = pay(user, cost);
            if (refused != null) return refused;
            bought.add(user + "/" + pic);
            return answer(cost, user, new ArrayList<>(), true);
        }
        String type = type(form.get("type"));
        List<String> pictures = pictures(form.get("type"), base);
        String key = user + "/" + form.get("type");
        int shown = unlocked.getOrDefault(key, 0);
        int cost;
        int from;
        if (path.equals("photo/unlock")) {
            cost = shown > 0 || flag(type, "isFree") ? 0 : number(type, "unlockTypeBean");
            from = 0;
        } else {
            from = Math.min(Integer.parseInt(form.getOrDefault("count", "0")), pictures.size());
            cost = flag(type, "isFree") ? 0 : number(type, "unlockImgBean");
        }
        String refused = pay(user, cost);
        if (refused != null) return refused;
        int to = Math.min(Math.max(from + 9, shown), pictures.size());
        unlocked.put(key, to);
        return answer(cost, user, pictures.subList(from, to), to >= pictures.size());
    }

    /** phototypes.json with the types this user has opened marked "isLock":true. */
    static String types(String json, String user) {
        for (String key : unlocked.keySet()) {
            if (key.startsWith(user + "/")) {
                json = json.replaceAll("(\\{\"id\":" + key.substring(user.length() + 1) + ",[^\\n]*\"isLock\":)false", "$1true");
            }
        }
        return json;
    }

    static int balance(String user) {
        return points.getOrDefault(user, Integer.getInteger("pingke.points", 0));
    }

    /** Takes cost from the user's points (a negative cost adds); the refusal's JSON when they are too few, else null. */
    static synchronized String pay(String user, int cost) {
        int balance = balance(user);
        if (cost > balance) {
            return "{\"code\":1,\"msg\":\"积分不足：需要" + cost + "积分，余额" + balance + "积分\"}";
        }
        points.put(user, balance - cost);
        return null;
    }

    private static String answer(int cost, String user, List<String> pictures, boolean last) {
        return "{\"code\":0,\"cost\":" + cost + ",\"balance\":" + points.getOrDefault(user, 0) + ",\"last\":" + last
                + ",\"data\":[" + String.join(",", pictures) + "]}";
    }

    /** The type's line of phototypes.json. */
    private static String type(String id) throws IOException {
        for (String line : Files.readAllLines(PingkeRoutes.DATA.resolve("phototypes.json"))) {
            if (line.contains("{\"id\":" + id + ",")) return line;
        }
        throw new IOException("no photo type " + id);
    }

    private static boolean flag(String type, String name) {
        return type.contains("\"" + name + "\":true");
    }

    private static int number(String type, String name) {
        Matcher m = Pattern.compile("\"" + name + "\":(\\d+)").matcher(type);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    /** The type's pictures as JSON objects, in order. */
    private static List<String> pictures(String typeId, String base) throws IOException {
        List<String> pictures = new ArrayList<>();
        for (String line : Files.readAllLines(PingkeRoutes.DATA.resolve("pictures.txt"))) {
            String[] f = line.split(" ");
            if (f[0].equals(typeId)) {
                pictures.add("{\"id\":" + f[1] + ",\"url\":\"" + base + "/img/" + f[2] + ".png?p=" + f[1] + "\"}");
            }
        }
        return pictures;
    }

    private static String typeOf(String picId, String base) throws IOException {
        for (String line : Files.readAllLines(PingkeRoutes.DATA.resolve("pictures.txt"))) {
            String[] f = line.split(" ");
            if (f[1].equals(picId)) return type(f[0]);
        }
        throw new IOException("no picture " + picId);
    }
}
