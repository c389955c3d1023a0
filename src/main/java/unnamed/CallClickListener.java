/*
 * Reports a CALL ad event for the held player through VastPlayerView.trackEvent each time the view
 * it is attached to is clicked.
 */
package unnamed;

import android.view.View;

import ru.evrivia.sdk.ui.VastPlayerView;

public class CallClickListener implements View.OnClickListener {

    final VastPlayerView player;

    public CallClickListener(VastPlayerView player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        VastPlayerView.trackEvent(player, AdEvent.CALL);
    }
}
