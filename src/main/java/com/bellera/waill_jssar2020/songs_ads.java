/*
 * A plain holder whose three values are fixed by the constructor and read back through the
 * getters. Nothing is checked, so a null name or package passes through unchanged.
 */
package com.bellera.waill_jssar2020;

/**
 * One promoted app of the exit dialog: its name, icon resource id and package name.
 */
public class songs_ads {
    private String app_name;
    private int app_icon_id;
    private String app_packageName;

    public songs_ads(String app_name, int app_icon_id, String app_packageName) {
        this.app_name = app_name;
        this.app_icon_id = app_icon_id;
        this.app_packageName = app_packageName;
    }

    public String getApp_name() {
        return app_name;
    }

    public int getApp_icon_id() {
        return app_icon_id;
    }

    public String getApp_packageName() {
        return app_packageName;
    }
}
