package unnamed;

import ru.evrivia.sdk.ui.VastPlayerView;

import java.util.TimerTask;

public class PixelTimerTask extends TimerTask {

    final VastPlayerView owner;

    public PixelTimerTask(VastPlayerView owner) {
        this.owner = owner;
    }

    /**
     * Runs on the timer thread, so view work is posted to the UI handler.
     */
    @Override
    public void run() {
        VastPlayerView.getUiHandler(this.owner).post(new CountdownRunnable(this));

    }
}
