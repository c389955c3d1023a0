/*
 * UI-thread step posted by LinksPanelTimerTask: it logs, sets the owner's fullscreenFlag,
 * refreshes the HTML links and then stops the links panel timer.
 */
package unnamed;

import ru.evrivia.sdk.ui.VastPlayerView;

class LinkRevealRunnable implements Runnable {

    final LinksPanelTimerTask task;

    LinkRevealRunnable(LinksPanelTimerTask linksPanelTimerTask) {
        this.task = linksPanelTimerTask;
    }

    @Override
    public void run() {
        Logger.verbose("VASTPlayer", Logger.formatRequestId(VastPlayerView.getAdId(this.task.owner)) + "show link to the target site");
        task.owner.fullscreenFlag = true;
        VastPlayerView.updateHtmlLinksStatic(this.task.owner);
        VastPlayerView.stopLinksPanelTimerStatic(this.task.owner);
    }

}
