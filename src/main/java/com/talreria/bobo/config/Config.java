/*
 * Holds app-wide mutable static settings: endpoint URLs, seen content versions, feature switches
 * and a fallback screen size of 720 by 1280.
 */
package com.talreria.bobo.config;

public class Config {
    public static String baseUrl = "http://res.callshow.example";

    /**
     * These URLs are built from baseUrl once, when the class initializes, so changing baseUrl
     * later does not update them.
     */
    public static String pkPageUrl = baseUrl + "/adsw/pk.html";
    public static String callShowUrl = baseUrl + "/callshow/callshow.html";
    public static String ringPageUrl = baseUrl + "/adsw/rd/ring.html?ch=npk";
    public static String wallpaperAdsJson = "";
    public static String wallpaperUrl = baseUrl + "/wallpaper/wallpaper.html";


    public static int callThemeNewVersion = 0;
    public static int wallpaperNewVersion = 0;


    public static int ringEnabled = 1; //预览时是否播放铃声 1开启 0关闭
    public static String hostUrl = "http://res.callshow.example";//资源默认地址，可能会被接口返回的host替换
    public static String downloadingApkUrl = "";
    public static boolean firstLaunchFlag = true;
    public static boolean monitorEnabled = false;
    public static boolean adsEnabled = false;
    public static int screenWidth = 720;
    public static int screenHeight = 1280;
}
