/*
 * Maps the host activity's lifecycle onto the player: pause and stop run the pause steps, resume
 * and restart run the resume steps, and destroy or back run the pause steps and then destroy the
 * player. Every handler logs the event first and passes true to the step methods.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;

import ru.evrivia.sdk.ui.VastPlayerView;

public class VastPlayerLifecycleObserver extends ActivityLifecycleCallbacks {

    final VastPlayerView player;

    public VastPlayerLifecycleObserver(VastPlayerView player, Activity activity) {
        super(activity);
        this.player = player;
    }

    @Override
    public void onPause(@NonNull Activity activity) {
        Logger.verbose("VASTPlayer","Lifecycle event onPause received in VASTPlayer");
        player.processPauseSteps(true);
    }

    @Override
    public void onResume(@NonNull Activity activity) {
        Logger.verbose("VASTPlayer","Lifecycle event onResume received in VASTPlayer");
        player.processResumeSteps(true);
    }

    @Override
    public void onRestart(@NonNull Activity activity) {
        Logger.verbose("VASTPlayer","Lifecycle event onRestart received in VASTPlayer");
        // If a restart is followed by a resume event, processResumeSteps runs twice in a row, so
        // it has to cope with repeated calls.
        player.processResumeSteps(true);
    }

    @Override
    public void onStop(@NonNull Activity activity) {
        Logger.verbose("VASTPlayer","Lifecycle event onStop received in VASTPlayer");
        player.processPauseSteps(true);
    }

    @Override
    public void onDestroy(@NonNull Activity activity) {
        Logger.verbose("VASTPlayer","Lifecycle event onDestroy received in VASTPlayer");
        // Pause steps run before destroyPlayer, the same order used for a back press.
        player.processPauseSteps(true);
        VastPlayerView.destroyPlayer(player);
    }

    @Override
    public void onBackPressed(@NonNull Activity activity) {
        Logger.verbose("VASTPlayer","Lifecycle event onBackPressed received in VASTPlayer");
        player.processPauseSteps(true);
        VastPlayerView.destroyPlayer(player);
    }
}
