/*
 * Timer-thread task that posts a TimeLeftRunnable to the player's UI handler, because the
 * time-left label may only be changed on the UI thread.
 */
package unnamed;

import java.util.TimerTask;

import ru.evrivia.sdk.ui.VastPlayerView;

public class TimeLeftTimerTask extends TimerTask {

    final VastPlayerView player;

    public TimeLeftTimerTask(VastPlayerView player) {
        super();
        this.player = player;
    }

    @Override
    public void run() {
        VastPlayerView.getUiHandler(player).post(new TimeLeftRunnable(this));
    }
}
