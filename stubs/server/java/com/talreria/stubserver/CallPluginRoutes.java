package com.talreria.stubserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the call plug-in's statistics server, written for this project: POST
 * /callplugin/stat takes a JSON array of records ({"type":..,"value":..,"time":..}) and keeps
 * their types in the order received.
 */
public class CallPluginRoutes {
    public static final List<String> RECEIVED = new CopyOnWriteArrayList<>();
    private static final Pattern TYPE = Pattern.compile("\"type\"\\s*:\\s*\"(\\w+)\"");

    static String handle(String path, String body) {
        if (!path.equals("/callplugin/stat") || !body.trim().startsWith("[")) {
            return "{\"code\":1,\"msg\":\"bad request\"}";
        }
        int n = 0;
        for (Matcher m = TYPE.matcher(body); m.find(); n++) {
            RECEIVED.add(m.group(1));
        }
        return "{\"code\":0,\"received\":" + n + "}";
    }
}
