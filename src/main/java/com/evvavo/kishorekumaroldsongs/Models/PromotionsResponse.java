package com.evvavo.kishorekumaroldsongs.Models;

import java.util.List;

/**
 * Body of the backend's /apis/promotions answer: a status flag and the promoted apps.
 */
public class PromotionsResponse {

    private boolean status;
    /**
     * Null when the data key is absent. PromotionsAdapter reads its size without a check.
     */
    private List<PromotionsInfo> data;

    public boolean isStatus() {
        return status;
    }

    public List<PromotionsInfo> getData() {
        return data;
    }
}
