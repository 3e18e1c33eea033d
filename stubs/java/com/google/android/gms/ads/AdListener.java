// Stand-in for Google Mobile Ads (not served here): an ad service, so this serves no ad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
