/*
 * Passes player events to a native ad view. Start registers and plays the view's player.
 * Completion and errors go to the view's ad listener and flush logs, and position changes are
 * relayed. A full-screen request hands the ad, its unit id, the current position and a pending
 * media id to FullScreenVideoActivity. Pause and resume drive the view's tracker, and the view
 * decides autoplay.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import ru.evrivia.sdk.activity.FullScreenVideoActivity;
import ru.evrivia.sdk.nativead.EvriviaNativeView;

/**
 * Video playback listener for evrivia native video view
 */
public class NativeViewPlaybackListener implements PlayerListener {

    final EvriviaNativeView nativeView;
    final Ad adData;

    public NativeViewPlaybackListener(EvriviaNativeView nativeView, Ad adData) {
        this.nativeView = nativeView;
        this.adData = adData;
    }

    @Override
    public void start() {
        // Registers the player view with the native view before playback, then plays the view's
        // video source with its current mute setting.
        EvriviaNativeView.registerPlayerView(nativeView, EvriviaNativeView.getPlayerView(nativeView));
        EvriviaNativeView.getPlayerView(nativeView).play(EvriviaNativeView.getVideoSource(nativeView), EvriviaNativeView.isMuted(nativeView));
    }

    @Override
    public void onComplete(AdEvent status) {
        Logger.debug("EvriviaNativeView", "onComplete receibed with status: " + status);
        // A CLOSE status is rejected with an exception before any listener is told about it.
        if (AdEvent.CLOSE == status) {
            throw new IllegalStateException("Close action shouldn't be invoked in native format.");
        }
        // Only a COMPLETE status notifies the player view, and only when one is attached.
        if (AdEvent.COMPLETE == status && EvriviaNativeView.getPlayerView(nativeView) != null) {
            EvriviaNativeView.getPlayerView(nativeView).onVideoComplete();
        }
        EvriviaNativeView.getAdListener(nativeView).onAdEvent(status);
        EvriviaNativeView.updatePlaybackState(nativeView, true, true);
        Logger.sendLogs(false);
        // Tracking is paused after every completion that gets this far, whatever its status.
        EvriviaNativeView.getTracker(nativeView).pause();
    }

    /**
     * On error the unit is marked delivered in MediaCache and the view is set to GONE, so it takes no
     * layout space.
     */
    @Override
    public void onError(AdErrorType adErrorType, String description, Throwable reason) {
        EvriviaNativeView.getAdListener(nativeView).onAdError(adErrorType, description);
        // Unlike onComplete, logs are sent here with true.
        Logger.sendLogs(true);
        MediaCache.onAdDelivered(EvriviaNativeView.getAdUnitId(nativeView));
        nativeView.setVisibility(View.GONE);
    }

    @Override
    public void onPosition(ScreenSide side) {
        EvriviaNativeView.getAdListener(nativeView).onAdPosition(side);
    }

    @Override
    public void onFullScreen() {
        // When full screen is disabled, the request is ignored.
        if (EvriviaNativeView.isFullScreenEnabled(nativeView)) {
            Intent intent = new Intent(((Activity) nativeView.activityRef.get()).getApplicationContext(), FullScreenVideoActivity.class);
            // The intent carries the ad model and unit id, so the full-screen activity receives
            // the same ad and unit.
            intent.putExtra(AdConfig.vastModelExtra, adData);
            intent.putExtra(AdConfig.adUnitIdExtra, EvriviaNativeView.getAdUnitId(nativeView));

            // Hand the playback position over to the full-screen activity
            intent.putExtra(AdConfig.playerPositionExtra, EvriviaNativeView.getPlayerView(nativeView).getCurrentVideoPosition());
            // The same pending media id is both this extra and the ObjectRegistry key, so the listener
            // is registered under the id the activity receives.
            intent.putExtra(AdConfig.requestIdExtra, MediaCache.getPendingMediaId(EvriviaNativeView.getAdUnitId(nativeView)));
            ObjectRegistry.put(MediaCache.getPendingMediaId(EvriviaNativeView.getAdUnitId(nativeView)), EvriviaNativeView.getAdListener(nativeView));

            EvriviaNativeView.updatePlaybackState(nativeView, true, false);
            MediaCache.recordDeliveryTime(EvriviaNativeView.getAdUnitId(nativeView));
            ((Activity) nativeView.activityRef.get()).startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        // Player pause and resume map directly onto the view's tracker.
        EvriviaNativeView.getTracker(nativeView).pause();
    }

    @Override
    public void onResume() {
        EvriviaNativeView.getTracker(nativeView).resume();
    }

    @Override
    public boolean isAutoPlay() {
        // The native view decides autoplay, not this listener.
        return EvriviaNativeView.isAutoPlay(nativeView);
    }
}
