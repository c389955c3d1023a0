/*
 * Downloads an ad's media file off the main thread and reports the outcome to the listener.
 * doInBackground passes the media file and the ad's timeout to MediaCache.downloadAndCache. A
 * non-null result makes onPostExecute report the ad as loaded on the main thread. Every path
 * clears the ad unit's active mark in MediaCache, so VastAdLoader accepts new requests for that
 * unit again.
 */
package unnamed;

import android.os.AsyncTask;

import java.net.SocketTimeoutException;

public class MediaDownloadTask extends AsyncTask<Void, Integer, MediaResult> {
    private AdListenerAdapter listener;
    private String adUnitId;
    private Ad ad;

    public MediaDownloadTask(AdListenerAdapter listener, Ad ad, String adUnitId) {
        this.listener = listener;
        this.adUnitId = adUnitId;
        this.ad = ad;
    }

    @Override
    protected MediaResult doInBackground(Void... voids) {
        try {
            return MediaCache.downloadAndCache(ad.getMediaFile(), ad.getTimeout(), listener);
        } catch (SocketTimeoutException stex) {
            // Cancelling makes AsyncTask skip onPostExecute, so this branch must clear the active
            // mark itself.
            this.cancel(true);
            Logger.errorMessage("MediaDownloader", "Media file loading was canceled due to timeout");
            listener.notifyErrorMessage(AdErrorType.ERROR_TIMEOUT, "Media file loading was canceled due to timeout");
            MediaCache.removeActiveAdUnit(adUnitId);
        } catch (Exception ex) {
            Logger.error("MediaDownloader", "Unknown exception occurred", ex);
            listener.notifyErrorMessage(AdErrorType.ERROR_UNKNOWN, "Unknown exception occurred. Ad module aborted. Error message: " + ex.getMessage());
            MediaCache.removeActiveAdUnit(adUnitId);
        }
        return null;
    }

    @Override
    protected void onPostExecute(MediaResult cachedFile) {
        super.onPostExecute(cachedFile);

        // A null result means the download failed and the listener was told so already.
        if (cachedFile != null) {
            listener.notifyAdLoaded(ad.getScreenSide());
        }
        MediaCache.removeActiveAdUnit(adUnitId);
    }
}
