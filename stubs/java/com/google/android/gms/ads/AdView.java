// Stand-in for Google Mobile Ads (not served here): an ad service, so this banner stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Requests nothing, unlike the real banner, which fetches and shows an ad.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
