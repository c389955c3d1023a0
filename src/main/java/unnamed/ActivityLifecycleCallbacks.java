/*
 * Base LifecycleListener whose lifecycle callbacks all do nothing, so a subclass overrides only
 * the events it needs. It holds the activity weakly and returns it from getActivity.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

public class ActivityLifecycleCallbacks implements LifecycleListener {

    /**
     * Held weakly so this listener does not keep the activity alive; get() returns null once the
     * activity has been collected.
     */
    private WeakReference activityRef;

    public ActivityLifecycleCallbacks(Activity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public Activity getActivity() {
        return (Activity)this.activityRef.get();
    }

    @Override
    public void onCreate(@NonNull Activity activity) {
    }

    @Override
    public void onStart(@NonNull Activity activity) {
    }

    @Override
    public void onPause(@NonNull Activity activity) {
    }

    @Override
    public void onResume(@NonNull Activity activity) {
    }

    @Override
    public void onRestart(@NonNull Activity activity) {
    }

    @Override
    public void onStop(@NonNull Activity activity) {
    }

    @Override
    public void onDestroy(@NonNull Activity activity) {
    }

    @Override
    public void onBackPressed(@NonNull Activity activity) {
    }
}
