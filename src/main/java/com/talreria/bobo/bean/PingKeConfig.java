/*
 * A tree of plain holders for the app's config. The outer object carries a showres entry, a
 * wallpaper entry and a list of menu entries. Nested static classes describe those entries, plus
 * data, splash and wallpaper-ad records. Every class keeps its fields private behind getters and
 * setters that store and return values as given, with no validation. Unset objects and lists read
 * null, and ints read 0. The nested classes are static, so each one can be built and filled
 * without an outer instance.
 */
package com.talreria.bobo.bean;

import java.util.List;

public class PingKeConfig {
    private ShowresBean showres;
    private WallpaperBean wallpaper;
    /**
     * menu stays null until it is set, so code that loops over it must handle null as well as an
     * empty list.
     */
    private List<MenuBean> menu;

    public ShowresBean getShowres() {
        return showres;
    }

    public void setShowres(ShowresBean showres) {
        this.showres = showres;
    }

    public WallpaperBean getWallpaper() {
        return wallpaper;
    }

    public void setWallpaper(WallpaperBean wallpaper) {
        this.wallpaper = wallpaper;
    }

    public List<MenuBean> getMenu() {
        return menu;
    }

    public void setMenu(List<MenuBean> menu) {
        this.menu = menu;
    }

    /**
     * ShowresBean pairs a cfgurl string with an int newVer. WallpaperBean starts with the same two
     * fields and adds an id and a name, but the two classes share no type.
     */
    public static class ShowresBean {
        private String cfgurl;
        private int newVer;

        public String getCfgurl() {
            return cfgurl;
        }

        public void setCfgurl(String cfgurl) {
            this.cfgurl = cfgurl;
        }

        public int getNewVer() {
            return newVer;
        }

        public void setNewVer(int newVer) {
            this.newVer = newVer;
        }
    }

    public static class WallpaperBean {
        private String cfgurl;
        private int newVer;
        /**
         * This id is a String, like CallThemeBean's id and unlike CallWallpaperBean's int id.
         */
        private String id;
        private String name;

        public String getCfgurl() {
            return cfgurl;
        }

        public void setCfgurl(String cfgurl) {
            this.cfgurl = cfgurl;
        }

        public int getNewVer() {
            return newVer;
        }

        public void setNewVer(int newVer) {
            this.newVer = newVer;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * DataBean holds a channel string and two ints, splash and ring. Both ints read 0 until they
     * are set, so 0 can't be told apart from a value that was never filled.
     */
    public static class DataBean {
        private String channel;
        private int splash;
        private int ring;

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public int getSplash() {
            return splash;
        }

        public void setSplash(int splash) {
            this.splash = splash;
        }

        public int getRing() {
            return ring;
        }

        public void setRing(int ring) {
            this.ring = ring;
        }
    }

    /**
     * SplashsBean describes one entry with seven strings: id, name, type, url, icon, pkgName and
     * pic. Each is kept exactly as given.
     */
    public static class SplashsBean {
        private String id;
        private String name;
        private String type;
        private String url;
        private String icon;
        private String pkgName;
        private String pic;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getPkgName() {
            return pkgName;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }

    /**
     * WallpaperAdsBean adds nothing. It carries exactly SplashsBean's seven fields and accessors
     * under its own type, and an instance can be passed wherever a SplashsBean is expected.
     */
    public static class WallpaperAdsBean extends SplashsBean {
    }

    /**
     * MenuBean has the same id, name, type, url, icon and pkgName as SplashsBean, but it has no
     * pic and adds an int newVer. It doesn't extend SplashsBean, so neither type can stand in for
     * the other.
     */
    public static class MenuBean {
        private String id;
        private String name;
        private String type;
        private String url;
        private String icon;
        private String pkgName;
        private int newVer;

        /**
         * The no-argument constructor has to be written out, because declaring the one-argument
         * constructor below removes Java's default one. It leaves every field null or 0.
         */
        public MenuBean() {
        }

        /**
         * Sets only the name. id, type, url, icon and pkgName stay null, and newVer stays 0.
         */
        public MenuBean(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getPkgName() {
            return pkgName;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public int getNewVer() {
            return newVer;
        }

        public void setNewVer(int newVer) {
            this.newVer = newVer;
        }
    }
}
