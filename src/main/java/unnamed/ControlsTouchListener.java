/*
 * Touch listener on the player controls: any touch reports user interaction, tracks an unmute
 * event and hides the mute label.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import ru.evrivia.sdk.ui.VastPlayerView;

public class ControlsTouchListener implements View.OnTouchListener {

    final VastPlayerView owner;

    public ControlsTouchListener(VastPlayerView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.owner.onUserInteraction();

        VastPlayerView.trackEvent(this.owner, TrackingEvent.unmute);
        VastPlayerView.getMuteLabel(this.owner).setVisibility(View.GONE);
        // Returning false leaves the touch unconsumed, so other handlers still receive it.
        return false;
    }
}
