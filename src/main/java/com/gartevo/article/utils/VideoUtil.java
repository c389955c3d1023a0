/*
 * Checks whether a URL points to a supported video host. Only the YOUTUBE type is recognized.
 */
package com.gartevo.article.utils;

import android.net.Uri;

public class VideoUtil {

    public static final String TAG = "m039-VideoUtil";

    public static final int YOUTUBE = 1;

    public static boolean isValid(int type, String url) {
        boolean isValid = false;

        if (null != url && type == YOUTUBE) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // This is a substring test, so any host containing youtube passes.
            if (null != host)
                isValid = host.contains("youtube");
        }

        return isValid;
    }

}
