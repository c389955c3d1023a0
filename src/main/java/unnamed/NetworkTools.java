/*
 * Static helpers for networking: building server URLs and the device query string, firing GET and
 * POST requests through GetRequestTask and PostRequestTask without waiting for them, and reading
 * connectivity. URLs are checked here before any task starts, so the tasks get neither empty nor
 * pattern-rejected strings from these entry points. The active NetworkInfo from
 * ConnectivityManager feeds both getNetworkType and the c parameter of buildQueryParams. Most
 * methods read shared state from Evrivia (server, app id, Android id, context), so
 * Evrivia.getContext must be non-null before isConnected, getNetworkType or buildQueryParams run.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.Map;

public class NetworkTools {

    /**
     * Prefixes the given path with the ad server address.
     *
     * @param url       Passed url String object.
     * @return Built url String object.
     *
     */
    public static String buildUrl(String url) {
        // A slash is inserted only when the path lacks a leading one, e.g. server S with path
        // appdata/ gives S/appdata/. A server ending in a slash plus a path starting with one
        // keeps both slashes. A null url throws NullPointerException.
        StringBuilder builtUrl = new StringBuilder();
        builtUrl.append(Evrivia.getAdServer());

        if (!url.startsWith("/")) {
            builtUrl.append("/");
        }

        builtUrl.append(url);
        return builtUrl.toString();
    }

    /**
     * Asynchronously sends the GET request to the given URL.
     *
     * @param url   The string with the URL.
     * @param affinityId  Optional parameter - id to be passed to all logs while processing next requests.
     *                    Used in the Logger.formatRequestId() method.
     */
    public static void sendGetRequest(String url, Long affinityId) {
        // A null or empty URL, or any string that Patterns.WEB_URL rejects, is logged and dropped;
        // nothing is thrown and no task runs.
        if (!TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches()) {
            // execute returns at once. The request's result shows only in the task's log lines.
            new GetRequestTask(affinityId, url).execute();
        } else {
            Logger.errorMessage("NetworkTools", Logger.formatRequestId(affinityId) + "Invalid URL to request given: " + url);
        }
    }

    /**
     * Asynchronously sends the POST request to the given URL.
     *
     * @param url   The string with the URL.
     * @param params  Parameters which will be passed to the POST request.
     */
    public static void sendPostRequest(String url, Map params) {
        if (!TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches()) {
            // Same check as sendGetRequest. params must hold String keys and values, because the
            // task casts both.
            new PostRequestTask(url, params).execute();
        } else {
            Logger.errorMessage("NetworkTools", "Invalid URL to request given: " + url);
        }
    }

    /**
     * Reports an external impression of an ad.
     *
     * @param source        - from which source the ad was provided.
     * @param format        - format of the displayed ad.
     */
    public static void trackImpression(AdSource source, AdFormat format) {
        // Builds S/extimprssions/?site=..&ft=..&u=..&src=.. and sends it with no request id.
        // source goes in through its toString, and none of the values are URL-encoded here.
        StringBuilder url = new StringBuilder(NetworkTools.buildUrl("/extimprssions/"));
        url.append("?").append("site").append("=").append(Evrivia.getAppId());
        url.append("&").append("ft").append("=").append(format.getTypeId());
        url.append("&").append("u").append("=").append(Evrivia.getAndroidId());
        url.append("&").append("src").append("=").append(source);
        NetworkTools.sendGetRequest(url.toString(), null);
    }

    /**
     * Tells if device wi-fi or wireless
     * data connected to the internet.
     *
     * @return True, if connected. False - otherwise.
     */
    public static boolean isConnected() {
        Logger.debug("NetworkTools", "Testing connectivity:");

        // getActiveNetworkInfo returns null when no network is active, which counts the same as a
        // disconnected one.
        ConnectivityManager cm = (ConnectivityManager) Evrivia.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni         = cm.getActiveNetworkInfo();

        if (ni == null || !ni.isConnected()) {
            Logger.debug("NetworkTools", "No Internet connection");
            return false;
        }

        Logger.debug("NetworkTools", "Connected to Internet. Network type: " + ni.getType());
        return true;
    }

    /**
     * Returns the raw active NetworkInfo, or null when none is active; getNetworkType depends on
     * that null.
     */
    public static NetworkInfo getActiveNetworkInfo2() {
        NetworkInfo activeNetwork;
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) Evrivia.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetwork = connectivityManager.getActiveNetworkInfo();

        return activeNetwork;
    }


    /**
     * Returns the current Network type in the easy to use
     * form (NetworkType enum object).
     *
     * @return Current NetworkType
     */
    public static NetworkType getNetworkType() {
        NetworkType networkType;
        NetworkInfo activeNetwork = getActiveNetworkInfo2();

        // No active network maps to NONE before any type or subtype is read.
        if (activeNetwork == null) {
            networkType = NetworkType.NETWORK_TYPE_NONE;
            return networkType;
        }
        // Wi-Fi is decided by the connection type alone; only other types go on to the mobile
        // subtype switch.
        if (ConnectivityManager.TYPE_WIFI == activeNetwork.getType()) {
            networkType = NetworkType.NETWORK_TYPE_WIFI;
            return networkType;
        }

        // Each listed TelephonyManager subtype maps to the NetworkType of the same name. Any
        // subtype not listed falls to UNKNOWN.
        switch (activeNetwork.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                networkType = NetworkType.NETWORK_TYPE_1xRTT;
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                networkType = NetworkType.NETWORK_TYPE_CDMA;
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                networkType = NetworkType.NETWORK_TYPE_EDGE;
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                networkType = NetworkType.NETWORK_TYPE_EHRPD;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                networkType = NetworkType.NETWORK_TYPE_EVDO_0;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                networkType = NetworkType.NETWORK_TYPE_EVDO_A;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                networkType = NetworkType.NETWORK_TYPE_EVDO_B;
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                networkType = NetworkType.NETWORK_TYPE_GPRS;
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                networkType = NetworkType.NETWORK_TYPE_HSDPA;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                networkType = NetworkType.NETWORK_TYPE_HSPA;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                networkType = NetworkType.NETWORK_TYPE_HSPAP;
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                networkType = NetworkType.NETWORK_TYPE_HSUPA;
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                networkType = NetworkType.NETWORK_TYPE_IDEN;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkType = NetworkType.NETWORK_TYPE_LTE;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                networkType = NetworkType.NETWORK_TYPE_UMTS;
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                networkType = NetworkType.NETWORK_TYPE_UNKNOWN;
                break;
            default:
                networkType = NetworkType.NETWORK_TYPE_UNKNOWN;
                break;
        }

        return networkType;
    }

    /**
     * Creates query parameters string for given device
     * (Is used further on almost every API call).
     *
     * @return String with query parameters.
     */
    public static String buildQueryParams() {
        StringBuilder sb = new StringBuilder();
        // The string starts with & so it can be appended straight after an existing query, e.g.
        // ?x=1.
        sb.append("&");
        sb.append("site").append("=").append(Evrivia.getAppId()).append("&");
        // c is the connection code derived from getNetworkType through toConnectionType.
        sb.append("c").append("=").append(getNetworkType().toConnectionType().getCode()).append("&");
        sb.append("u").append("=").append(Evrivia.getAndroidId()).append("&");
        sb.append("v").append("=").append(Evrivia.getSdkVersion()).append("&");
        // Device strings go through Uri.encode; site, c, u and v are appended without encoding.
        sb.append("aid").append("=").append(Uri.encode(Evrivia.getContext().getApplicationInfo().packageName)).append("&");
        sb.append("os=").append(Uri.encode(Build.VERSION.RELEASE)).append("&");
        sb.append("apiLevel=").append(Build.VERSION.SDK_INT).append("&");
        sb.append("model=").append(Uri.encode(Build.MODEL)).append("&");
        sb.append("manufacturer=").append(Uri.encode(Build.MANUFACTURER)).append("&");
        sb.append("kernel=").append(Uri.encode(System.getProperty("os.version"))).append("&");
        sb.append("product=").append(Uri.encode(Build.PRODUCT)).append("&");
        sb.append("brand=").append(Uri.encode(Build.BRAND)).append("&");
        sb.append("bootloader=").append(Uri.encode(Build.BOOTLOADER)).append("&");
        sb.append("hardware=").append(Uri.encode(Build.HARDWARE)).append("&");

        // Latitude and longitude are added only when LocationHelper has a location. Otherwise the
        // string ends with a trailing & after hardware.
        Location lastKnownLocation = LocationHelper.getLocation();

        if (lastKnownLocation != null) {
            sb.append("lt").append("=").append(lastKnownLocation.getLatitude()).append("&");
            sb.append("lg").append("=").append(lastKnownLocation.getLongitude());
        }

        return sb.toString();
    }
}
