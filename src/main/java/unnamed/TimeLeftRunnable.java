/*
 * One countdown tick for a player's time-left label, run on the UI thread after TimeLeftTimerTask
 * posts it.
 */
package unnamed;

import ru.evrivia.sdk.ui.VastPlayerView;
import ru.evrivia.sdk.vast.R;

class TimeLeftRunnable implements Runnable {

    final TimeLeftTimerTask task;

    TimeLeftRunnable(TimeLeftTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            // Without a media player there is nothing to count down, so the timer is stopped.
            if (VastPlayerView.getMediaPlayer(task.player) != null) {
                // decrementSecondsRemaining runs inside the setText call, so both the label and
                // the log line show the value after the decrement; with 3 seconds left the label
                // shows 2.
                VastPlayerView.getTimeLeftView(task.player).setText(task.player.getResources().getString(R.string.player_time_left, XmlTools.formatDuration(VastPlayerView.getMediaPlayer(task.player).decrementSecondsRemaining())));
                Logger.verbose("VASTPlayer", Logger.formatRequestId(VastPlayerView.getAdId(task.player)) + "TimeLeftTimer invoked and decreased remaining time to: " + VastPlayerView.getMediaPlayer(task.player).getSecondsRemaining());
                // Once the count reaches 0 the timer is stopped, so the last tick leaves zero on
                // the label.
                if (VastPlayerView.getMediaPlayer(task.player).getSecondsRemaining() == 0) {
                    Logger.verbose("VASTPlayer", Logger.formatRequestId(VastPlayerView.getAdId(task.player)) + "Ad remain time comes to 0. Stopping timer");
                    VastPlayerView.stopTimeLeftTimerStatic(task.player);
                }
            } else {
                VastPlayerView.stopTimeLeftTimerStatic(task.player);
            }
        } catch (Exception e) {
            Logger.error("VASTPlayer", "Unknown exception in startTimeLeftTimer method", e);
            // On failure the timer is cancelled directly instead of through
            // stopTimeLeftTimerStatic.
            VastPlayerView.getTimeLeftTimer(task.player).cancel();
        }
    }
}
