/*
 * Click listener that reports a CLICK ad event for the owning VastPlayerView through its static
 * notifyAdEvent helper.
 */
package unnamed;

import android.view.View;

import ru.evrivia.sdk.ui.VastPlayerView;

public class LearnMoreClickListener implements View.OnClickListener {

    final VastPlayerView owner;

    public LearnMoreClickListener(VastPlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        VastPlayerView.notifyAdEvent(owner, AdEvent.CLICK);
    }
}
