package com.talreria.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

/**
 * Stand-in pingke server, its lazy-pack and VIP paths (under "/pingke/"): the lazy packs' zips
 * (theme/<id>.zip), with "Range: bytes=N-" answered 206 from byte N; the packs (lazy.json); the
 * VIP tiers (vip.json, nobody VIP); and VIP pay, which is billing: never paid.
 */
public class PingkeVipRoutes {
    static final Path DATA = StubServer.DATA.resolve("pingke");

    static boolean handles(String path) {
        return path.startsWith("lazy/") || path.startsWith("vip/");
    }

    static void handle(HttpExchange ex, String path, String body, String base) throws IOException {
        if (path.matches("lazy/zip/\\w+\\.zip") && Files.isRegularFile(DATA.resolve("theme/" + path.substring(9)))) {
            byte[] zip = Files.readAllBytes(DATA.resolve("theme/" + path.substring(9)));
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            if (from > 0) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (zip.length - 1) + "/" + zip.length);
            }
            send(ex, range == null ? 200 : 206, "application/zip", Arrays.copyOfRange(zip, Math.min(from, zip.length), zip.length));
        } else if (path.equals("lazy/list") || path.equals("vip/list")) {
            send(ex, 200, "application/json", Files.readString(DATA.resolve(path.substring(0, path.indexOf('/')) + ".json"))
                    .replace("{host}", base).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("vip/pay")) {
            send(ex, 200, "application/json", "{\"code\":1,\"msg\":\"支付未完成\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
