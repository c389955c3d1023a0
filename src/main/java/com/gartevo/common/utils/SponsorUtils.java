/*
 * The cover, preview and article screens set the sponsor label the same way: the TextView shows
 * the sponsor text, and a null sponsor leaves its current text untouched.
 */
package com.gartevo.common.utils;

import android.widget.TextView;

public class SponsorUtils {

    public static void setCoverSponsorName(TextView tvAlert, String sponsor){
        setArticleSponsorName(tvAlert,sponsor);
    }

    public static void setPreviewSponsorName(TextView tvAlert, String sponsor){
        setArticleSponsorName(tvAlert,sponsor);

    }

    public static void setArticleSponsorName(TextView tvAlert, String sponsor){
        if(sponsor != null) {
            tvAlert.setText(sponsor);
        }
    }

}
