/*
 * UI-thread step posted by PixelTimerTask: each run adds 100 to the owner's pixel counter, clears
 * the title, shows the ad and mute labels when they are invisible and allowed, and stops the timer
 * past 2000.
 */
package unnamed;

import android.view.View;

import ru.evrivia.sdk.ui.VastPlayerView;

class CountdownRunnable implements Runnable {

    final PixelTimerTask task;

    CountdownRunnable(PixelTimerTask pixelTimerTask) {
        this.task = pixelTimerTask;
    }

    @Override
    public void run() {
        VastPlayerView.setPixelCounter(task.owner, VastPlayerView.getPixelCounter(task.owner) + 100);

        VastPlayerView.getVideoTitleView(task.owner).setText("");
        if (VastPlayerView.isPlayableStatic(task.owner) && task.owner.adLabel.getVisibility() == View.INVISIBLE) {
            task.owner.adLabel.setVisibility(View.VISIBLE);
        }

        if (VastPlayerView.isNativeViewEnabledStatic(task.owner) && VastPlayerView.getMuteLabel(task.owner).getVisibility() == View.INVISIBLE) {
            VastPlayerView.getMuteLabel(task.owner).setVisibility(View.VISIBLE);
        }

        // The test is strict, so a counter starting at 0 stops only on its 21st run, at 2100.
        if (VastPlayerView.getPixelCounter(task.owner) > 2000) {
            VastPlayerView.stopPixelTimerStatic(task.owner);
        }
    }
}
