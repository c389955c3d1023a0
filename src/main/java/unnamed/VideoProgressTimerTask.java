/*
 * Keeps a sliding window of recent player positions, in a list shared with the caller, and flags a
 * hang when a full window shows no progress. On a hang it pauses the owner, stops the progress
 * timer, logs, and reports a playback error on the UI thread. Otherwise the oldest entry is
 * dropped and the current position appended. Exceptions are logged and cancel the task.
 */
package unnamed;

import android.app.Activity;

import ru.evrivia.sdk.ui.VastPlayerView;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.TimerTask;

/**
 * Watches the video position history and reports a playback hang
 */
public class VideoProgressTimerTask extends TimerTask {

    final VastPlayerView owner;

    final LinkedList positionHistory;

    int historySize = 10;

    public VideoProgressTimerTask(VastPlayerView owner, LinkedList positionHistory) {
        this.owner = owner;
        this.positionHistory = positionHistory;
    }

    @Override
    public void run() {
        try {
            if (VastPlayerView.getMediaPlayer(this.owner) != null) {
                // The check runs only once the window holds exactly historySize entries.
                if (this.positionHistory.size() == historySize) {
                    int firstPositionInHistory = (Integer) this.positionHistory.getFirst();
                    int lastPositionInHistory = (Integer) this.positionHistory.getLast();
                    // A hang needs the last position to be no later than the first and no entry
                    // below the last. Ten entries of 500 is a hang, but 400 followed later by 500
                    // fails here and is not.
                    if (lastPositionInHistory <= firstPositionInHistory) {
                        boolean detectedHang = true;
                        for (Iterator iterator = this.positionHistory.iterator(); iterator.hasNext(); ) {
                            Integer pos = (Integer) iterator.next();
                            if (pos < lastPositionInHistory) {
                                detectedHang = false;
                                break;
                            }
                        }
                        if (detectedHang) {
                            VastPlayerView.setPaused(this.owner, true);
                            VastPlayerView.stopVideoProgressTimerStatic(this.owner);
                            final String errString =
                                    Logger.formatRequestId(VastPlayerView.getAdId(this.owner)) + "Video hang detected. Stopping... idd: " + owner.layoutType;
                            Logger.errorMessage("VASTPlayer", errString);
                            ((Activity) VastPlayerView.getActivityRef(owner).get()).runOnUiThread(new HangDetectionRunnable(this));
                        } else {
                            // Dropping the oldest entry before appending keeps the window at
                            // historySize.
                            this.positionHistory.removeFirst();
                        }
                    } else {
                        this.positionHistory.removeFirst();
                    }
                }

                int currentPosition = VastPlayerView.getMediaPlayer(this.owner).getCurrentPosition();
                // Zero positions are not recorded, so a player stuck at 0 never fills the window.
                if (currentPosition > 0) {
                    this.positionHistory.addLast(currentPosition);
                }
            }
        } catch (Exception e) {
            Logger.error("VASTPlayer", "Unknown exception in startVideoProgressTimer method", e);
            cancel();
        }
    }
}
