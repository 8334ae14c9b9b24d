/*
 * A plain data holder for a call theme: a text id, a name, a cover string and an int version
 * marker. Each is stored and read back unchanged.
 */
package com.talreria.bobo.bean;

public class CallThemeBean {
    /**
     * The id is a String, so callers compare it as text, for example against "vip".
     */
    private String id;
    private String name;
    private String cover;
    private int newVer;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getNewVer() {
        return newVer;
    }

    public void setNewVer(int newVer) {
        this.newVer = newVer;
    }
}
