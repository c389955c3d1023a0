/*
 * Receives swipe gestures for a player; each swipe handler writes a verbose log line tagged with
 * the ad's request id before calling the ad listener.
 */
package unnamed;

import android.content.Context;

import ru.evrivia.sdk.ui.VastPlayerView;

public class VastSwipeListener extends SwipeCallbacks {

    final VastPlayerView player;

    public VastSwipeListener(VastPlayerView player, Context context) {
        // The context is handed to the SwipeCallbacks constructor; this class keeps only the
        // player.
        super(context);
        this.player = player;
    }


    @Override
    public void onSwipeRight() {
        // Each swipe direction is passed to the ad listener as the matching ScreenSide value.
        Logger.verbose("VASTPlayer", Logger.formatRequestId(VastPlayerView.getAdId(player)) + "Swipped right");
        // notifyAdLoaded is the call made for every swipe, with only the ScreenSide argument
        // changing between directions.
        player.adListener.notifyAdLoaded(ScreenSide.RIGHT);
    }

    @Override
    public void onSwipeLeft() {
        Logger.verbose("VASTPlayer", Logger.formatRequestId(VastPlayerView.getAdId(player)) + "Swipped left");
        player.adListener.notifyAdLoaded(ScreenSide.LEFT);
    }

    @Override
    public void onSwipeTop() {
        Logger.verbose("VASTPlayer", Logger.formatRequestId(VastPlayerView.getAdId(player)) + "Swipped top");
        player.adListener.notifyAdLoaded(ScreenSide.TOP);
    }

    @Override
    public void onSwipeBottom() {
        Logger.verbose("VASTPlayer", Logger.formatRequestId(VastPlayerView.getAdId(player)) + "Swipped bottom");
        player.adListener.notifyAdLoaded(ScreenSide.BOTTOM);
    }

    @Override
    public void onSingleTap() {
        player.adListener.getAdFormat();
    }
}
