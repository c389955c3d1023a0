/*
 * Maps positions in a list or pager that mixes articles with ad slots to article indexes and back,
 * using a start page and a frequency held in static fields. initAdSettings loads those values from
 * private preferences, so it must run before the Head methods if they are to use stored values
 * instead of the defaults of 3 and 5. RelativePosition marks one slot as an ad or as an article,
 * optionally a banner.
 */
package com.gartevo.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AdUtils {

    public static class RelativePosition {
        int id;
        boolean isAd;
        boolean isBanner;

        public RelativePosition(int id, boolean isBanner) {
            this.id = id;
            this.isBanner = isBanner;
            this.isAd = false;
        }

        /**
         * Ad slots keep isBanner false, so toString never adds the banner suffix for them.
         */
        public RelativePosition(int id) {
            this.id = id;
            this.isAd = true;
        }

        public int getId() {
            return id;
        }

        public void setBanner(boolean isBanner) {
            this.isBanner = isBanner;
        }

        public boolean isBanner() {
            return isBanner;
        }

        public boolean isAd() {
            return isAd;
        }

        @Override
        public String toString() {
            if (isAd) {
                return "ad:" + id;
            }
            return "article:" + id + (isBanner ? " banner " : "");
        }
    }

    public static class Head {

        public static int posToAdPos(int pos) {
            // With start 3 and frequency 5, pos 4 gives n=0 and ad index 0, and pos 9 gives n=5
            // and index 1; integer division truncates toward zero, so pos 2 (n=-2) also yields 0.
            int n = pos - 1 - AdUtils.sHeadStartPage;
            return n / sHeadFrequency;
        }

        public static int adsInPager(int numOfArticles) {
            // Divides by frequency minus one, so sHeadFrequency must be above 1; for 10 articles
            // the result is (10-3)/4+1 = 2.
            return (numOfArticles - AdUtils.sHeadStartPage) / (sHeadFrequency-1) + 1;
        }

        public static int getLeftAds(int pos) {
            int p = pos - 1;
            if (p < AdUtils.sHeadStartPage) {
                return 0;
            }
            int n = p - AdUtils.sHeadStartPage;
            return n / AdUtils.sHeadFrequency + 1;
        }

        public static int getLeftAdsNew(int pos) {
            if (pos < AdUtils.sHeadStartPage) {
                return 0;
            }
            int n = pos - AdUtils.sHeadStartPage;
            return n / (AdUtils.sHeadFrequency-1) + 1;
        }

        public static boolean posIsAd(int pos) {
            return (pos - 1 - AdUtils.sHeadStartPage) % AdUtils.sHeadFrequency == 0;
        }

        public static int posToArtPos(int pos) {
            if (pos == 0) {
                return 0;
            }

            if (pos <= AdUtils.sHeadStartPage) {
                return pos - 1;
            }

            int adsLeft = posToAdPos(pos) + 1;

            // One slot beyond the ads is also subtracted: pos 5 has ad index 0, so adsLeft is 1
            // and the article is 5-2 = 3; pos 9 gives 9-3 = 6.
            return pos - (adsLeft + 1);
        }

        public static int artPosToPos(int artPos) {
            if (artPos < AdUtils.sHeadStartPage) {
                return artPos + 1;
            }

            // Reverses posToArtPos for the traced values: article 3 gives 1+3+1 = 5, and article 7
            // gives 1+7+2 = 10.
            return 1 + artPos + ((artPos - AdUtils.sHeadStartPage) / (AdUtils.sHeadFrequency - 1) + 1);
        }

    }

    public static final String APP_PREFERENCES_AD = "ad_preferences";

    public static final String ARTICLE_STARTPAGE = "article_startpage";
    public static final String ARTICLE_FREQUENCY = "article_freq";

    public static final String HEAD_STARTPAGE = "head_startpage";
    public static final String HEAD_FREQUENCY = "head_freq";

    public static int sArticleStartPage = 3;
    public static int sArticleFrequency = 5;

    public static int sHeadStartPage = 3;
    public static int sHeadFrequency = 5;

    public static void initAdSettings(Context context) {
        SharedPreferences setting = context.getSharedPreferences(APP_PREFERENCES_AD, 0);
        sArticleStartPage = setting.getInt(ARTICLE_STARTPAGE, 3);
        sArticleFrequency = setting.getInt(ARTICLE_FREQUENCY, 5);

        sHeadStartPage = setting.getInt(HEAD_STARTPAGE, 3);
        sHeadFrequency = setting.getInt(HEAD_FREQUENCY, 5);
    }

}
