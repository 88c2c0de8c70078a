// Stand-in for the ad service's full-screen ad: no ad network can be had here (see README).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * A full-screen ad for one ad unit. loadAd reports a loaded ad at once, and show() writes a log
 * line in place of showing one.
 */
public class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    private String adUnitId;
    private AdListener adListener;

    /**
     * The context is ignored here, whereas the library's InterstitialAd uses it to load and show
     * its ad.
     */
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public void show() {
        Log.i(TAG, "Interstitial for " + adUnitId + " shown");
    }
}
