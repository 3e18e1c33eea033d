// Stand-in for Google Mobile Ads (not served here): an ad service, so this serves no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing, unlike the real call, which starts the ads SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
