/*
 * Gson model of an RSS content page: content items plus the sources, authors, pages, ads and ad
 * providers that relate to them, all as arrays inside "data".
 */
package com.gartevo.services.content.response.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.v1.AdItem;
import com.gartevo.services.content.item.v1.AdsProviderItem;
import com.gartevo.services.content.item.v1.AuthorItem;
import com.gartevo.services.content.item.v1.ContentItem;
import com.gartevo.services.content.item.v1.PageItem;
import com.gartevo.services.content.item.v1.SourceItem;

public class ContentRssResponse extends BaseResponse<ContentRssResponse.Data> {

    /**
     * Each array stays null when its key is absent, so callers must check for null before they
     * iterate.
     */
    public static class Data {

        @SerializedName("content")
        @Expose
        private ContentItem[] mContents;

        @SerializedName("sources")
        @Expose
        private SourceItem[] mSources;

        @SerializedName("authors")
        @Expose
        private AuthorItem[] mAuthors;

        @SerializedName("pages")
        @Expose
        private PageItem[] mPages;

        @SerializedName("ads")
        @Expose
        private AdItem[] mAds;

        /**
         * This is bound to the JSON key "ads_providers", which has an underscore that the field
         * name does not have.
         */
        @SerializedName("ads_providers")
        @Expose
        private AdsProviderItem[] mAdsProviders;

        /**
         * The getters return the stored arrays directly rather than copies, so callers share one
         * array with this response.
         */
        public ContentItem[] getContents() {
            return mContents;
        }

        public SourceItem[] getSources() {
            return mSources;
        }

        public AuthorItem[] getAuthors() {
            return mAuthors;
        }

        public PageItem[] getPages() {
            return mPages;
        }

        public AdItem[] getAds() {
            return mAds;
        }

        public AdsProviderItem[] getAdsProviders() {
            return mAdsProviders;
        }
    }
}
