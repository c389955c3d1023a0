/*
 * Wraps a MoPub interstitial that registers itself as its own listener and forwards load, show,
 * click, dismiss and failure events to an AdListenerAdapter. The constructor accepts only an
 * adapter whose source is MOPUB and whose format is INTERSTITIAL. Bid and cost are parsed with
 * regexes from the raw response string of the controller's AdReport. Cost is either a fixed value
 * or the charge price minus a commission share. On load it can post the response to a dump
 * endpoint and passes the cost to notifyLoaded.
 */
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.AdReport;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AdErrorType;
import unnamed.AdEvent;
import unnamed.AdFormat;
import unnamed.AdListenerAdapter;
import unnamed.AdSource;
import unnamed.LogLevel;
import unnamed.Logger;
import unnamed.NetworkTools;

public class MoPubInterstitialWrapper extends MoPubInterstitial implements MoPubInterstitial.InterstitialAdListener {

    private static final String LOG_TAG = "MoPubInterstitialWrapper";
    /**
     * Group 2 is the numeric value after bid_price=; an empty match makes new BigDecimal throw
     * NumberFormatException, which is caught where the value is parsed.
     */
    private static final Pattern BID_PRICE_PATTERN = Pattern.compile(".*(bid_price=([0-9\\.]*)).*");
    /**
     * Same shape as the bid pattern, with group 2 holding the number after charge_price=.
     */
    private static final Pattern CHARGE_PRICE_PATTERN = Pattern.compile(".*(charge_price=([0-9\\.]*)).*");
    /**
     * The default commission takes 40% of the charge price.
     */
    private static final BigDecimal DEFAULT_COMMISSION = new BigDecimal("0.4");

    /**
     * When non-null, getCost returns this unchanged and the constructor forces the commission to
     * zero.
     */
    private BigDecimal fixedCost;

    // share of the charge price deducted from the cost
    private BigDecimal commissionRate = DEFAULT_COMMISSION;

    private AdListenerAdapter adListener;

    /**
     * No fixed cost and the default commission; the second argument is passed on as the ad unit
     * id.
     */
    public MoPubInterstitialWrapper(Activity activity, String keywords, AdListenerAdapter listener) {
        this(activity, keywords, listener, null, DEFAULT_COMMISSION);
    }

    public MoPubInterstitialWrapper(Activity activity, String adunitId, AdListenerAdapter listener,
                                    BigDecimal fixedCost,BigDecimal commissionRate) {
        super(activity, adunitId);

        // These checks run only after the superclass constructor, because the super call must come
        // first.
        if (listener.getAdSource() != AdSource.MOPUB) {
            throw new IllegalArgumentException("Mopub ad adapter is going to be initialized with wrong demand source: " + listener.getAdSource());
        }
        if (listener.getAdFormat() != AdFormat.INTERSTITIAL) {
            throw new IllegalArgumentException("Mopub Interstitial ad adapter is going to be "
                    + "initialized with wrong format: " + listener.getAdFormat());
        }

        this.fixedCost = fixedCost;
        // A null commission keeps the default of 0.4.
        if (commissionRate != null) {
            this.commissionRate = commissionRate;
        }
        // A fixed cost overrides any supplied commission rate.
        if (fixedCost != null) {
            this.commissionRate = BigDecimal.ZERO;
        }

        this.adListener = listener;

        // Registering this routes every MoPubInterstitial callback to the overrides below.
        setInterstitialAdListener(this);
    }

    /**
     * Returns null when the controller has no ad report, and callers treat that as a zero price.
     */
    private String getAdResponse() {
        AdReport adReport = getMoPubInterstitialView().getAdViewController().getAdReport();
        String response = null;
        if (adReport != null) {
            response = adReport.getResponseString();
        }
        return response;
    }

    public void destroyAdapter() {
        super.destroy();
    }

    /**
     * For a response containing bid_price=1.25 this returns 1.25; a null response or no match
     * returns zero.
     */
    public BigDecimal getBid() {
        BigDecimal bidPrice = BigDecimal.ZERO;
        String response = getAdResponse();
        if (response != null) {
            Matcher matcher = BID_PRICE_PATTERN.matcher(response);
            try {
                if (matcher.find()) {
                    bidPrice = new BigDecimal(matcher.group(2));
                }
            } catch (IllegalStateException | NumberFormatException ex) {
                Logger.errorMessage(LOG_TAG, "Couldn't match given response on bid price. Response: " + response);
            }
        }
        return bidPrice;
    }

    /**
     * With charge_price=2.50 and a commission of 0.4, the cost is 2.50 − 1.00 = 1.50; a missing
     * response or no match gives zero.
     */
    public BigDecimal getCost() {
        BigDecimal moPubAdCost;

        if (fixedCost != null) {
            moPubAdCost = fixedCost;
        } else {
            String response = getAdResponse();
            if (response != null) {
                Matcher matcher = CHARGE_PRICE_PATTERN.matcher(response);
                try {
                    if (matcher.find()) {
                        BigDecimal ourProfit = new BigDecimal(matcher.group(2));
                        moPubAdCost = ourProfit.subtract(ourProfit.multiply(commissionRate));
                    } else {
                        moPubAdCost = BigDecimal.ZERO;
                    }
                } catch (IllegalStateException | NumberFormatException ex) {
                    Logger.errorMessage(LOG_TAG, "Couldn't match given response on charge price. Response: " + response);

                    // On a parse failure the unparsable response is also posted to the dump
                    // endpoint before zero is returned.
                    Map<String, String> params = new HashMap<>();
                    params.put("title", "Couldn't match the following response on charge price");
                    params.put("body", response);

                    NetworkTools.sendPostRequest(NetworkTools.buildUrl("/dspdump/"), params);
                    moPubAdCost = BigDecimal.ZERO;
                }
            } else {
                moPubAdCost = BigDecimal.ZERO;
            }
        }
        return moPubAdCost;
    }

    public AdSource getDemandSource() {
        return AdSource.MOPUB;
    }

    public boolean isAdReady() {
        return isReady();
    }

    /**
     * The return value says whether an ad was already ready: false means a load was just started
     * and the listener was notified, not that loading failed.
     */
    public boolean loadAd() {
        boolean isAdReady = isAdReady();
        if (!isAdReady) {
            load();
            adListener.notifyLoadRequested();
        }
        return isAdReady;
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        Logger.debug(LOG_TAG, "Mopub interstitial ad clicked.");
        // Clicks are reported through notifyShown with a CLICK event, not through a separate
        // method.
        adListener.notifyShown(AdEvent.CLICK);
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        Logger.debug(LOG_TAG, "Mopub interstitial ad closed.");
        adListener.notifyClosed();
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        // NO_FILL is reported separately; every other code, including null, becomes a load-failed
        // error with the code's text.
        if (errorCode == MoPubErrorCode.NO_FILL) {
            adListener.notifyNoFill();
        } else {
            String message = "Failed to load MoPub interstitial ad. Error message: " + (errorCode != null ? errorCode.toString() : "");
            Logger.errorMessage(LOG_TAG, message);
            adListener.notifyErrorMessage(AdErrorType.ERROR_AD_LOAD_FAILED, message);
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        Logger.debug(LOG_TAG, "Mopub ad loaded.");
        // The cast assumes the callback came from a wrapper, which holds because this instance
        // registered itself; any other MoPubInterstitial would throw ClassCastException.
        String dspResponse = ((MoPubInterstitialWrapper) interstitial).getAdResponse();
        // The response is dumped only at debug or verbose log level, and it may be null.
        if (Logger.getLogLevel() == LogLevel.debug || Logger.getLogLevel() == LogLevel.verbose) {
            Logger.debug(LOG_TAG, "Received response from Mopub:\n" + dspResponse);
            Map<String, String> params = new HashMap<>();
            params.put("title", "DSP response received");
            params.put("body", dspResponse);

            NetworkTools.sendPostRequest(NetworkTools.buildUrl("/dspdump/"), params);
        }
        Logger.debug(LOG_TAG, "Received cost price: " + ((MoPubInterstitialWrapper) interstitial).getCost() +
                " bid price: " + ((MoPubInterstitialWrapper) interstitial).getBid());

        // getCost is evaluated again here and re-parses the response, so a parse failure triggers
        // its dump once more.
        adListener.notifyLoaded(((MoPubInterstitialWrapper) interstitial).getCost());
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        Logger.debug(LOG_TAG, "Mopub interstitial ad shown successfully.");
        // The impression is tracked before the listener hears COMPLETE.
        NetworkTools.trackImpression(adListener.getAdSource(), adListener.getAdFormat());
        adListener.notifyShown(AdEvent.COMPLETE);
    }

    public boolean showAd() {
        return show();
    }
}
