/*
 * Turns the data URL of a received intent into a plain-text share: it wraps the URL in an
 * ACTION_SEND intent and starts the system chooser, titled with the share string.
 */
package com.gartevo.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gartevo.common.R;

/**
 * Receives the share action of the Custom Tab opened by BrowserUtils.openBrowser, with the page
 * url as the intent data, and offers that url to the apps that take text.
 */
public class ShareBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getDataString();
        // An intent without data does nothing and shows no chooser.
        if (url != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
            Intent chooser = Intent.createChooser(shareIntent, context.getString(R.string.share));
            // Started from a receiver, so the chooser needs its own task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        }
    }
}
