/*
 * Builds a localized "read original" label from a URL's host: the string resource, a space, then
 * the host. Returns null when the URL cannot be parsed.
 */
package com.gartevo.article.utils;

import android.content.Context;
import android.util.Log;

import com.gartevo.article.R;

import java.net.MalformedURLException;
import java.net.URL;

public class BodyUtils {

    public static final String TAG = "m039-BodyUtils";

    public static String getReadTYpeTitle(Context context, String url) {

        URL mUrl = null;
        String title = null;

        try {
            mUrl = new URL(url);
            title = setTitle(context, mUrl.getHost());

        } catch (MalformedURLException e) {
            Log.e(TAG, "Malformed URL Exception catched");
        }

        return title;
    }

    /**
     * The result always starts with the resource text, followed by one space.
     */
    private static String setTitle(Context context, String host) {
        return context.getResources().getString(R.string.article__read_original).concat(" ").concat(host);
    }
}
