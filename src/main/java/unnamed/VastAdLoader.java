/*
 * Decides for each ad unit whether an ad request may run. It then reports an already cached ad,
 * starts a media download, or sends a VAST request through VastRequestTask, which calls back into
 * the package-private helpers below. requestAd marks the unit active in MediaCache. The task that
 * finishes the work clears that mark, or requestAd does when the file is already cached or an
 * exception occurs. requestTimes is filled by VastRequestTask on a no-banner reply.
 */
package unnamed;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class VastAdLoader {

    private static VastAdLoader shareInstance;
    // Times of requests that returned no banner, by ad unit
    Map requestTimes = new HashMap();

    private VastAdLoader() {}

    public static VastAdLoader getInstance() {
        if (shareInstance == null)
            shareInstance = new VastAdLoader();

        return shareInstance;
    }

    /**
     * Requests an ad for the ad unit with a new listener
     *
     * @param adUnitId ad unit to load an ad for
     * @param format ad format passed to the listener
     * @return true if the ad's media file is already cached, otherwise false.
     */
    public synchronized boolean loadAd(String adUnitId, AdFormat format) {
        // Wraps the request in a fresh listener with EVRIVIA_NETWORK as source; its first and last
        // constructor arguments are null.
        return requestAd(adUnitId, new AdListenerAdapter(null, AdSource.EVRIVIA_NETWORK, format, adUnitId, null));
    }

    /**
     * Sends VAST ad request for further showing
     *
     *
     * @param adUnitId ad unit to load an ad for
     * @param listener target listener that receives callback events
     *
     * @return true if the ad's media file is already cached, otherwise false.
     */
    public synchronized boolean requestAd(String adUnitId, AdListenerAdapter listener) {
        boolean result = false;

        try {
            // A unit that is already loading or playing, or that MediaCache holds a delivery time
            // for, is not requested again; the caller only gets notifyPostponed.
            if (!MediaCache.isAdUnitActive(adUnitId) && !MediaCache.hasDeliveryTime(adUnitId)) {
                if (!MediaCache.hasActiveAdUnits() || Evrivia.isAllowParallelDownload()) {
                    if (requestTimes.containsKey(adUnitId)) {
                        Long requestTime = (Long) requestTimes.get(adUnitId);
                        long elapsedTime = System.currentTimeMillis() - requestTime;
                        // No-fill back-off of 300000 ms, logged in seconds. For a reply 120000 ms
                        // ago the log says 120 seconds ago and 180 more to wait, and the listener
                        // gets notifyNoFill. Once the window has passed the entry is dropped and
                        // the request goes ahead.
                        if (elapsedTime <= 300000L) {
                            Logger.verbose("VastAdLoader", "Previous ad request that was sent " + (elapsedTime / 1000) + " seconds ago returned NO_FILL. Need to wait more " + ((300000L - elapsedTime) / 1000) + " seconds for sending a new one.");
                            listener.notifyNoFill();
                            return false;
                        } else
                            requestTimes.remove(adUnitId);
                    }

                    Logger.verbose("VastAdLoader", "AdLoader work started for ad unit: " + adUnitId);
                    // From here the unit counts as active until a task or a branch below clears
                    // it; the early returns above happen before this, so they leave no mark.
                    MediaCache.addActiveAdUnit(adUnitId);

                    long startTime = System.currentTimeMillis();

                    // A pending id already stored for the unit is reused across calls; only a
                    // missing one gets a freshly generated id.
                    Long mediaId = MediaCache.getPendingMediaId(adUnitId);
                    if (mediaId == null) {
                        mediaId = generateRequestId();
                    }
                    MediaCache.putPendingMediaId(adUnitId, mediaId);

                    Logger.debug("VastAdLoader", Logger.formatRequestId(mediaId) + "Request identifier: " + mediaId + " assigned to adUnit: " + adUnitId);

                    Ad ad = MediaCache.getAd(adUnitId);

                    // No parsed ad is cached yet, so the VAST request runs in VastRequestTask,
                    // which stores the parsed ad and clears the active mark, and the caller is
                    // told to wait.
                    if (ad == null) {
                        Logger.info("VastAdLoader", Logger.formatRequestId(mediaId) + "Request is going to be postponed because ad is not ready to be shown.");
                        listener.notifyPostponed();
                        startRequest(adUnitId, mediaId, listener);
                        return false;
                    } else {
                        ad.setRequestId(mediaId);
                    }

                    applyLogSettings(ad, mediaId);

                    VastCreative mediaFile = ad.getMediaFile();
                    Object cachedFile = MediaCache.getCachedFile(mediaFile.getId());

                    if (cachedFile != null) {
                        Logger.info("VastAdLoader", Logger.formatRequestId(mediaId) + "Found media file in cache. Creative: " + mediaFile.getId());
                        Logger.info("VastAdLoader", Logger.formatRequestId(mediaId) + "All preparation took " + (System.currentTimeMillis() - startTime) + " ms.");
                        // Nothing runs in the background on this path, so the active mark is
                        // cleared here before the listener is notified.
                        MediaCache.removeActiveAdUnit(adUnitId);
                        listener.notifyAdLoaded(ad.getScreenSide());
                        result = true;
                    } else {
                        // Records the ad's media id for the unit; buildRequestUrl later sends it
                        // as the a parameter.
                        MediaCache.putAdUnitMediaId(adUnitId, ad.getMediaId());
                        // Runs on the shared thread pool rather than the serial executor;
                        // MediaDownloadTask clears the active mark when done.
                        new MediaDownloadTask(listener, ad, adUnitId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        Logger.info("VastAdLoader", Logger.formatRequestId(mediaId) + "AdView is going to be postponed. Background download started");
                        listener.notifyPostponed();
                    }
                } else {
                    Logger.info("VastAdLoader", "An ad for ANOTHER adUnit: is still loading. Your ad request will be ignored because parallel download is not allowed");
                    listener.notifyPostponed();
                }
            } else {
                Logger.info("VastAdLoader", "An ad for adUnit: " + adUnitId + " is still loading or playing. New ad request will be ignored.");
                listener.notifyPostponed();
            }
        } catch (Exception ex) {
            Logger.error("VastAdLoader", "Unknown exception occurred while loading ad:", ex);
            listener.notifyErrorMessage(AdErrorType.ERROR_UNKNOWN, ex.getMessage());
            MediaCache.removeActiveAdUnit(adUnitId);
        }

        return result;
    }

    private void startRequest(String adUnitId, Long requestId, AdListenerAdapter listener) {
        // The task calls back into this loader to build the URL, fetch and parse the reply, and
        // clears the active mark itself.
        VastRequestTask task = new VastRequestTask(this, adUnitId, listener, requestId);
        task.execute();
    }

    /**
     * Builds a GET URL of the form <server>/vast?site=<appId>&sec=<adUnitId>&..., appending each
     * value as its getter returns it. The a parameter appears only once a media id is recorded for
     * the unit, and lt/lg only when LocationHelper has a location.
     */
    String buildRequestUrl(String adUnitId) {
        StringBuilder sb = new StringBuilder(Evrivia.getAdServer()).append("/vast");

        sb.append("?");
        sb.append("site").append("=").append(Evrivia.getAppId()).append("&");
        sb.append("sec").append("=").append(adUnitId).append("&");

        Long lastMediaId = MediaCache.getAdUnitMediaId(adUnitId);
        if (lastMediaId != null) {
            sb.append("a").append("=").append(lastMediaId).append("&");
        }

        sb.append("ft").append("=").append("1").append("&");
        sb.append("c").append("=").append(NetworkTools.getNetworkType().toConnectionType().getCode()).append("&");
        sb.append("u").append("=").append(Evrivia.getAndroidId()).append("&");
        sb.append("v").append("=").append(Evrivia.getSdkVersion()).append("&");
        sb.append("aid").append("=").append(Evrivia.getContext().getApplicationInfo().packageName);
        Location loc = LocationHelper.getLocation();
        if (loc != null) {
            sb.append("&").append("lt").append("=").append(loc.getLatitude()).append("&").append("lg").append("=").append(loc.getLongitude());
        }

        WifiInfo wifiInfo = WifiInfo.getInstance();
        String wifiString = wifiInfo.getInfo();
        // Whitespace-only Wi-Fi info is left out entirely. Otherwise it is sent as Base64 of its
        // UTF-8 bytes, with NO_WRAP keeping the value free of line breaks; the cell info below
        // follows the same rule.
        if (wifiString.trim().length() > 0) {
            try {
                String wifiInEncodedFormat = Base64.encodeToString(wifiString.getBytes("UTF-8"), Base64.NO_WRAP);
                sb.append("&").append("wifi").append("=").append(wifiInEncodedFormat);
            } catch (UnsupportedEncodingException uee) {
                Logger.errorMessage("VastAdLoader", "Can't encode wifi info to base64 string");
            }
        }

        GsmInfo gsmInfo = GsmInfo.getInstance();
        String gsmString = gsmInfo.getInfo();
        if (gsmString.trim().length() > 0) {
            try {
                String gsmInEncodedFormat = Base64.encodeToString(gsmString.getBytes("UTF-8"), Base64.NO_WRAP);
                sb.append("&").append("gsm").append("=").append(gsmInEncodedFormat);
            } catch (UnsupportedEncodingException uee) {
                Logger.errorMessage("VastAdLoader", "Can't encode gsm info to base64 string");
            }
        }

        return sb.toString();
    }

    /**
     * Returns the response body on HTTP 200, or null after notifying the listener of the failure.
     */
    String fetchVastXml(String requestUrl, AdListenerAdapter listener, Long requestId) {
        BufferedReader in = null;
        HttpURLConnection urlConnection = null;

        try {
            long time = System.currentTimeMillis();

            in = null;
            URL url = new URL(requestUrl);
            Logger.debug("VastAdLoader", "Sending VAST request to: " + requestUrl);

            // This setting is static and applies to every HttpURLConnection in the process.
            HttpURLConnection.setFollowRedirects(true);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");

            // getResponseCode performs the request; any status but 200, including other 2xx codes,
            // is reported as ERROR_BAD_RESPONSE.
            int statusCode = urlConnection.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                StringBuilder prod = new StringBuilder();
                in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                String line;
                while ((line = in.readLine()) != null) {
                    // readLine strips line breaks, so each line gets the platform separator back,
                    // and the body always ends with one.
                    prod.append(line).append(System.getProperty("line.separator"));
                }

                Logger.info("VastAdLoader", Logger.formatRequestId(requestId) + "VAST response returned in " + (System.currentTimeMillis() - time) + " ms");
                String result = prod.toString();
                return result;
            }

            Logger.errorMessage("VastAdLoader", Logger.formatRequestId(requestId) + "Bad response from ad server: " + statusCode);
            listener.notifyError(AdErrorType.ERROR_BAD_RESPONSE);
        } catch (MalformedURLException mex) {
            Logger.errorMessage("VastAdLoader", Logger.formatRequestId(requestId) + "Invalid URL to send ad request: " + requestUrl);
            listener.notifyError(AdErrorType.ERROR_AD_LOAD_FAILED);
        } catch (IOException ex) {
            listener.notifyError(AdErrorType.ERROR_XML_OPEN_OR_READ);
        } finally {
            // Cleanup runs on success and failure alike; a close failure is only logged and does
            // not change the returned value.
            try {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                Logger.error("VastAdLoader", Logger.formatRequestId(requestId) + "Couldn't close input stream: " + ex.getMessage(), ex);
            }

        }

        return null;
    }

    /**
     * A null document, a nobanner root or failed validation comes out of VastProcessor as
     * VastException with the matching error type.
     */
    Ad processVastXml(String xml, Long requestId) throws VastException {
        Logger.verbose("VastAdLoader", Logger.formatRequestId(requestId) + "Received VAST XML:\n" + Logger.formatRequestId(requestId) + xml);
        VastModelBuilder modelBuilder = new VastModelBuilderImpl(Evrivia.getContext());

        VastProcessor processor = new VastProcessor(modelBuilder);
        processor.parse(xml, requestId).setRequestId(requestId);

        // The returned model comes from a second parse of the same XML
        return processor.parse(xml, requestId);
    }

    /**
     * Applies server-driven logging settings. A log level also turns on forced debug sending, and
     * null values leave the current settings unchanged.
     */
    void applyLogSettings(Ad ad, Long requestId) {
        if (ad.getLogLevel() != null) {
            Logger.info("VastAdLoader", Logger.formatRequestId(requestId) + "Updating log level to: " + ad.getLogLevel());
            Logger.setLogLevel(ad.getLogLevel());
            Evrivia.enableForceDebugSend();
        }

        if (ad.getLogFilter() != null) {
            Logger.info("VastAdLoader", Logger.formatRequestId(requestId) + "Updating log filter to: " + ad.getLogFilter());
            Logger.setFilterByName(ad.getLogFilter());
        }
    }

    /**
     * Draws ids from 0 to 1999999999 and redraws while ObjectRegistry already holds one, so the
     * result is not currently registered there.
     */
    private Long generateRequestId() {
        Long requestId;

        do {
            Random r = new Random();
            int x = r.nextInt(2000000000);
            requestId = (long) x;
        } while (ObjectRegistry.contains(requestId));

        return requestId;
    }
}
