// Part of the ad SDK stand-in (ads are not rebuilt here): the load behind AdView and InterstitialAd.
// It serves no ad; each load reports a failure to the listener then set, later on the main thread,
// as a real load reports.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class AdLoader {

    /** The error code a load reports when no ad is served. */
    private static final int ERROR_CODE_NO_FILL = 3;

    AdListener adListener;

    void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
