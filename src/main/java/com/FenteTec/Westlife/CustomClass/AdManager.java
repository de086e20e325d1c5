/*
 * Creates and loads one interstitial on the first start call and shows it as soon as it has
 * loaded, unless the activity is finishing. An ad held back that way is shown on the next resume
 * call. adLoaded is the only link between the load callback and resume.
 */
package com.FenteTec.Westlife.CustomClass;

import android.app.Activity;

import com.FenteTec.Westlife.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Loads one interstitial when the screen starts and shows it once it has loaded.
 */
public class AdManager implements InterstitialAdListener {

    private Activity activity;
    private InterstitialAd interstitialAd;
    private boolean adLoaded = false;

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        // Later start calls do nothing, so a failed load is not retried.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_intrestitial));
            interstitialAd.loadAd();
            interstitialAd.setAdListener(this);
        }
    }

    // shows an ad that has loaded but is not shown yet
    public void resume() {
        showIfLoaded();
    }

    private void showIfLoaded() {
        // When the activity is finishing, the flag stays set and the ad is left for resume.
        if (adLoaded && !activity.isFinishing()) {
            // The flag is cleared before showing, so each loaded ad is shown once.
            adLoaded = false;
            interstitialAd.show();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        adLoaded = true;
        showIfLoaded();
    }

    /**
     * Errors leave adLoaded false, so nothing is shown.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
