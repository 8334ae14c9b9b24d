/*
 * A plain holder for one installed app's package name, label, icon and last update time. Each
 * getter returns what its setter stored, without checks. Objects read null and the time reads 0
 * until they are set.
 */
package com.talreria.bobo.bean;

import android.graphics.drawable.Drawable;

public class AppInfo {
    private String pkgName;
    private String appLabel;
    /**
     * The Drawable is held by reference, so a change to the icon object shows through this holder.
     */
    private Drawable appIcon;
    private long lastUpdateTime;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
