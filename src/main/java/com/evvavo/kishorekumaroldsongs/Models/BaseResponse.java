package com.evvavo.kishorekumaroldsongs.Models;

/**
 * Body of the backend's /apis/packages answer: a status flag and the app's configuration.
 */
public class BaseResponse {

    /**
     * Both stay at their defaults, false and null, when the answer lacks the keys.
     */
    private boolean status;
    private AppInfo data;

    public boolean isStatus() {
        return status;
    }

    public AppInfo getData() {
        return data;
    }
}
