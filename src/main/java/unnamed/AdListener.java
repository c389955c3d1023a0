/*
 * Defines the ad client's callbacks; each notifier Runnable shown here invokes one, mostly passing
 * an AdResult built from its adapter's fields.
 */
package unnamed;

import java.io.Serializable;

/**
 * Callbacks delivered on the UI thread through AdListenerAdapter.
 */
public interface AdListener extends Serializable {
    void onNoFill(AdResult result);
    void onMediaLoading(AdResult result, String message);
    void onAdLoaded(ScreenSide side);
    void onPostponed(AdResult result);
    void onNotShown(AdResult result, String message);
    void onReady(AdResult result);
    void onClosed(AdResult result);
    void onShown(AdResult result);
}
