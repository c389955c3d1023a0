/*
 * Fires one HTTP GET at a URL on an AsyncTask background thread and only logs the outcome: the
 * response code, an error for any non-200 code, or the exception text. Nothing goes back to the
 * caller. The request id only prefixes each log line, so lines from related requests can be
 * matched.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class GetRequestTask extends AsyncTask<Void, Void, Void> {

    /**
     * May be null. It is passed unchanged to Logger.formatRequestId for every log line.
     */
    final Long requestId;
    final String url;

    GetRequestTask(final Long affinityId, final String url) {
        requestId = affinityId;
        this.url  = url;
    }

    @Override
    protected Void doInBackground(Void... v) {
        HttpURLConnection connection = null;

        try {
            Logger.verbose("NetworkTools", Logger.formatRequestId(requestId) + "Sending get request to URL: " + url);
            URL connectUrl = new URL(url);
            // This is a static switch on HttpURLConnection, so it sets redirect handling for every
            // connection in the process, not just this one.
            HttpURLConnection.setFollowRedirects(true);
            connection     = (HttpURLConnection) connectUrl.openConnection();
            connection.setConnectTimeout(Evrivia.getReqTimeout());
            connection.setRequestProperty("Connection", "close");
            connection.setRequestMethod("GET");

            // Reading the response code is what makes the connection send the request; the
            // response body is never read.
            int code       = connection.getResponseCode();
            Logger.verbose("NetworkTools", Logger.formatRequestId(requestId) + "response code:" + code + ", for URL:" + url);

            if (code != 200) {
                Logger.errorMessage("NetworkTools", Logger.formatRequestId(requestId)
                        + "Unsuccessful HTTP response (" + code + ") on: " + url);
            }
        } catch (IOException e) {
            Logger.errorMessage("NetworkTools", Logger.formatRequestId(requestId) + "Couldn't send a request on : "
                    + url + " " + e.getMessage() + ":" + e.toString());
        } catch (Exception e) {
            Logger.errorMessage("NetworkTools", Logger.formatRequestId(requestId)
                    + "Unexpected exception occured while sending GET request on : "
                    + url + " " + e.getMessage() + ":" + e.toString());
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    Logger.error("NetworkTools", Logger.formatRequestId(requestId)
                            + "Couldn't close HTTP connection: " + e.getMessage(), e);
                }
            }
        }

        return null;
    }
}
