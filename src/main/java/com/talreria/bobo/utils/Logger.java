/*
 * Static logging entry points for four levels, each taking a tag and a message, with the error
 * level also taking a Throwable. The bodies perform no work.
 */
package com.talreria.bobo.utils;

/**
 * 日志框架
 */

public class Logger {

    public static void logDebug(String tag, String message){

    }

    public static void logInfo(String tag, String message){

    }


    public static void logWarning(String tag, String message){

    }

    public static void logError(String tag, String message, Throwable throwable){

    }


}
