package com.evvavo.kishorekumaroldsongs.Models;

/**
 * A promoted app: the name the promotions dialog shows and the package whose store page a tap
 * opens.
 */
public class PromotionsInfo {

    private String name;
    /**
     * A tap on the row appends this unchanged to the store's details address.
     */
    private String package_name;

    public String getName() {
        return name;
    }

    public String getPackage_name() {
        return package_name;
    }
}
