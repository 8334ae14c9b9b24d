/*
 * A plain data holder for one hot-list entry: a set label, a numeric id, a name and a pic string.
 */
package com.talreria.bobo.bean;

public class HotBean {
    private String set;
    /**
     * Unlike CallThemeBean's text id, this id is an int and reads 0 until it is set.
     */
    private int id;
    private String name;
    private String pic;

    public String getSet() {
        return set;
    }

    public void setSet(String set) {
        this.set = set;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
