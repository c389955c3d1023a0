/*
 * Stand-in for the Google Mobile Ads banner view (play-services-ads is not served; see README).
 * An ad service, not rebuilt: loadAd answers that there is no ad, so the banner stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // Logs even with the size or unit unset; the real loadAd throws then.
        Log.d("AdView", "no ad for unit " + adUnitId + " (" + adSize + ")");
    }
}
