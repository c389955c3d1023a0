/*
 * Models one article or feed entry as parsed from JSON by Gson: text, dates, images,
 * classification ids, pin state, publisher data and ad tracking fields. Each is kept in a private
 * field read through a getter. The integer flags become booleans in isStatus and isPinned, and the
 * class is Comparable, so lists of items sort oldest first with id breaking ties.
 */
package com.gartevo.services.content.item.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentItem extends BaseItem implements Comparable<ContentItem>
{
    @Expose
    @SerializedName("id")
    private String mId;
    
    @Expose
    @SerializedName("outer_id")
    private String mOuterId;
    
    @Expose
    @SerializedName("title")
    private String mTitle;

    @Expose
    @SerializedName("body")
    private String mBody;
    
    @Expose
    @SerializedName("date")
    private String mDate;

    @Expose
    @SerializedName("url")
    private String mUrl;

    /**
     * A primitive long, so a missing timestamp reads as 0 and sorts ahead of every positive
     * timestamp in compareTo.
     */
    @Expose
    @SerializedName("timestamp")
    private long mTimestamp;
    
    @Expose
    @SerializedName("img")
    private String mImg;
    
    @Expose
    @SerializedName("img_landscape")
    private String mImgLandscape;
    
    @Expose
    @SerializedName("low_res_img")
    private String mLowResImg;

    @Expose
    @SerializedName("hidden")
    private String mHidden;
    
    @Expose
    @SerializedName("preview")
    private String mPreview;
    
    /**
     * Integer flag from JSON; isStatus is true only for the exact value 1, and a missing key
     * leaves 0, so it reads as false.
     */
    @Expose
    @SerializedName("is_status")
    private int mIsStatus;

    @Expose
    @SerializedName("type")
    private String mType;
    
    @Expose
    @SerializedName("type_id")
    private String mTypeId;
    
    @Expose
    @SerializedName("source_id")
    private String mSourceId;
    
    @Expose
    @SerializedName("author_id")
    private String mAuthorId;
    
    /**
     * Read by isPinned under the same rule: only 1 counts as pinned.
     */
    @Expose
    @SerializedName("is_pinned")
    private int mIsPinned;

    @Expose
    @SerializedName("pin_time")
    private String mPinTime;

    @Expose
    @SerializedName("img_info")
    private ImgInfoItem mImgInfo;
    
    @Expose
    @SerializedName("chars_number")
    private String mCharsNumber;
    
    /**
     * A numeric character count stored beside the textual chars_number. The two keys are parsed
     * independently, and nothing checks that they agree.
     */
    @Expose
    @SerializedName("chars")
    private int mChars;

    /**
     * Here actions is a plain array of strings, null when absent; ContentActionsMyItem parses the
     * same key as a nested ActionItem.
     */
    @Expose
    @SerializedName("actions")
    private String[] mActions;
    
    @Expose
    @SerializedName("section_name")
    private String mSectionName;
    
    @Expose
    @SerializedName("category_name")
    private String mCategoryName;
    
    @Expose
    @SerializedName("tag_name")
    private String mTagName;
    
    @Expose
    @SerializedName("subtitle")
    private String mSubtitle;
    
    @Expose
    @SerializedName("site_url")
    private String mSiteUrl;

    @Expose
    @SerializedName("publisher_data")
    private PublisherItem mPublisherData;
    
    /**
     * One of three tracking URLs for click, fullscreen view and grid view. They match the same
     * keys on AdItem and AdInfoItem, and each is null when its key is missing.
     */
    @Expose
    @SerializedName("external_analytics_url_on_click")
    private String mExternalAnalyticsUrlOnClick;

    @Expose
    @SerializedName("external_analytics_url_on_fullscreen_view")
    private String mExternalAnalyticsUrlOnFullscreenView;

    @Expose
    @SerializedName("external_analytics_url_on_grid_view")
    private String mExternalAnalyticsUrlOnGridView;

    /**
     * Nested ad details, where AdInfoItem repeats the three tracking URLs together with a sponsor
     * name.
     */
    @Expose
    @SerializedName("ad_info")
    private AdInfoItem mAdInfoItem;

    public String getId()
    {
            return mId;
    }

    public String getOuterId()
    {
            return mOuterId;
    }

    public String getTitle()
    {
            return mTitle;
    }

    public String getBody()
    {
            return mBody;
    }
    
    public String getDate()
    {
        return mDate;
    }
    
    public String getUrl()
    {
            return mUrl;
    }

    public long getTimestamp()
    {
            return mTimestamp;
    }
    
    public boolean isStatus()
    {
        return (1 == mIsStatus);
    }
    
    public String getImg()
    {
        return mImg;
    }
    
    public String getImgLandscape()
    {
        return mImgLandscape;
    }
    
    public String getLowResImg()
    {
        return mLowResImg;
    }
    
    public String getType()
    {
        return mType;
    }
    
    public String getHidden()
    {
        return mHidden;
    }
    
    public String getPreview()
    {
        return mPreview;
    }
    
    public String getSourceId()
    {
        return mSourceId;
    }
    
    public String getAuthorId()
    {
        return mAuthorId;
    }
    
    public String getTypeId()
    {
        return mTypeId;
    }
    
    public boolean isPinned()
    {
        return (1 == mIsPinned);
    }
    
    public String getPinTime()
    {
        return mPinTime;
    }
    
    public ImgInfoItem getImgInfo()
    {
        return mImgInfo;
    }
    
    public String getCharsNumber()
    {
        return mCharsNumber;
    }
    
    public int getChars()
    {
        return mChars;
    }
    
    public String[] getActions()
    {
        return mActions;
    }
    
    public String getSectionName()
    {
        return mSectionName;
    }
    
    public String getCategoryName()
    {
        return mCategoryName;
    }
    
    public String getTagName()
    {
        return mTagName;
    }
    
    public String getSubtitle()
    {
        return mSubtitle;
    }
    
    public String getSiteUrl()
    {
        return mSiteUrl;
    }

    public PublisherItem getPublisherData() {
        return mPublisherData;
    }

    public String getExternalAnalyticsUrlOnClick() {
        return mExternalAnalyticsUrlOnClick;
    }

    public String getExternalAnalyticsUrlOnFullscreenView() {
        return mExternalAnalyticsUrlOnFullscreenView;
    }

    public String getExternalAnalyticsUrlOnGridView() {
        return mExternalAnalyticsUrlOnGridView;
    }

    public AdInfoItem getAdInfoItem() {
        return mAdInfoItem;
    }

    @Override
    public int compareTo(ContentItem ci)
    {
        int compare = Long.compare(mTimestamp, ci.mTimestamp);
        if (0 == compare)
        {
            if (null != mId)
                compare = mId.compareTo(ci.mId);
        }
        return compare;
    }

}
