/*
 * Turns every navigation attempt inside the web view into a CLICK ad event for the player;
 * returning true keeps the WebView from loading the URL itself.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import ru.evrivia.sdk.ui.VastPlayerView;

public class ClickWebViewClient extends WebViewClient {

    final VastPlayerView player;

    public ClickWebViewClient(VastPlayerView player) {
        this.player = player;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        VastPlayerView.trackEvent(player, AdEvent.CLICK);
        return true;
    }
}
