/*
 * Holds one interstitial ad in a static field, starts loading it on construction, and throttles ad
 * showing to once per 40 seconds through a static deadline shared by every instance.
 */
package com.ellabex.eyesonscreenprank.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ellabex.eyesonscreenprank.utils.Common;

public class AdmobManager {

    private static InterstitialAd interstitialAd;
    private static long timeoutTime = 0;

    public AdmobManager(Context context) {

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(Common.INTRESTITIAL_AD_PUB_ID);
        requestNewInterstitial();
    }

    public void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }


    public InterstitialAd getAd() {
        return interstitialAd;
    }

    public boolean adAvailable() {
        boolean available = false;
        // return the time from the last reset plus 40 sec (40000 millisec) in the future
        // (this is the point we show ads)
        long now = System.currentTimeMillis();
        // Example: at now = 1000 the deadline 0 has passed, so the method returns true and sets
        // the deadline to 41000. At 30000 it returns false, and from 41000 on it returns true
        // again.
        if (now >= timeoutTime) {
            timeoutTime = now + 40000;
            available = true;
        }
        return available;
    }

    /**
     * Makes the next adAvailable call return true no matter when the last one did.
     */
    public void resetTimer() {
        timeoutTime = 0;
    }

}
