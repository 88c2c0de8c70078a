// Stand-in for the ad service's listener: no ad network can be had here (see README).
package com.google.android.gms.ads;

/**
 * Told by {@link InterstitialAd} how loading its ad went.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
