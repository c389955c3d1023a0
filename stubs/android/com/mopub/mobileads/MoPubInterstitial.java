/*
 * Stand-in for the MoPub SDK's interstitial (MoPub is not served; see README), with only what
 * com.mopub.mobileads.MoPubInterstitialWrapper calls. An ad service, not rebuilt: every load is
 * answered, on the main thread, with NO_FILL; nothing is ever ready or shown.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.AdReport;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final InterstitialView interstitialView = new InterstitialView();
    private InterstitialAdListener listener;

    /**
     * Ignores both arguments; the real one keeps the activity and requests ads for the unit.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
                }
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
        listener = null;
    }

    InterstitialView getMoPubInterstitialView() {
        return interstitialView;
    }

    /** The view that would hold the ad. */
    static class InterstitialView {
        private final AdController adController = new AdController();

        AdController getAdViewController() {
            return adController;
        }
    }

    /** Holds the report of the last ad response; with no ad there is none. */
    static class AdController {
        AdReport getAdReport() {
            return null;
        }
    }
}
