/*
 * Shows a VAST ad full screen in a VastPlayerView. onCreate reads the ad model, ad unit id,
 * request id and player orientation from intent extras and installs its own default
 * uncaught-exception handler, which onDestroy restores. It then either builds the layout or, when
 * the model is null, reports an error and finishes. Player callbacks look up the AdListenerAdapter
 * stored in ObjectRegistry under the request id, report the outcome and mark the ad unit's media
 * as delivered, then call closeAndFinish. Every lifecycle callback is logged and forwarded to the
 * matching static Evrivia hook.
 */
package ru.evrivia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import ru.evrivia.sdk.ui.VastPlayerView;

import unnamed.Ad;
import unnamed.AdConfig;
import unnamed.AdErrorType;
import unnamed.AdEvent;
import unnamed.AdListenerAdapter;
import unnamed.Evrivia;
import unnamed.MediaCache;
import unnamed.ObjectRegistry;
import unnamed.AdResult;
import unnamed.Logger;
import unnamed.PlayerListener;
import unnamed.UncaughtExceptionHandlerImpl;

public class FullScreenVideoActivity extends Activity implements VastPlayerView.Listener {

    private static final String LOG_TAG = "FullScreenVideoActivity";
    /**
     * Stays null when onCreate finds no ad model, because setUpLayout is then skipped.
     */
    VastPlayerView adView;
    private Ad vastModel = null;
    /**
     * Request id read from the intent; it is the ObjectRegistry key for the listener and the
     * prefix in log lines.
     */
    private Long storedAdId = null;
    private String adUnitId = null;
    /**
     * Falls back to 0 in onCreate when the extra is absent.
     */
    private Integer orientationMode;
    private Thread.UncaughtExceptionHandler exceptionHandler;
    private Thread.UncaughtExceptionHandler previousExceptionHandler;
    private RelativeLayout rootLayout;

    public static Long getStoredAdId(FullScreenVideoActivity o) {
        return o.storedAdId;
    }

    /**
     * The handler is built here but installed as the process default only in onCreate; the previous
     * default is restored in onDestroy.
     */
    public FullScreenVideoActivity(){
        exceptionHandler = new UncaughtExceptionHandlerImpl(this);
    }

    /**
     * requestWindowFeature must run before content is set, so onCreate calls this before
     * setUpLayout.
     */
    private void configureWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
    }

    private void setUpLayout() {
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams
                .MATCH_PARENT);
        rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(rootLayoutParams);
        rootLayout.setPadding(0, 0, 0, 0);
        rootLayout.setBackgroundColor(Color.BLACK);
        // The activity is passed both as the Context and as the player's listener.
        adView = new VastPlayerView(this, this, adUnitId, true, vastModel, orientationMode, 223, "fullscreen", storedAdId);

        final RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The player wraps its content and is centred vertically on a black background.
        adViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        rootLayout.addView(adView, adViewLayoutParams);
        setContentView(rootLayout);
    }

    /**
     * Pauses the player, flushes logs and removes the registry entry before finishing, so later
     * callbacks for this request find no listener.
     */
    private void closeAndFinish() {
        if (adView != null) {
            adView.processPauseSteps(false);
        }
        Logger.sendLogs(false);
        ObjectRegistry.remove(storedAdId);
        finish();
    }

    @Override
    public void onScreenSizeChanged() {
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        adView.refreshScreenUI(metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    public void onAdEvent(AdEvent evt) {
        Logger.debug(LOG_TAG, Logger.formatRequestId(storedAdId) + "Releasing storedADid for adunit: " + adUnitId);
        MediaCache.onAdDelivered(adUnitId);
        // The listener is notified only while its registry entry still exists; the rest of the
        // cleanup runs regardless.
        if (ObjectRegistry.contains(storedAdId)) {
            AdListenerAdapter adListener = ObjectRegistry.get(storedAdId);
            // Only COMPLETE and CLOSE are forwarded; other events skip the switch and just close
            // the activity.
            switch (evt) {
                case COMPLETE: adListener.notifyShown(AdEvent.COMPLETE); break;
                case CLOSE: adListener.notifyClosed(); break;
            }
        }

        // The completion step runs before closeAndFinish pauses the player.
        if (AdEvent.COMPLETE == evt && adView != null) {
            adView.processVideoCompleted();
        }
        closeAndFinish();
    }

    @Override
    public void onAdError(AdErrorType type, String message, Throwable e) {
        // The listener is notified first because closeAndFinish removes the registry entry.
        if (ObjectRegistry.contains(storedAdId)) {
            AdListenerAdapter adListener = ObjectRegistry.get(storedAdId);
            adListener.notifyErrorMessage(type, message);
        }

        MediaCache.onAdDelivered(adUnitId);
        // Logs are sent with true on the error path, and closeAndFinish then sends them again with
        // false.
        Logger.sendLogs(true);
        closeAndFinish();
    }

    @Override
    public void onAdResult(AdResult adResult) {

    }

    @Override
    public void onAdStarted() {

    }

    @Override
    public void onAdPaused() {

    }

    @Override
    public void onAdResumed() {

    }

    /**
     * Tells the player that back should close the ad.
     */
    @Override
    public boolean shouldCloseOnBack() {
        return true;
    }

    /**
     * Does not call super, so pressing back does not finish the activity through this method; it
     * only logs.
     */
    @Override
    public void onBackPressed() {
        Logger.verbose(LOG_TAG, Logger.formatRequestId(storedAdId) + "entered onBackPressed");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-lays out the player for the new display size, the same way onScreenSizeChanged does.
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        adView.refreshScreenUI(metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent vastActivityIntent = getIntent();
        // Each extra is cast from a Serializable, and an absent extra yields null.
        this.vastModel = (Ad) vastActivityIntent.getSerializableExtra(AdConfig.vastModelExtra);
        this.adUnitId = (String) vastActivityIntent.getSerializableExtra(AdConfig.adUnitIdExtra);
        this.storedAdId = (Long) vastActivityIntent.getSerializableExtra(AdConfig.requestIdExtra);
        this.orientationMode = (Integer) vastActivityIntent.getSerializableExtra(AdConfig.playerPositionExtra);

        Logger.verbose(LOG_TAG, Logger.formatRequestId(storedAdId) + "in onCreate");
        // The current default handler is saved before being replaced so that onDestroy can put it
        // back.
        previousExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);

        int currentOrientation = this.getResources().getConfiguration().orientation;
        Logger.debug(LOG_TAG, Logger.formatRequestId(storedAdId) + "currentOrientation:" + currentOrientation);

        if (this.orientationMode == null) {
            this.orientationMode = 0;
        }

        // A null model reports ERROR_VIDEO_PLAYBACK when a listener is registered and closes
        // without building any UI, leaving adView null.
        if (null == vastModel) {
            String errorMessage = Logger.formatRequestId(storedAdId) + "vastModel is not ready. Stopping activity...";
            Logger.errorMessage(LOG_TAG, errorMessage);

            if (ObjectRegistry.contains(storedAdId)) {
                AdListenerAdapter adListener = ObjectRegistry.get(storedAdId);
                adListener.notifyErrorMessage(AdErrorType.ERROR_VIDEO_PLAYBACK,  "Given vastModel is null or not valid");
            }
            closeAndFinish();
        } else {
            configureWindow();
            setUpLayout();
        }

        // Reached on both paths, including after finish() has been requested.
        Evrivia.onCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.verbose(LOG_TAG, Logger.formatRequestId(storedAdId) + "Activity (--LIFE CYCLE--). Entered on onDestroy");
        // Puts back the handler saved in onCreate.
        Thread.setDefaultUncaughtExceptionHandler(previousExceptionHandler);
        Evrivia.onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.verbose(LOG_TAG, Logger.formatRequestId(storedAdId) + "Activity (--LIFE CYCLE--). Entered on onPause");
        Evrivia.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.verbose(LOG_TAG, Logger.formatRequestId(storedAdId) + "Activity (--LIFE CYCLE--). Entered on onRestart");
        Evrivia.onRestart(this);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        Logger.verbose(LOG_TAG, Logger.formatRequestId(storedAdId) + "Activity (--LIFE CYCLE--). Entered on onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.verbose(LOG_TAG, Logger.formatRequestId(storedAdId) + "Activity (--LIFE CYCLE--). Entered on onResume");
        Evrivia.onResume(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Logger.verbose(LOG_TAG, Logger.formatRequestId(storedAdId) + "Activity (--LIFE CYCLE--). Entered on onSaveInstanceState ");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.verbose(LOG_TAG, Logger.formatRequestId(storedAdId) + "Activity (--LIFE CYCLE--). Entered onStart");
        Evrivia.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.verbose(LOG_TAG, Logger.formatRequestId(storedAdId) + "Activity (--LIFE CYCLE--). Entered on onStop");
        Evrivia.onStop(this);
    }
}
