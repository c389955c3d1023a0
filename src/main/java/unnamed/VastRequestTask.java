/*
 * Sends one VAST request off the main thread and handles the reply on it. doInBackground builds
 * the URL and fetches the XML through the owning VastAdLoader, clearing the unit's active mark in
 * every case. onPostExecute parses the XML and caches the Ad. It then either reports the ad as
 * loaded or hands off to MediaDownloadTask.
 */
package unnamed;

import android.os.AsyncTask;

class VastRequestTask extends AsyncTask<Void, Integer, String> {
    final VastAdLoader owner;
    final String adUnitId;
    final AdListenerAdapter callback;
    final Long requestId;

    VastRequestTask(VastAdLoader owner, String adUnitId, AdListenerAdapter callback, Long requestId) {
        super();
        this.owner = owner;
        this.adUnitId = adUnitId;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = null;
        try {
            // Without a connection no request is sent; the listener gets ERROR_NO_NETWORK and null
            // comes back.
            if (NetworkTools.isConnected()) {
                result = owner.fetchVastXml(owner.buildRequestUrl(adUnitId), callback, requestId);
            } else {
                callback.notifyError(AdErrorType.ERROR_NO_NETWORK);
            }
        } catch (Exception ex) {
            Logger.error("VastAdLoader", Logger.formatRequestId(requestId) + "Unexpected exception occurred while sending VAST request: ", ex);
            callback.notifyErrorMessage(AdErrorType.ERROR_AD_LOAD_FAILED, "Unexpected exception occurred while sending VAST request: " + ex.getMessage());
        } finally {
            MediaCache.removeActiveAdUnit(adUnitId);
        }

        return result;
    }

    @Override
    protected void onPostExecute(String xml) {
        // Null or blank text ends the task here without a further callback.
        if (xml == null || xml.trim().length() == 0) {
            MediaCache.removeActiveAdUnit(adUnitId);
            return;
        }

        try {
            Ad ad = owner.processVastXml(xml, requestId);
            MediaCache.putAd(adUnitId, ad);

            owner.applyLogSettings(ad, requestId);

            // Only a media file missing from the cache is downloaded; MediaDownloadTask then
            // reports whether it loaded or failed.
            if (!MediaCache.containsCachedFile(ad.getMediaFile().getId())) {
                new MediaDownloadTask(callback, ad, adUnitId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                callback.notifyAdLoaded(ad.getScreenSide());
                MediaCache.removeActiveAdUnit(adUnitId);
            }
        } catch (VastException vex) {
            Logger.errorMessage("VastAdLoader", Logger.formatRequestId(requestId) + "VASTException occurred. ErrorType: " + vex.getErrorType());
            if (vex.getErrorType() == AdErrorType.ERROR_NO_BANNER) {
                callback.notifyNoFill();
                // Recording the time starts the 300-second no-fill window that requestAd checks
                // before sending another request for this unit.
                owner.requestTimes.put(adUnitId, System.currentTimeMillis());
            } else {
                callback.notifyErrorMessage(vex.getErrorType(), "Couldn't build a VAST model");
            }
            MediaCache.removeActiveAdUnit(adUnitId);
        } catch (Exception ex) {
            // No active mark is cleared here, because the finally block in doInBackground already
            // did so.
            Logger.error("VastAdLoader", Logger.formatRequestId(requestId) + "Unexpected exception occurred while processing VAST response: ", ex);
            callback.notifyErrorMessage(AdErrorType.ERROR_BAD_RESPONSE, "Unexpected exception occurred while processing VAST response: " + ex.getMessage());
        }
    }
}
