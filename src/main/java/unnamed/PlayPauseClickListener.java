package unnamed;

import android.view.View;

import ru.evrivia.sdk.ui.VastPlayerView;

public class PlayPauseClickListener implements View.OnClickListener {

    final VastPlayerView owner;

    public PlayPauseClickListener(VastPlayerView owner) {
        this.owner = owner;
    }

    /**
     * Forwards taps; play/pause state and toggling live in VastPlayerView.
     */
    @Override
    public void onClick(View v) {
        VastPlayerView.playPauseClickedStatic(this.owner);
    }
}
