/*
 * Read-only view of the backend's app configuration: the JSON converter fills the private fields
 * directly, nothing here changes them afterwards, and BaseResponse carries one instance as its
 * data.
 */
package com.evvavo.kishorekumaroldsongs.Models;

import java.util.List;

/**
 * The app's configuration as the backend sends it: ad and promotion switches and the video
 * categories. Field names follow the backend's JSON keys.
 */
public class AppInfo {

    private int id;
    private String description;
    private boolean native_ad;
    private int native_ad_limit;
    private boolean full_row;
    private boolean ad_mob_status;
    private int ad_mob_limit;
    private boolean ad_sense;
    private boolean package_status;
    private boolean disable_app;
    private String disable_app_redirect_package;
    /**
     * Left null when the answer lacks the key, since the JSON converter leaves absent fields at
     * their defaults.
     */
    private List<AppVideoInfo> video_apps;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public boolean isNative_ad() {
        return native_ad;
    }

    public int getNative_ad_limit() {
        return native_ad_limit;
    }

    public boolean isFull_row() {
        return full_row;
    }

    public boolean isAd_mob_status() {
        return ad_mob_status;
    }

    public int getAd_mob_limit() {
        return ad_mob_limit;
    }

    public boolean isAd_sense() {
        return ad_sense;
    }

    public boolean isPackage_status() {
        return package_status;
    }

    public boolean isDisable_app() {
        return disable_app;
    }

    public String getDisable_app_redirect_package() {
        return disable_app_redirect_package;
    }

    /**
     * Returns the stored list itself, so changes a caller makes also show up in this object.
     */
    public List<AppVideoInfo> getVideo_apps() {
        return video_apps;
    }
}
