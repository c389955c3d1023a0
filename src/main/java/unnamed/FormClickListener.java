/*
 * Reports a FORM ad event for the held player through VastPlayerView.trackEvent on each click of
 * the attached view.
 */
package unnamed;

import android.view.View;

import ru.evrivia.sdk.ui.VastPlayerView;

public class FormClickListener implements View.OnClickListener {

    final VastPlayerView player;

    public FormClickListener(VastPlayerView player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        VastPlayerView.trackEvent(player, AdEvent.FORM);
    }
}
