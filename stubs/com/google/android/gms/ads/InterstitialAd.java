// Stand-in for the ad SDK's InterstitialAd (ads are not rebuilt here): it serves no ad, so
// isLoaded() stays false and each load reports a failure to its listener.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private final AdLoader loader = new AdLoader();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        loader.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loader.load();
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
