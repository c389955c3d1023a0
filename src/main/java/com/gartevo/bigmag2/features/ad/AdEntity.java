/*
 * Holds one ad read from a Cursor row and passes it between components as a Parcelable. The cursor
 * constructor picks the click URL, preferring android_url over url, and then classifies the
 * banner. A valid HTML URL gives type 0; otherwise portrait and landscape image URLs give type 1,
 * each standing in for the other. No valid URL gives -1. isPlayStoreLink and getMarketUri turn a
 * Play Store web link into a market URI.
 */
package com.gartevo.bigmag2.features.ad;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

public class AdEntity implements Parcelable {
    String clickUrl;
    /**
     * 0 - WebView,
     * 1 - static,
     * -1 - ERROR
     */
    int bannerType = 0;
    String bannerUrl;
    String landscapeImageUrl;
    public String campaignId;
    public String analyticsUrl;


    public AdEntity(Cursor cursor) {
        clickUrl = cursor.getString(cursor.getColumnIndex("android_url"));
        // Falls back to the url column only when android_url is null or empty; only the fallback
        // value is trimmed.
        if (clickUrl == null || clickUrl.isEmpty()) {
            clickUrl = cursor.getString(cursor.getColumnIndex("url"));
            clickUrl = clickUrl.trim();
        }
        bannerUrl = cursor.getString(cursor.getColumnIndex("html_url"));

        if (isValidUrl(bannerUrl)) {
            bannerType = 0;
        } else {
            String portraitImageUrl = cursor.getString(cursor.getColumnIndex("img_url_portrait"));
            String landscapeImageUrl = cursor.getString(cursor.getColumnIndex("img_url_landscape"));

            // With type 1, both image fields hold a valid URL. Example: valid portrait and invalid
            // landscape sets both bannerUrl and landscapeImageUrl to the portrait URL. A
            // landscape-only row sets both to the landscape URL.
            if (isValidUrl(portraitImageUrl)) {
                if (isValidUrl(landscapeImageUrl)) {
                    bannerType = 1;
                    bannerUrl = portraitImageUrl;
                    this.landscapeImageUrl = landscapeImageUrl;
                } else {
                    bannerType = 1;
                    bannerUrl = portraitImageUrl;
                    this.landscapeImageUrl = portraitImageUrl;
                }
            } else if (isValidUrl(landscapeImageUrl)) {
                bannerType = 1;
                bannerUrl = landscapeImageUrl;
                this.landscapeImageUrl = landscapeImageUrl;
            } else {
                // No usable image: bannerUrl keeps the invalid html_url value and
                // landscapeImageUrl stays null.
                bannerType = -1;
            }
        }
        campaignId = cursor.getString(cursor.getColumnIndex("campaign_id"));
        analyticsUrl = cursor.getString(cursor.getColumnIndex("analytics_url"));
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other mixes up values.
     */
    private AdEntity(Parcel in) {
        clickUrl = in.readString();
        bannerUrl = in.readString();
        landscapeImageUrl = in.readString();
        campaignId = in.readString();
        analyticsUrl = in.readString();
        bannerType = in.readInt();
    }

    private boolean isValidUrl(String url) {
        // True only for non-null, non-empty text that URLUtil.isValidUrl accepts.
        return url != null && !url.isEmpty() && URLUtil.isValidUrl(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clickUrl);
        dest.writeString(bannerUrl);
        dest.writeString(landscapeImageUrl);
        dest.writeString(campaignId);
        dest.writeString(analyticsUrl);
        dest.writeInt(bannerType);
    }

    public static final Parcelable.Creator<AdEntity> CREATOR = new Parcelable.Creator<AdEntity>() {
        @Override
        public AdEntity createFromParcel(Parcel source) {
            return new AdEntity(source);
        }

        @Override
        public AdEntity[] newArray(int size) {
            return new AdEntity[size];
        }
    };


    /**
     * Matches only the http and https Play Store details prefixes; clickUrl must be non-null here.
     */
    public boolean isPlayStoreLink() {
        return clickUrl.startsWith("http://play.google.com/store/apps/details?id=")
                || clickUrl.startsWith("https://play.google.com/store/apps/details?id=");
    }

    public Uri getMarketUri() {
        if (clickUrl.startsWith("http://play.google.com/store/apps/details?id="))
            return Uri.parse("market://details?id=" + clickUrl.substring("http://play.google.com/store/apps/details?id=".length()));
        else
            return Uri.parse("market://details?id=" + clickUrl.substring("https://play.google.com/store/apps/details?id=".length()));
    }
}
