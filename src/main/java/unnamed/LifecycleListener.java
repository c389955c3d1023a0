/*
 * Contract for objects that receive an activity's lifecycle events and back presses, each given
 * the activity, plus getActivity to reach the activity they are tied to.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;

public interface LifecycleListener {

    Activity getActivity();

    void onCreate(@NonNull Activity activity);

    void onStart(@NonNull Activity activity);

    void onPause(@NonNull Activity activity);

    void onResume(@NonNull Activity activity);

    void onRestart(@NonNull Activity activity);

    void onStop(@NonNull Activity activity);

    void onDestroy(@NonNull Activity activity);

    void onBackPressed(@NonNull Activity activity);
}
