/*
 * Fans out Activity lifecycle callbacks to registered listeners, calling each one whose
 * getActivity() equals the activity passed in. One eager instance owns a single listener set.
 * Register replays onCreate and onStart straight away, and every dispatch method loops over a
 * snapshot of the set. dispatchDestroy drops the matching listeners after calling their onDestroy.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

public class ActivityLifecycleDispatcher {

    @NonNull private static final ActivityLifecycleDispatcher instance = new ActivityLifecycleDispatcher();

    /**
     * Membership follows the listeners' equals and hashCode, so an equal listener registered twice
     * is kept once.
     */
    @NonNull private final Set<LifecycleListener> listeners = new HashSet<>();

    private ActivityLifecycleDispatcher() {
    }

    public static synchronized ActivityLifecycleDispatcher getInstance() {
        return instance;
    }


    /**
     * A newly added listener is brought up to date by getting onCreate then onStart for its
     * activity at once; re-adding an equal listener makes add return false and replays nothing.
     */
    public void register(@NonNull LifecycleListener listener) {
        if (listeners.add(listener)) {
            Activity activity = listener.getActivity();
            listener.onCreate(activity);
            listener.onStart(activity);
        }
    }

    public void unregister(@NonNull LifecycleListener listener) {
        listeners.remove(listener);
    }

    // A copy to prevent concurrency issue and possible double calls if unregister() is called in a callback.

    public void dispatchCreate(@NonNull Activity activity) {
        for (LifecycleListener listener : new HashSet<>(listeners)) {
            // Matching calls equals on the passed activity, so a listener whose getActivity()
            // returns null is skipped rather than throwing.
            if (activity.equals(listener.getActivity())) {
                listener.onCreate(activity);
            }
        }
    }

    public void dispatchStart(@NonNull Activity activity) {
        for (LifecycleListener listener : new HashSet<>(listeners)) {
            if (activity.equals(listener.getActivity())) {
                listener.onStart(activity);
            }
        }
    }

    public void dispatchResume(@NonNull Activity activity) {
        for (LifecycleListener listener : new HashSet<>(listeners)) {
            if (activity.equals(listener.getActivity())) {
                listener.onResume(activity);
            }
        }
    }

    public void dispatchPause(@NonNull Activity activity) {
        for (LifecycleListener listener : new HashSet<>(listeners)) {
            if (activity.equals(listener.getActivity())) {
                listener.onPause(activity);
            }
        }
    }

    public void dispatchStop(@NonNull Activity activity) {
        for (LifecycleListener listener : new HashSet<>(listeners)) {
            if (activity.equals(listener.getActivity())) {
                listener.onStop(activity);
            }
        }
    }

    public void dispatchRestart(@NonNull Activity activity) {
        for (LifecycleListener listener : new HashSet<>(listeners)) {
            if (activity.equals(listener.getActivity())) {
                listener.onRestart(activity);
            }
        }
    }

    public void dispatchDestroy(@NonNull Activity activity) {
        // Matches are collected and removed only after all onDestroy calls, so each matching
        // listener is called once and no later dispatch reaches it.
        Set<LifecycleListener> toBeRemoved = new HashSet<>();
        for (LifecycleListener listener : new HashSet<>(listeners)) {
            if (activity.equals(listener.getActivity())) {
                listener.onDestroy(activity);
                toBeRemoved.add(listener);
            }
        }
        for (LifecycleListener listener : toBeRemoved) {
            listeners.remove(listener);
        }
    }

    /**
     * Back presses reach the same matching listeners but leave the set unchanged.
     */
    public void dispatchBackPressed(@NonNull Activity activity) {
        for (LifecycleListener listener : new HashSet<>(listeners)) {
            if (activity.equals(listener.getActivity())) {
                listener.onBackPressed(activity);
            }
        }
    }

}
