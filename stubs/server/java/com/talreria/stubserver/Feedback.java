package com.talreria.stubserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The feedback service's side of the stand-in server: stores each message that is not blank and answers. */
public class Feedback {
    public static final List<String> MESSAGES = new CopyOnWriteArrayList<>();

    static String store(String message) {
        if (message.isBlank()) return "{\"retcode\":-1,\"retmsg\":\"empty feedback\"}";
        MESSAGES.add(message);
        System.out.println("--- feedback stored: " + message);
        return "{\"retcode\":0,\"retmsg\":\"ok\"}";
    }
}
