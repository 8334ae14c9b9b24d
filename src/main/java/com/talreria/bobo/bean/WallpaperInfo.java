/*
 * Holds one wallpaper entry: an int id, the pic string and an int vip value, each read and set
 * through plain accessors with no checks.
 */
package com.talreria.bobo.bean;

public class WallpaperInfo {
    private int id;
    private String pic;
    private int vip;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
