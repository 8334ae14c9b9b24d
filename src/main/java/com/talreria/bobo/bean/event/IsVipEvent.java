package com.talreria.bobo.bean.event;

public class IsVipEvent {
    private int vipType;

    public IsVipEvent(int vipType) {
        this.vipType = vipType;
    }

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }
}
