/*
 * Samples the player position on each tick and fires tracking events in order: start, first
 * quartile, midpoint, third quartile. The player's progress count records how many have fired, and
 * a tick fires at most one, when the percent played reaches count times 25. After the third
 * quartile the quartile timer is stopped. Any exception cancels the task.
 */
package unnamed;

import ru.evrivia.sdk.ui.VastPlayerView;

import java.util.TimerTask;

/**
 * Time for quartile events
 */
public class QuartileTimerTask extends TimerTask {

    final VastPlayerView owner;

    final int durationMs;

    public QuartileTimerTask(VastPlayerView owner, int durationMs) {
        this.durationMs = durationMs;
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            int currentPosition = VastPlayerView.getMediaPlayer(this.owner).getCurrentPositionSafe();
            // A zero position is skipped, so nothing fires until playback has moved.
            if (currentPosition != 0) {
                // Integer math: at 7,500 ms of a 30,000 ms ad, 7500*100/30000 = 25, exactly the
                // first-quartile threshold. A zero durationMs throws ArithmeticException, which
                // the catch turns into cancel().
                int currentPositionPercent = currentPosition * 100 / durationMs;

                int progressCount = VastPlayerView.getMediaPlayer(this.owner).getProgressCount();
                // With progressCount 2 the threshold is 50%, so 49% waits and 50% fires the
                // midpoint.
                if (currentPositionPercent >= progressCount * 25) {
                    if (progressCount == 0) {
                        String message =
                                Logger.formatRequestId(VastPlayerView.getAdId(this.owner)) + "Video at start: (" + currentPositionPercent + "%)";
                        Logger.info("VASTPlayer", message);
                        VastPlayerView.trackEvent(this.owner, TrackingEvent.start);
                        VastPlayerView.getMediaPlayer(this.owner).setStopped(true);
                    } else if (progressCount == 1) {
                        String message =
                                Logger.formatRequestId(VastPlayerView.getAdId(this.owner)) + "Video at first quartile: (" + currentPositionPercent + "%)";
                        Logger.info("VASTPlayer", message);
                        VastPlayerView.trackEvent(this.owner, TrackingEvent.firstQuartile);
                    } else if (progressCount == 2) {
                        String message =
                                Logger.formatRequestId(VastPlayerView.getAdId(this.owner)) + "Video at midpoint: (" + currentPositionPercent + "%)";
                        Logger.info("VASTPlayer", message);
                        VastPlayerView.trackEvent(this.owner, TrackingEvent.midpoint);
                    } else if (progressCount == 3) {
                        String message =
                                Logger.formatRequestId(VastPlayerView.getAdId(this.owner)) + "Video at third quartile: (" + currentPositionPercent + "%)";
                        Logger.info("VASTPlayer", message);
                        VastPlayerView.trackEvent(this.owner, TrackingEvent.thirdQuartile);
                        VastPlayerView.stopQuartileTimerStatic(this.owner);
                    }
                    // The count advances after each fired event, so if playback jumps from 20% to
                    // 80%, the missed events catch up one per tick.
                    VastPlayerView.getMediaPlayer(this.owner).incrementProgressCount();
                }
            }
        } catch (Exception e) {
            Logger.error("VASTPlayer", "Unknown exception in startQuartileTimer method", e);
            cancel();
        }
    }
}
