/*
 * Sets the player's gift web view to GONE once the animation it listens to ends, so the view
 * leaves the layout only after the animation has played.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import ru.evrivia.sdk.ui.VastPlayerView;

public class HideAnimatorListener extends AnimatorListenerAdapter {

    final VastPlayerView player;

    public HideAnimatorListener(VastPlayerView player) {
        this.player = player;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        player.giftWebView.setVisibility(View.GONE);
    }
}
