/*
 * Wires one ad unit's cached VAST ad into a feed. load() and play() call show() once MediaCache
 * holds the ad, and show() builds the single VastPlayerView and adds it as a full-size child.
 * After that, the VisibilityTracker drives playback through onVisibilityChanged. NativeAdListener
 * passes the player's events on to the app's AdListener and calls show() when a requested ad
 * finishes loading, so a request made by load() also ends in show(). The static accessors let the
 * playback listener and the lifecycle observers read this view's state, and updatePlaybackState
 * lets them set stopped and completed. destroy() releases the tracker and the player and removes
 * both registrations from the shared ActivityLifecycleDispatcher.
 */
package ru.evrivia.sdk.nativead;

import android.app.Activity;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.List;

import ru.evrivia.sdk.ui.VastPlayerView;
import unnamed.ActivityLifecycleDispatcher;
import unnamed.Ad;
import unnamed.AdErrorType;
import unnamed.AdEvent;
import unnamed.AdFormat;
import unnamed.AdListener;
import unnamed.AdListenerAdapter;
import unnamed.ScreenSide;
import unnamed.AdSource;
import unnamed.Logger;
import unnamed.MediaCache;
import unnamed.NativeViewLifecycleListener;
import unnamed.NativeViewPlaybackListener;
import unnamed.VastAdLoader;
import unnamed.VastPlayerLifecycleObserver;
import unnamed.VisibilityListener;
import unnamed.VisibilityTracker;

/**
 * The in-feed video ad: shows the ad unit's cached VAST ad in a VastPlayerView that plays muted
 * while at least half of this view is on screen, and pauses otherwise. The host calls load() once to
 * load and show the ad, play() when the view's page is the current one and pause() when it is not.
 */
public class EvriviaNativeView extends FrameLayout implements VisibilityListener {

    /**
     * Passed to the VisibilityTracker as the minimum visible percentage at which the view counts
     * as visible.
     */
    private static final int MIN_VISIBLE_PERCENT = 50;
    /**
     * Passed to VastPlayerView as its layoutType, which the player writes to its creation log.
     */
    private static final int LAYOUT_TYPE = 222;

    /**
     * show() and registerPlayerView do nothing once this reference has been cleared.
     */
    public WeakReference activityRef;
    private final String adUnitId;
    private final boolean autoPlay;
    private final NativeAdListener adListener;
    private final VisibilityTracker tracker;
    private final NativeViewLifecycleListener lifecycleListener;
    /**
     * Created at most once, by show(), and null until the ad is cached and shown; pause(),
     * destroy() and onVisibilityChanged all check for null.
     */
    private VastPlayerView playerView;
    /**
     * Created in show() together with the player; onVisibilityChanged calls its start() the first
     * time the view becomes visible.
     */
    private NativeViewPlaybackListener playbackListener;
    /**
     * Set by the first successful registerPlayerView call and unregistered in destroy().
     */
    private VastPlayerLifecycleObserver playerObserver;
    private String videoSource;
    /**
     * Set by the first visible callback after show(); after that, a visible callback resumes
     * playback instead of starting it.
     */
    private boolean started;
    /**
     * In-feed playback is over: the ad was clicked, completed or went full screen.
     */
    private boolean stopped;
    /**
     * Set through updatePlaybackState; isFullScreenEnabled returns its negation.
     */
    private boolean completed;

    /**
     * @param listener told of the ad's events; may be null
     * @param autoPlay whether playback starts and resumes by itself when the view shows
     */
    public EvriviaNativeView(Activity activity, String adUnitId, AdListener listener, boolean autoPlay) {
        super(activity);
        this.activityRef = new WeakReference(activity);
        this.adUnitId = adUnitId;
        this.autoPlay = autoPlay;
        this.adListener = new NativeAdListener(this, listener, activity);
        this.tracker = new VisibilityTracker(activity, MIN_VISIBLE_PERCENT);
        this.tracker.setListener(this);
        this.lifecycleListener = new NativeViewLifecycleListener(this, activity);
        // The only place this registration is undone is destroy(), so each view must be paired
        // with a destroy() call.
        ActivityLifecycleDispatcher.getInstance().register(lifecycleListener);
    }

    /**
     * Loads: shows the ad when its media is cached, else requests it and shows it once loaded.
     */
    public void load() {
        // A cached ad is shown at once. Otherwise the request is given adListener, whose
        // notifyAdLoaded override calls show() once the ad is ready.
        if (MediaCache.isAdReady(adUnitId)) {
            show();
        } else {
            VastAdLoader.getInstance().requestAd(adUnitId, adListener);
        }
    }

    /**
     * Plays: visibility may start or resume the video again.
     */
    public void play() {
        // show() returns early once a player exists, so repeated play() calls never create a
        // second player.
        if (MediaCache.isAdReady(adUnitId)) {
            show();
        }
        // Resuming the tracker lets visibility changes start or resume playback again after
        // pause().
        tracker.resume();
        invalidate();
    }

    /**
     * Pauses the video; visibility no longer resumes it until play().
     */
    public void pause() {
        // The tracker is paused first, so a visibility callback cannot resume the video right
        // after this pause.
        tracker.pause();
        if (playerView != null) {
            // false marks this as a host pause, which a lifecycle resume does not undo.
            playerView.processPauseSteps(false);
        }
    }

    public void destroy() {
        Logger.verbose("EvriviaNativeView", "Destroying native view of adUnit: " + adUnitId);
        // The tracker is stopped first, then the player is destroyed, then both lifecycle
        // registrations are removed; destroyPlayer ignores any later call.
        tracker.destroy();
        if (playerView != null) {
            VastPlayerView.destroyPlayer(playerView);
        }
        if (playerObserver != null) {
            ActivityLifecycleDispatcher.getInstance().unregister(playerObserver);
        }
        ActivityLifecycleDispatcher.getInstance().unregister(lifecycleListener);
    }

    private void show() {
        Activity activity = (Activity) activityRef.get();
        // Returns early when a player already exists or the activity is gone, so calls from
        // load(), play() and notifyAdLoaded create at most one player.
        if (playerView != null || activity == null) {
            return;
        }
        Ad ad = MediaCache.getAd(adUnitId);
        // Callers reach this point only after isAdReady returned true for this ad unit. The path
        // is kept for getVideoSource.
        videoSource = MediaCache.getCachedFile(ad.getMediaId()).getFile().getAbsolutePath();
        Logger.info("EvriviaNativeView", "Showing the ad of adUnit: " + adUnitId + " media: " + videoSource);
        // fullScreen is false and no Listener is passed, so the player does not start itself and
        // waits for the playback listener set below; start position 0 plays from the beginning.
        playerView = new VastPlayerView(activity, null, adUnitId, false, ad, 0, LAYOUT_TYPE, "native",
                MediaCache.getPendingMediaId(adUnitId));
        // The player shares this view's NativeAdListener, so the player's events reach the app's
        // AdListener.
        playerView.adListener = adListener;
        playbackListener = new NativeViewPlaybackListener(this, ad);
        playerView.setPlayerListener(playbackListener);
        addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Tracking begins only here, so visibility callbacks start arriving once a player and a
        // playback listener exist.
        tracker.track(this);
    }

    @Override
    public void onVisibilityChanged(List visibleViews, List hiddenViews) {
        // Ignored before show() and after in-feed playback has stopped, so scrolling a clicked or
        // completed ad back into view does not restart it.
        if (playerView == null || stopped) {
            return;
        }
        // Example: the first time half of this view is on screen, started is set and the playback
        // listener starts the video. Scrolling it out pauses the video, and scrolling it back in
        // resumes it from the same point.
        if (!visibleViews.isEmpty()) {
            if (!started) {
                started = true;
                playbackListener.start();
            } else {
                playerView.processResumeSteps(false);
            }
        } else {
            playerView.processPauseSteps(false);
        }
    }

    public static VisibilityTracker getTracker(EvriviaNativeView view) {
        return view.tracker;
    }

    public static boolean isAutoPlay(EvriviaNativeView view) {
        return view.autoPlay;
    }

    public static VastPlayerView getPlayerView(EvriviaNativeView view) {
        return view.playerView;
    }

    /**
     * Lets the activity's lifecycle pause, resume and destroy the player.
     */
    public static void registerPlayerView(EvriviaNativeView view, VastPlayerView playerView) {
        Activity activity = (Activity) view.activityRef.get();
        // Only the first call registers an observer. Later calls, and calls made after the
        // activity is gone, change nothing.
        if (view.playerObserver == null && activity != null) {
            view.playerObserver = new VastPlayerLifecycleObserver(playerView, activity);
            ActivityLifecycleDispatcher.getInstance().register(view.playerObserver);
        }
    }

    public static String getVideoSource(EvriviaNativeView view) {
        return view.videoSource;
    }

    /**
     * @return whether the video plays muted: in feed it does, until the user touches it.
     */
    public static boolean isMuted(EvriviaNativeView view) {
        // Returns true for every view; the view argument is not read.
        return true;
    }

    public static NativeAdListener getAdListener(EvriviaNativeView view) {
        return view.adListener;
    }

    /**
     * @param stopped   in-feed playback is over, so the video stays paused
     * @param completed the ad ended, so it no longer goes full screen
     */
    public static void updatePlaybackState(EvriviaNativeView view, boolean stopped, boolean completed) {
        // Both flags are overwritten on each call, so passing false clears an earlier stop.
        view.stopped = stopped;
        view.completed = completed;
        // A stop pauses the video at once as a non-system pause, and onVisibilityChanged then
        // ignores any later visibility change.
        if (stopped && view.playerView != null) {
            view.playerView.processPauseSteps(false);
        }
    }

    public static String getAdUnitId(EvriviaNativeView view) {
        return view.adUnitId;
    }

    public static boolean isFullScreenEnabled(EvriviaNativeView view) {
        // True until updatePlaybackState reports the ad as completed.
        return !view.completed;
    }

    /**
     * The native view's ad listener: the player's events reach the app's AdListener through it,
     * and a loaded ad is shown.
     */
    public static class NativeAdListener extends AdListenerAdapter {
        final EvriviaNativeView nativeView;

        NativeAdListener(EvriviaNativeView nativeView, AdListener listener, Activity activity) {
            // The base adapter is built for this ad unit as an Evrivia-network native ad, on the
            // same activity as the view.
            super(listener, AdSource.EVRIVIA_NETWORK, AdFormat.NATIVE, nativeView.adUnitId, activity);
            this.nativeView = nativeView;
        }

        public void onAdEvent(AdEvent event) {
            notifyShown(event);
        }

        public void onAdError(AdErrorType type, String message) {
            notifyErrorMessage(type, message);
        }

        /**
         * A position report counts as a load: it goes through notifyAdLoaded, which may show the
         * ad.
         */
        public void onAdPosition(ScreenSide position) {
            notifyAdLoaded(position);
        }

        @Override
        public void notifyAdLoaded(ScreenSide side) {
            // The app is notified by the base adapter first. The ad is then shown only if its
            // media is cached, and show() ignores repeated calls.
            super.notifyAdLoaded(side);
            if (MediaCache.isAdReady(nativeView.adUnitId)) {
                nativeView.show();
            }
        }
    }
}
