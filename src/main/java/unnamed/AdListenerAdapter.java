/*
 * Holds a client listener together with the ad source, format and unit id of one request, and
 * turns each SDK event into a notifier Runnable handed to the activity's runOnUiThread. Every
 * notify method follows the same order: check the listener, log, resolve the weak activity
 * reference, then pass this adapter and the event data to a notifier object. notifyError and
 * notifyLoadRequested only reshape their input and delegate to notifyErrorMessage and
 * notifyPostponed.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

/**
 * Wraps an AdListener and posts each callback to the activity's UI thread.
 */
public class AdListenerAdapter {
    /**
     * May be null, in which case no notify method logs or posts anything.
     */
    AdListener listener;
    AdSource adSource;
    AdFormat adFormat;
    String adUnitId;
    /**
     * Weak reference so the activity is not kept alive. Once it is collected, notifications are
     * silently dropped.
     */
    WeakReference activityRef;

    public AdListenerAdapter(AdListener listener, AdSource adSource, AdFormat adFormat,
            String adUnitId, Activity ac) {
        this.listener = listener;
        this.adSource = adSource;
        this.adFormat = adFormat;
        this.adUnitId = adUnitId;
        // A raw WeakReference, so each notify method casts its get() result back to Activity.
        activityRef = new WeakReference(ac);
    }


    /**
     * @return The ad network details used for this request.
     */
    public AdSource getAdSource() {
        return adSource;
    }

    /**
     * Every notify method does nothing when there is no listener or the activity is gone, and runs
     * the callback asynchronously otherwise.
     */
    public void notifyMediaLoading(final String message) {
        if (listener != null) {
            Logger.verbose("AdListenerAdapter", "Sending onMediaLoading to listener");
            // runOnUiThread runs the notifier at once when called on the UI thread and posts it to
            // the main thread otherwise, so callers on any thread reach the listener on the UI
            // thread.
            Activity activity = (Activity) activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new MediaLoadingNotifier(this, message));
            }
        }
    }

    public void notifyLoaded(final BigDecimal price) {
        if (listener != null) {
            Logger.verbose("AdListenerAdapter", "sending ready to the listener");
            Activity activity = (Activity) activityRef.get();
            if (activity != null) {
                // The price goes to the notifier unchanged; a null price is not checked here.
                activity.runOnUiThread(new ReadyNotifier(this, price));
            }
        }
    }

    public void notifyShown(final AdEvent event) {
        if (listener != null) {
            Logger.verbose("AdListenerAdapter", "Sending onShown to listener");
            Activity ac = (Activity) activityRef.get();
            if (ac != null) {
                ac.runOnUiThread(new ShownNotifier(this, event));
            }
        }
    }

    public void notifyError(AdErrorType errorType) {
        // The message is "Error Message: " followed by the error type's toString.
        notifyErrorMessage(errorType, "Error Message: " + errorType.toString());
    }

    /**
     * Reaches the client as onNotShown.
     */
    public void notifyErrorMessage(final AdErrorType errorType, final String message) {
        // The log line is written whenever a listener exists, even if the activity has since been
        // collected and nothing gets posted.
        if (listener != null) {
            Logger.verbose("AdListenerAdapter", "Sending onNotShow to listener");
            Activity ac = (Activity) activityRef.get();
            if (ac != null) {
                ac.runOnUiThread(new ErrorNotifier(this, errorType, message));
            }
        }
    }

    public void notifyAdLoaded(final ScreenSide side) {
        if (listener != null) {
            Logger.verbose("AdListenerAdapter", "Sending onMediaLoading to listener");
            Activity activity = (Activity) activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new AdLoadedNotifier(this, side));
            }
        }
    }

    public AdFormat getAdFormat() {
        return adFormat;
    }

    public void notifyPostponed() {
        if (listener != null) {
            Logger.verbose("AdListenerAdapter", "sending onPostponed to the listener");
            Activity activity = (Activity) activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new PostponedNotifier(this));
            }
        }
    }

    /**
     * A load was started because no ad was ready: the listener hears it as postponed.
     */
    public void notifyLoadRequested() {
        notifyPostponed();
    }

    public void notifyNoFill() {
        if (listener != null) {
            Logger.verbose("AdListenerAdapter", "sending NoFill to the listener");
            Activity activity = (Activity) activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new NoFillNotifier(this));
            }
        }
    }

    public void notifyClosed() {
        if (listener != null) {
            Logger.verbose("AdListenerAdapter", "Sending onClosed to listener");
            Activity activity = (Activity) activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new ClosedNotifier(this));
            }
        }
    }

}
