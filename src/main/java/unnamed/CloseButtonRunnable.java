/*
 * Runs on the UI thread after CloseButtonTimerTask posts it: logs with the ad's request id, makes
 * the player's close button visible, then stops the close-button timer.
 */
package unnamed;

import android.view.View;

import ru.evrivia.sdk.ui.VastPlayerView;

class CloseButtonRunnable implements Runnable {

    final CloseButtonTimerTask task;

    CloseButtonRunnable(CloseButtonTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Logger.verbose("VASTPlayer", Logger.formatRequestId(VastPlayerView.getAdId(task.player)) + "show close button");
        VastPlayerView.getCloseButton(task.player).setVisibility(View.VISIBLE);
        VastPlayerView.stopCloseButtonTimerStatic(task.player);
    }
}
