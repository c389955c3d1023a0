/*
 * Sends one form-encoded HTTP POST on an AsyncTask background thread and only logs the response
 * code or the failure. The body joins key=value pairs from params with &. Values are URL-encoded
 * as UTF-8, and keys are written as they are.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class PostRequestTask extends AsyncTask<Void, Void, Void> {

    final String url;
    /**
     * Raw Map. Every key and value is cast to String while the body is written, so other types
     * throw ClassCastException, which the IOException handler does not catch.
     */
    final Map params;

    PostRequestTask(final String url, final Map params) {
        this.url    = url;
        this.params = params;
    }

    @Override
    protected Void doInBackground(Void... v) {
        HttpURLConnection connection = null;
        OutputStreamWriter wr        = null;

        try {
            Logger.verbose("NetworkTools", "Sending post request to URL: " + url);
            URL connectUrl = new URL(url);
            HttpURLConnection.setFollowRedirects(true);
            connection     = (HttpURLConnection) connectUrl.openConnection();
            connection.setConnectTimeout(Evrivia.getReqTimeout());
            connection.setRequestProperty("Connection", "close");
            connection.setRequestMethod("POST");

            // getOutputStream opens the connection for a body. The method and headers must be set
            // before this call, because they cannot change once connected.
            wr = new OutputStreamWriter(connection.getOutputStream());

            Set keys = params.keySet();
            Iterator iter = keys.iterator();
            // first suppresses the separator before the first pair, e.g. {a=1, b=x y} gives
            // a=1&b=x+y in the map's iteration order.
            boolean first = true;
            while(iter.hasNext()){
                String key = (String)iter.next();
                // form fields are separated by '&'
                if (!first) {
                    wr.write("&");
                }
                first = false;
                wr.write(key + "=" + URLEncoder.encode((String) params.get(key), "UTF-8"));
            }

            wr.flush();

            // Reading the response code completes the exchange; the response body is never read.
            int code = connection.getResponseCode();
            Logger.verbose("NetworkTools", "response code:" + code + ", for URL:" + url);

            if (code != 200) {
                Logger.errorMessage("NetworkTools", "Unsuccessful HTTP response (" + code + ") on: " + url);
            }
        } catch (IOException e) {
            Logger.errorMessage("NetworkTools",
                    "Couldn't send a request on : " + url + " " + e.getMessage() + ":" + e.toString());
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    Logger.error("NetworkTools",
                            "Couldn't close HTTP connection: " + e.getMessage(), e);
                }
            }

            if (wr != null) {
                try {
                    wr.close();
                } catch (IOException e) {
                    Logger.error("NetworkTools",
                            "Couldn't close writer object: " + e.getMessage(), e);
                }
            }
        }

        return null;
    }
}
