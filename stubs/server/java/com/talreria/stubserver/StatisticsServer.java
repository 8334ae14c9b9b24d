package com.talreria.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the statistics plug-in's server, written for this project: it stores each record
 * that a report brings (one JSON object a line) with the report's channel and version, prints
 * what it got, and answers with the config in data/statistics/config.json.
 */
public class StatisticsServer {
    private static final Map<StubServer, List<String>> RECORDS = Collections.synchronizedMap(new WeakHashMap<>());

    static String report(StubServer server, Map<String, String> query, String body, String config) {
        List<String> stored = records(server);
        int added = 0;
        for (String line : body.split("\n")) {
            if (!line.isBlank()) {
                stored.add("channel=" + query.get("channel") + " version=" + query.get("version") + " " + line);
                added++;
            }
        }
        System.out.println("--- statistics server: stored " + added + " records, " + stored.size() + " in all"
                + (added > 0 ? "\n    " + String.join("\n    ", stored.subList(stored.size() - added, stored.size())) : ""));
        return config;
    }

    /** What the server has stored so far, oldest first. */
    public static List<String> records(StubServer server) {
        return RECORDS.computeIfAbsent(server, s -> Collections.synchronizedList(new ArrayList<>()));
    }
}
