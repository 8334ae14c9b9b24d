/*
 * Carries one package name, fixed in the constructor; no setter exists, so it can't change
 * afterwards.
 */
package com.talreria.bobo.bean.event;

public class UninstallEvent {
    private String packageName;

    public UninstallEvent(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
