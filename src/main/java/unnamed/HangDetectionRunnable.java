/*
 * Runs on the UI thread after VideoProgressTimerTask finds a stalled position, and reports a
 * video-playback error on the owning player.
 */
package unnamed;

import ru.evrivia.sdk.ui.VastPlayerView;

class HangDetectionRunnable implements Runnable {

    final VideoProgressTimerTask task;

    HangDetectionRunnable(VideoProgressTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        VastPlayerView.reportError(this.task.owner, AdErrorType.ERROR_VIDEO_PLAYBACK, "detected video hang", null);
    }
}
