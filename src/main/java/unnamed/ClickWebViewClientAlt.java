/*
 * Counts any URL the web view tries to open as a CLICK ad event for the player; returning true
 * stops the WebView from loading that URL itself.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import ru.evrivia.sdk.ui.VastPlayerView;

public class ClickWebViewClientAlt extends WebViewClient {

    final VastPlayerView player;

    public ClickWebViewClientAlt(VastPlayerView player) {
        this.player = player;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        VastPlayerView.trackEvent(player, AdEvent.CLICK);
        return true;
    }
}
