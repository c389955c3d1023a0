/*
 * Ties a native ad view's tracker to the hosting activity's lifecycle. Pause and back press pause
 * the tracker. Resume and restart resume it only when autoplay is on. Destroy tears down the whole
 * native view. Events that are not overridden fall through to the empty base callbacks.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;

import ru.evrivia.sdk.nativead.EvriviaNativeView;

/**
 * Listen the native view's lifecycle and subscribe to it's actions
 */
public class NativeViewLifecycleListener extends ActivityLifecycleCallbacks {

    final EvriviaNativeView nativeView;

    public NativeViewLifecycleListener(EvriviaNativeView nativeView, Activity activity) {
        super(activity);
        this.nativeView = nativeView;
    }

    @Override
    public void onPause(@NonNull Activity activity) {
        Logger.verbose("EvriviaNativeView", "Lifecycle event onPause received in EvriviaNativeView");
        EvriviaNativeView.getTracker(nativeView).pause();
    }

    @Override
    public void onResume(@NonNull Activity activity) {
        Logger.verbose("EvriviaNativeView", "Lifecycle event onResume received in EvriviaNativeView autoPlay=" + EvriviaNativeView.isAutoPlay(nativeView));
        // Without autoplay the tracker stays paused after onPause until something else resumes it.
        if (EvriviaNativeView.isAutoPlay(nativeView)) {
            EvriviaNativeView.getTracker(nativeView).resume();
        }
    }

    @Override
    public void onRestart(@NonNull Activity activity) {
        Logger.verbose("EvriviaNativeView", "Lifecycle event onRestart received in EvriviaNativeView autoPlay=" + EvriviaNativeView.isAutoPlay(nativeView));
        // Restart follows the same autoplay rule as resume.
        if (EvriviaNativeView.isAutoPlay(nativeView)) {
            EvriviaNativeView.getTracker(nativeView).resume();
        }
    }

    @Override
    public void onDestroy(@NonNull Activity activity) {
        Logger.verbose("EvriviaNativeView", "Lifecycle event onDestroy received in EvriviaNativeView");
        // Destroys the whole native view rather than only pausing its tracker.
        this.nativeView.destroy();
    }

    @Override
    public void onBackPressed(@NonNull Activity activity) {
        Logger.verbose("EvriviaNativeView", "Lifecycle event onBackPressed received in EvriviaNativeView");
        // A back press pauses tracking the same way onPause does.
        EvriviaNativeView.getTracker(nativeView).pause();
    }
}
