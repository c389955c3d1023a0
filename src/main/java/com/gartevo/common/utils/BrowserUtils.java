/*
 * Shares an article as plain text through the system chooser, and opens links in a Chrome Custom
 * Tab when Chrome provides the Custom Tabs service. Without that service it falls back to the
 * in-app BrowserActivity. The tab gets a white toolbar, slide animations, a back-arrow close icon
 * and a share action button whose tap is sent as a broadcast to ShareBroadcastReceiver.
 */
package com.gartevo.common.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.customtabs.CustomTabsIntent;

import com.gartevo.common.R;
import com.gartevo.common.activity.BrowserActivity;
import com.gartevo.core.U;
import com.gartevo.core.utils.AnalyticsUtilsV2;

import java.util.List;

public class BrowserUtils {
    private static final String CHROME_PACKAGE = "com.android.chrome";
    private static final String SERVICE_ACTION = "android.support.customtabs.action.CustomTabsService";

    public static void share(Context context, String url, String caption, String sourceTitle) {
        // The analytics event is sent before the chooser opens, so it counts share attempts
        // whether or not the user then picks an app.
        AnalyticsUtilsV2.getInstance().sentEventV2("Share Article", sourceTitle);

        String shareCaption = context.getString(R.string.share);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // MIME type is text/plain to match the EXTRA_TEXT payload, which decides which apps
        // the chooser lists.
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The shared text is the source title, a newline with a space on each side, and then the
        // URL.
        shareIntent.putExtra(Intent.EXTRA_TEXT, sourceTitle + " \n " + url);
        context.startActivity(Intent.createChooser(shareIntent, shareCaption));
    }

    public static void openBrowser(Activity activity, String url) {
        if (isChromeCustomTabsSupported(activity)) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(Color.WHITE);
            builder.setStartAnimations(activity, R.anim.slide_in_right, R.anim.slide_in_right);
            builder.setExitAnimations(activity, R.anim.slide_in_left, R.anim.slide_in_left);

            // Both icons are found by drawable name at runtime rather than through R constants.
            Bitmap backArrow = BitmapFactory.decodeResource(activity.getResources(),
                    U.Resources.getDrawableId(activity, "back_arrow_browser"));
            builder.setCloseButtonIcon(backArrow);

            Bitmap shareArrow = BitmapFactory.decodeResource(activity.getResources(),
                    U.Resources.getDrawableId(activity, "share_button_browser"));
            Intent shareIntent = new Intent(activity.getApplicationContext(), ShareBroadcastReceiver.class);
            // The broadcast intent carries no URL extra, and with request code 0 and no flags,
            // repeated calls get back the same PendingIntent for this receiver.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), 0, shareIntent, 0);
            String description = "123";
            builder.setActionButton(shareArrow, description, pendingIntent);

            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(activity, Uri.parse(url));
        } else {
            BrowserActivity.start(activity, url, null);
        }
    }

    private static boolean isChromeCustomTabsSupported(@NonNull final Context context) {

        // Only Chrome's own package is checked, so other browsers that offer Custom Tabs still
        // take the BrowserActivity path; support means at least one matching service resolves.
        Intent serviceIntent = new Intent(SERVICE_ACTION);
        serviceIntent.setPackage(CHROME_PACKAGE);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        return (resolveInfos != null && !resolveInfos.isEmpty());
    }

}
