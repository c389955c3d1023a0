/*
 * Timer-thread task that posts a CloseButtonRunnable to the player's UI handler, because Android
 * views may only be changed on the UI thread.
 */
package unnamed;

import java.util.TimerTask;

import ru.evrivia.sdk.ui.VastPlayerView;

public class CloseButtonTimerTask extends TimerTask {

    final VastPlayerView player;

    public CloseButtonTimerTask(VastPlayerView player) {
        super();
        this.player = player;
    }

    @Override
    public void run() {
        VastPlayerView.getUiHandler(player).post(new CloseButtonRunnable(this));
    }
}
