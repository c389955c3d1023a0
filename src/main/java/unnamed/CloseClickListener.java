/*
 * Click listener that passes a close-button click to the static close handler of the owning
 * VastPlayerView.
 */
package unnamed;

import android.view.View;

import ru.evrivia.sdk.ui.VastPlayerView;

public class CloseClickListener implements View.OnClickListener {

    final VastPlayerView owner;

    public CloseClickListener(VastPlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        VastPlayerView.closeClickedStatic(this.owner);
    }
}
