// Stand-in for the ad SDK's banner view (ads are not rebuilt here): it serves no ad and stays empty;
// each load reports a failure to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final AdLoader loader = new AdLoader();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        loader.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loader.load();
    }
}
