/*
 * Timer task that posts a LinkRevealRunnable to the owner's UI handler, so view changes run on
 * that handler's thread instead of the timer thread.
 */
package unnamed;

import ru.evrivia.sdk.ui.VastPlayerView;

import java.util.TimerTask;

public class LinksPanelTimerTask extends TimerTask {

    final VastPlayerView owner;

    public LinksPanelTimerTask(VastPlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        VastPlayerView.getUiHandler(this.owner).post(new LinkRevealRunnable(this));
    }

}
