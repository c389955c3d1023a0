/*
 * Intercepts every URL the gift web view tries to load and acts on the SDK's own close and form
 * links; every URL, matched or not, is kept from loading.
 */
package unnamed;

import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ru.evrivia.sdk.ui.VastPlayerView;

public class UrlHandlingWebViewClient extends WebViewClient {

    final VastPlayerView player;

    public UrlHandlingWebViewClient(VastPlayerView player) {
        this.player = player;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // The close link slides the web view down by the screen height over 500 ms, with
            // CollapseAnimatorListener hiding it at the end; the player then resumes, a collapse
            // tracking event is sent and the ad listener is told the ad closed.
            if (url.startsWith(NetworkTools.buildUrl("/close"))) {
                DisplayMetrics dm = VastPlayerView.getActivityRef(player).get().getResources().getDisplayMetrics();
                player.giftWebView.animate().translationY(dm.heightPixels).setDuration(500).setListener(new CollapseAnimatorListener(this));
                player.processResumeSteps(false);
                VastPlayerView.trackTrackingEvent(player, TrackingEvent.collapse);
                player.adListener.notifyClosed();
            } else if (url.startsWith(NetworkTools.buildUrl("/form"))) {
                VastPlayerView.processFormUrl(player, url, false);
                VastPlayerView.processClickThroughStatic(player);
                VastPlayerView.reportEvent(player, AdEvent.FORM);
            }
        } catch (Exception ex) {
            // Any exception is reported to the player as ERROR_UNKNOWN instead of reaching the
            // WebView.
            VastPlayerView.trackError(player, AdErrorType.ERROR_UNKNOWN, "Unknown exception while clicking on WebView", ex);
        }
        return true;
    }
}
