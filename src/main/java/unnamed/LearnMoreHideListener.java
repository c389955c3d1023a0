/*
 * Click listener holding a VastPlayerView; its onClick body is empty, so a click triggers no
 * action.
 */
package unnamed;

import android.view.View;

import ru.evrivia.sdk.ui.VastPlayerView;

public class LearnMoreHideListener implements View.OnClickListener {
    final VastPlayerView owner;

    public LearnMoreHideListener(VastPlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }
}
