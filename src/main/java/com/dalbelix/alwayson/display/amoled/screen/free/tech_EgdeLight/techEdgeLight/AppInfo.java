/*
 * Holds what one row of the app list shows and edits: app name, package name, icon, an on/off
 * status and a pair of colors. AppListAdapter treats status 0 as off and any other value as on,
 * and treats a color of 0 as no saved color.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.tech_EgdeLight.techEdgeLight;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public int color1,color2;
    /**
     * Starts at 0, so a new AppInfo shows as switched off until setStatus gives it another value.
     */
    private int status = 0;
    private Drawable icon;
    private String packageName, appName;

    public int getColor1() {
        return color1;
    }

    public int getColor2() {
        return color2;
    }

    public int getStatus() {
        return status;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setColor1(int color1) {
        this.color1 = color1;
    }

    public void setColor2(int color2) {
        this.color2 = color2;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
