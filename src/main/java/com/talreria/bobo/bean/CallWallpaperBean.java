/*
 * A plain data holder for one call wallpaper: a numeric id, a type string, a vip int, a favorites
 * count, and ring and pic strings. The getters return values as they were given.
 */
package com.talreria.bobo.bean;

public class CallWallpaperBean {
    private int id;
    private String type;
    /**
     * vip is an int, not a boolean. Nothing here limits its range, and it reads 0 until it is set.
     */
    private int vip;
    /**
     * favorites is a plain int with no lower bound enforced.
     */
    private int favorites;
    private String ring;
    private String pic;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getFavorites() {
        return favorites;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }

    public String getRing() {
        return ring;
    }

    public void setRing(String ring) {
        this.ring = ring;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
