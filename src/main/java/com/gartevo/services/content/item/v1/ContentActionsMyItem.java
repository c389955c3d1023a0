/*
 * Represents a content item from the user's own actions feed, parsed from JSON by Gson into
 * private fields read through getters. It carries the core article fields of ContentItem plus
 * author_int_id, language, and pins and views counts. Its actions key is parsed as a nested
 * ActionItem object instead of a string array. Unlike ContentItem it does not implement Comparable
 * and holds no publisher, analytics or ad data.
 */
package com.gartevo.services.content.item.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentActionsMyItem extends BaseItem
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
     * A primitive long, so a missing timestamp reads as 0.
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

    /**
     * Kept as the raw string from JSON; no boolean conversion is applied here, unlike is_status
     * and is_pinned.
     */
    @Expose
    @SerializedName("hidden")
    private String mHidden;
    
    @Expose
    @SerializedName("preview")
    private String mPreview;
    
    /**
     * Integer flag; isStatus returns true only when it equals 1, so a missing key, which leaves 0,
     * reads as false.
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
    
    @Expose
    @SerializedName("author_int_id")
    private String mAuthorIntId;
    
    /**
     * Follows the same rule as mIsStatus: isPinned is true only for exactly 1.
     */
    @Expose
    @SerializedName("is_pinned")
    private int mIsPinned;

    /**
     * The pin time stays a string, separate from the numeric timestamp, and is returned unparsed.
     */
    @Expose
    @SerializedName("pin_time")
    private String mPinTime;

    @Expose
    @SerializedName("img_info")
    private ImgInfoItem mImgInfo;
    
    /**
     * chars_number and chars arrive as separate keys, one kept as text and one as an int. Each
     * getter returns its own value, and nothing reconciles the two.
     */
    @Expose
    @SerializedName("chars_number")
    private String mCharsNumber;
    
    @Expose
    @SerializedName("chars")
    private int mChars;
    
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
    private String mSubtitile;
    
    @Expose
    @SerializedName("site_url")
    private String mSiteUrl;
    
    @Expose
    @SerializedName("language")
    private String mLanguage;
    
    /**
     * The pins and views counts are kept as strings, so callers must parse them before doing any
     * arithmetic.
     */
    @Expose
    @SerializedName("pins")
    private String mPins;
    
    @Expose
    @SerializedName("views")
    private String mViews;

    /**
     * Parsed as a nested object holding the pin block, whereas ContentItem parses the same actions
     * key as an array of strings; it is returned by getAction.
     */
    @Expose
    @SerializedName("actions")
    private ActionItem mActionItem;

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
    
    public String getAuthorIntId()
    {
        return mAuthorIntId;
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
    
    public String getSubtitile()
    {
        return mSubtitile;
    }
    
    public String getSiteUrl()
    {
        return mSiteUrl;
    }
    
    public String getLanguage()
    {
        return mLanguage;
    }
   
    public String getPins()
    {
            return mPins;
    }
    
    public String getViews()
    {
            return mViews;
    }
    
    public ActionItem getAction(){
        return mActionItem;    	
    }

}
