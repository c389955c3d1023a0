package unnamed;

import android.content.Context;

import ru.evrivia.sdk.ui.VastPlayerView;

public class VastSwipeListener extends SwipeCallbacks {

    final VastPlayerView player;

    public VastSwipeListener(VastPlayerView player, Context context) {
        super(context);
        this.player = player;
    }


    @Override
    public void onSwipeRight() {
        // Each swipe direction is passed to the ad listener as the matching AdResult2 value.
        Logger.verbose("VASTPlayer", Logger.formatRequestId(VastPlayerView.getAdId(player)) + "Swipped right");
        player.adListener.notifyAdLoaded(AdResult2.RIGHT);
    }

    @Override
    public void onSwipeLeft() {
        Logger.verbose("VASTPlayer", Logger.formatRequestId(VastPlayerView.getAdId(player)) + "Swipped left");
        player.adListener.notifyAdLoaded(AdResult2.LEFT);
    }

    @Override
    public void onSwipeTop() {
        Logger.verbose("VASTPlayer", Logger.formatRequestId(VastPlayerView.getAdId(player)) + "Swipped top");
        player.adListener.notifyAdLoaded(AdResult2.TOP);
    }

    @Override
    public void onSwipeBottom() {
        Logger.verbose("VASTPlayer", Logger.formatRequestId(VastPlayerView.getAdId(player)) + "Swipped bottom");
        player.adListener.notifyAdLoaded(AdResult2.BOTTOM);
    }

    @Override
    public void onSingleTap() {
        player.adListener.getAdFormat();
    }
}
