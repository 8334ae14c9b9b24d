package com.talreria.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in pingke server, its launch and home paths (under "/pingke/"): the launch list (the launch
 * ad: a picture, and the address it opens, the setting "pingke.launchAd", none without it), the home
 * config (the switches of switches.json, the theme sections of themes.json: hot themes by optType 2,
 * the rest as new), the home ads of both pipelines (ads.json: after a showId, or newer than a
 * maxVersion; version 1 is the only one, so a client that has it gets none) and the box tags received.
 */
public class PingkeHomeRoutes {
    /** The box tags received, each "imei/channel". */
    public static final List<String> boxTags = Collections.synchronizedList(new java.util.ArrayList<>());

    static boolean handles(String path) {
        return path.equals("launch/list") || path.equals("config") || path.startsWith("ad/") || path.equals("box/tag");
    }

    /** The answer (JSON) to path, with its query or form fields. */
    static String handle(String path, java.util.Map<String, String> fields, String base) throws IOException {
        if (path.equals("launch/list")) {
            JSONObject launch = new JSONObject();
            launch.put("delay", 3000);
            launch.put("img", base + "/img/orange.png");
            launch.put("url", System.getProperty("pingke.launchAd", "").replace("{host}", base));
            launch.put("title", "秋日主题上线");
            launch.put("text", "点击了解详情");
            return launch.toJSONString();
        } else if (path.equals("config")) {
            JSONArray themes = JSON.parseArray(read("themes.json", base));
            JSONArray hot = new JSONArray(), fresh = new JSONArray();
            for (Object theme : themes) {
                (((JSONObject) theme).getIntValue("optType") == 2 ? hot : fresh).add(theme);
            }
            JSONObject config = JSON.parseObject(read("switches.json", base));
            config.put("hot", hot);
            config.put("new", fresh);
            return config.toJSONString();
        } else if (path.equals("box/tag")) {
            boxTags.add(fields.get("imei") + "/" + fields.get("channel"));
            return "{\"code\":0}";
        }
        JSONArray ads = JSON.parseArray(read("ads.json", base));
        JSONObject answer = new JSONObject();
        if (path.equals("ad/home")) {
            boolean seen = Long.parseLong(fields.getOrDefault("showId", "0")) >= 1;
            answer.put("showId", 1);
            answer.put("adList", seen ? new JSONArray() : ads);
        } else {
            boolean seen = Long.parseLong(fields.getOrDefault("maxVersion", "0")) >= 1;
            answer.put("maxVersion", 1);
            answer.put("advertises", seen ? new JSONArray() : ads);
        }
        return answer.toJSONString();
    }

    private static String read(String name, String base) throws IOException {
        return Files.readString(PingkeRoutes.DATA.resolve(name)).replace("{host}", base);
    }
}
