package com.evvavo.kishorekumaroldsongs.Presenters.AppUtils;

/**
 * Flags the splash screen sets from the app configuration, and the preference keys it stores
 * them under.
 */
public class AppConstants {

    /**
     * Mutable statics that the splash screen sets. They go back to these defaults whenever the
     * process restarts.
     */
    public static boolean IS_AD_MOB = false;
    public static int ADS_LIMIT = 0;
    public static boolean IS_AD_SENSE = false;
    public static boolean IS_INFINITE_AD = false;

    /**
     * Back presses left on the main screen before the rating prompt shows instead of the
     * promotions dialog.
     */
    public static int PROMOTIONS_LIMIT = 3;
    public static boolean IS_PROMOTIONS_LIMIT_FULL = false;

    /**
     * The preference keys for the matching flags.
     */
    public static final String NATIVE_AD = "native_ad";
    public static final String NATIVE_AD_LIMIT = "native_ad_limit";
    public static final String FULL_ROW = "full_row";
}
