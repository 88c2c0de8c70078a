/*
 * Opening the wallpaper's settings shows a toast, asks a store app to open a listing, and closes
 * the activity. It then posts a task that requests an interstitial ad and shows it once loaded.
 * The handler holds that task until it runs, so onDestroy removes it if it is still queued.
 */
package chris.cooper.hearts;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class LiveWallpaperSettings extends PreferenceActivity {
    private InterstitialAd interstitial;
    private Context currentContext;
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private Handler customHandler = new Handler();

    public static boolean isStartedAds = false;

    /**
     * The listener is set before loadAd, so a successful load calls show; a failed load is ignored
     * and nothing appears.
     */
    private Runnable loadInterstitial = new Runnable() {

        public void run() {
            interstitial = new InterstitialAd(currentContext);
            interstitial.setAdUnitId(AD_UNIT_ID);


            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitial.show();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });


                interstitial.loadAd(new AdRequest.Builder().build());

        }
    };
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Toast.makeText(this, R.string.settings, Toast.LENGTH_LONG).show();

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=example.wallpaper.hearts.full")));
        } catch (ActivityNotFoundException e) {
            // No store app is installed, so no listing opens; the toast and the ad still show.
        }
        finish();
        // This must be set before the post below, since the runnable builds the ad from
        // currentContext.
        currentContext = LiveWallpaperSettings.this;

        // A zero delay still defers the ad work until after onCreate returns.
        customHandler.postDelayed(loadInterstitial, 0);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        customHandler.removeCallbacks(loadInterstitial);


    }
}
