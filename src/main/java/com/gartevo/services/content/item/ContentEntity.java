/*
 * Wraps one feed entry behind a single Parcelable, Comparable holder, where mData holds either an
 * article-like ContentData or an AdData, and isAd() tells which. Static factories build entries
 * from several sources: a database cursor, v1 API items joined by id to author, source and
 * ad-provider lists, v2 API items, and ad campaign responses. Each factory fills a fresh data
 * object and stores it in a new holder. getId() and getTimestamp() dispatch on the kind, so mixed
 * lists of content and ads can be sorted together. Parceling writes mData together with its class,
 * and each data class reads its fields back in the order it wrote them.
 */
package com.gartevo.services.content.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.gartevo.services.content.item.user.UserItem;
import com.gartevo.services.content.item.v1.AdInfoItem;
import com.gartevo.services.content.item.v1.AdItem;
import com.gartevo.services.content.item.v1.AdsProviderItem;
import com.gartevo.services.content.item.v1.AuthorItem;
import com.gartevo.services.content.item.v1.ContentActionsMyItem;
import com.gartevo.services.content.item.v1.ContentItem;
import com.gartevo.services.content.item.v1.ImgInfoItem;
import com.gartevo.services.content.item.v1.PublisherItem;
import com.gartevo.services.content.item.v1.SourceItem;
import com.gartevo.services.content.item.v2.FaceItem;
import com.gartevo.services.content.response.fruitad.AdsResponse;
import com.gartevo.services.db.gartevo.controller.ContentController;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContentEntity implements Comparable<ContentEntity>, Parcelable {

	/**
	 * Android looks up this static CREATOR to rebuild a ContentEntity from a Parcel. It hands off
	 * to the private Parcel constructor, where the stored class name decides between ContentData
	 * and AdData.
	 */
	public static final Parcelable.Creator<ContentEntity> CREATOR = new Parcelable.Creator<ContentEntity>() {
		@Override
		public ContentEntity createFromParcel(Parcel source) {
			return new ContentEntity(source);
		}

		@Override
		public ContentEntity[] newArray(int size) {
			return new ContentEntity[size];
		}
	};

	/**
	 * Holds either a ContentData or an AdData. isAd() tests the runtime class, so getContent() and
	 * getAd() throw ClassCastException when called on the other kind. Every factory sets this
	 * right after the private constructor.
	 */
	private Data mData;

	/**
	 * Used only by the factories, which assign mData themselves straight after construction.
	 */
	private ContentEntity() {

	}

	/**
	 * Unwraps the entity that ContentController.getContent() builds from the cursor and keeps a
	 * reference to its data object rather than a copy. Unlike parse(), any exception reaches the
	 * caller.
	 */
	public ContentEntity(ContentController.ContentCursor contentCursor) {
		ContentEntity inEntity = ContentController.getContent(contentCursor);
		if (inEntity.isAd()) {
			mData = inEntity.getAd();
		} else {
			mData = inEntity.getContent();
		}
	}

	/**
	 * Same unwrapping as the cursor constructor, but any Exception becomes false. mData is
	 * assigned only as the last step, so after a failure it keeps whatever it held before the
	 * call.
	 */
	public boolean parse(ContentController.ContentCursor contentCursor) {
		try {
			ContentEntity inEntity = ContentController.getContent(contentCursor);
			if (inEntity.isAd()) {
				mData = inEntity.getAd();
			} else {
				mData = inEntity.getContent();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isAd() {
		return mData instanceof AdData;
	}

	public ContentData getContent() {
		return (ContentData) mData;
	}

	public AdData getAd() {
		return (AdData) mData;
	}

	/**
	 * Builds content from ten fields only. Everything else keeps its ContentData default: version
	 * VERSION_V2, width and height -1, the numeric flags 0 and the remaining fields null. The tag
	 * argument replaces the no_tag default.
	 */
	public static ContentEntity newContent2(String id, String body, String category, int commentsCount, String descriptionText, String img, String tag,
											long timestamp, String title, String articleurl) {
		ContentData data = new ContentData();
		data.mId = id;
		data.mBody = body;
		data.mCategory = category;
		data.mCommentsCount = commentsCount;
		data.mDescriptionText = descriptionText;
		data.mMainImgUrl = img;
		data.mTag = tag;
		data.mTimestamp = timestamp;
		data.mTitle = title;
		data.mUrl = articleurl;

		ContentEntity contentEntity = new ContentEntity();
		contentEntity.mData = data;
		return contentEntity;
	}

	/**
	 * Rebuilds content from flattened values and sets most fields; author and source ids, images
	 * and site URL, the comment count, the tag and the v2 faces keep their defaults. The two
	 * booleans become 1 or 0 so isStatus() and isPinned() can test for 1. sourceId and authorId
	 * land in mSourceName and mAuthorName. version is stored as given instead of the VERSION_V2
	 * default.
	 */
	public static ContentEntity newContent(String id, String title, String body, String url, long timestamp, String descriptionText, String img,
											ContentData.Face[] faces, ContentData.Face facesArea, float imageWidth, float imageHeight, String outerId, String date,
											boolean status, String imgLandscape, String lowResImg, String type, String hidden, String sourceId,
											String authorId, String typeId, boolean pinned, String pinTime, String charsNumber, String[] actions,
											int chars, String sectionName, String categoryName, String categoryColor, String filter, String tagName,
											String subtitle, String siteUrl, String category, String section, ContentData.PublisherData publisherData,
											String externalAnalyticsUrlOnClick, String externalAnalyticsUrlOnFullscreenView, String externalAnalyticsUrlOnGridView,
											ContentData.AdInfo adInfo, String userName, String userImg, String comment, long commentTime, int version) {
		ContentData data = new ContentData();
		data.mId = id;
		data.mTitle = title;
		data.mBody = body;
		data.mUrl = url;
		data.mTimestamp = timestamp;
		data.mDescriptionText = descriptionText;
		data.mMainImgUrl = img;
		data.mFaces = faces;
		data.mFacesArea = facesArea;
		data.mImageWidth = imageWidth;
		data.mImageHeight = imageHeight;
		data.mOuterId = outerId;
		data.mDate = date;
		data.mIsStatus = status ? 1 : 0;
		data.mImgLandscape = imgLandscape;
		data.mLowResImg = lowResImg;
		data.mType = type;
		data.mHidden = hidden;
		data.mSourceName = sourceId;
		data.mAuthorName = authorId;
		data.mTypeId = typeId;
		data.mIsPinned = pinned ? 1 : 0;
		data.mPinTime = pinTime;
		data.mCharsNumber = charsNumber;
		data.mActions = actions;
		data.mChars = chars;
		data.mSectionName = sectionName;
		data.mCategoryName = categoryName;
		data.mCategoryColor = categoryColor;
		data.mFilter = filter;
		data.mTagName = tagName;
		data.mSubtitle = subtitle;
		data.mSiteUrl = siteUrl;
		data.mCategory = category;
		data.mSection = section;
		data.mPublisherData = publisherData;
		data.mVersion = version;
		data.mExternalAnalyticsUrlOnClick = externalAnalyticsUrlOnClick;
		data.mExternalAnalyticsUrlOnFullscreenView = externalAnalyticsUrlOnFullscreenView;
		data.mExternalAnalyticsUrlOnGridView = externalAnalyticsUrlOnGridView;
		data.mAdInfo = adInfo;
		data.mUserName = userName;
		data.mUserPic = userImg;
		data.mText = comment;
		data.mCommentTime = commentTime;

		ContentEntity contentEntity = new ContentEntity();
		contentEntity.mData = data;
		return contentEntity;
	}

	/**
	 * Maps a v1 item together with its already matched author and source, either of which may be
	 * null. Image size, publisher data and ad info are copied only when the item carries them, so
	 * width and height stay -1 otherwise.
	 */
	public static ContentEntity newContent(ContentItem contentItem, AuthorItem authorItem, SourceItem sourceItem) {
		ContentData data = new ContentData();
		data.mId = contentItem.getId();
		data.mTitle = contentItem.getTitle();
		data.mSubtitle = contentItem.getPreview();
		data.mBody = contentItem.getBody();
		data.mUrl = contentItem.getUrl();
		data.mTimestamp = contentItem.getTimestamp();
		ImgInfoItem imgInfoItem = contentItem.getImgInfo();
		if (imgInfoItem != null) {
			data.mImageWidth = imgInfoItem.getWidth();
			data.mImageHeight = imgInfoItem.getHeight();
		}
		PublisherItem publisherItem = contentItem.getPublisherData();
		if (publisherItem != null) {
			data.mPublisherData = new ContentData.PublisherData(publisherItem.getCamera(), publisherItem.getLens(), publisherItem.getMessage());
		}
		AdInfoItem adInfoItem = contentItem.getAdInfoItem();
		if (adInfoItem != null) {
			// Ad info comes from the item's AdInfoItem and is kept apart from the item's own
			// external analytics URLs, which are copied flat further down.
			data.mAdInfo = new ContentData.AdInfo(adInfoItem.getSponsorName(), adInfoItem.getExternalAnalyticsUrlOnClick(),
					adInfoItem.getExternalAnalyticsUrlOnFullscreenView(), adInfoItem.getExternalAnalyticsUrlOnGridView());
		}
		data.mOuterId = contentItem.getOuterId();
		data.mDate = contentItem.getDate();
		data.mMainImgUrl = contentItem.getImg();
		data.mIsStatus = contentItem.isStatus() ? 1 : 0;
		data.mImgLandscape = contentItem.getImgLandscape();
		data.mLowResImg = contentItem.getLowResImg();
		data.mType = contentItem.getType();
		data.mHidden = contentItem.getHidden();
		data.mTypeId = contentItem.getTypeId();
		data.mIsPinned = contentItem.isPinned() ? 1 : 0;
		data.mPinTime = contentItem.getPinTime();
		data.mCharsNumber = contentItem.getCharsNumber();
		data.mActions = contentItem.getActions();
		data.mChars = contentItem.getChars();
		data.mSectionName = contentItem.getSectionName();
		data.mCategoryName = contentItem.getCategoryName();
		data.mTagName = contentItem.getTagName();
		data.mSiteUrl = contentItem.getSiteUrl();
		// The item's own author and source ids go into mAuthorName and mSourceName. mAuthorId and
		// mSourceId below come from the matched items and stay null when no match was passed.
		data.mAuthorName = contentItem.getAuthorId();
		data.mSourceName = contentItem.getSourceId();
		data.mExternalAnalyticsUrlOnClick = contentItem.getExternalAnalyticsUrlOnClick();
		data.mExternalAnalyticsUrlOnFullscreenView = contentItem.getExternalAnalyticsUrlOnFullscreenView();
		data.mExternalAnalyticsUrlOnGridView = contentItem.getExternalAnalyticsUrlOnGridView();
		if (authorItem != null) {
			data.mAuthorId = authorItem.getId();
			data.mAuthorImg = authorItem.getImg();
		}
		if (sourceItem != null) {
			data.mSourceId = sourceItem.getId();
			data.mSourceImg = sourceItem.getImg();
			data.mSourceSiteUrl = sourceItem.getSiteUrl();
		}

		ContentEntity contentEntity = new ContentEntity();
		contentEntity.mData = data;
		return contentEntity;
	}

	/**
	 * Same mapping for an item from the user's own actions list. It copies no publisher data, ad
	 * info, actions or external analytics URLs, so those stay null.
	 */
	public static ContentEntity newContent(ContentActionsMyItem contentActionsMyItem, AuthorItem authorItem, SourceItem sourceItem) {
		ContentData data = new ContentData();
		data.mId = contentActionsMyItem.getId();
		data.mTitle = contentActionsMyItem.getTitle();
		data.mSubtitle = contentActionsMyItem.getPreview();
		data.mBody = contentActionsMyItem.getBody();
		data.mUrl = contentActionsMyItem.getUrl();
		data.mTimestamp = contentActionsMyItem.getTimestamp();
		ImgInfoItem imgInfoItem = contentActionsMyItem.getImgInfo();
		if (imgInfoItem != null) {
			data.mImageWidth = imgInfoItem.getWidth();
			data.mImageHeight = imgInfoItem.getHeight();
		}
		data.mOuterId = contentActionsMyItem.getOuterId();
		data.mDate = contentActionsMyItem.getDate();
		data.mMainImgUrl = contentActionsMyItem.getImg();
		data.mIsStatus = contentActionsMyItem.isStatus() ? 1 : 0;
		data.mImgLandscape = contentActionsMyItem.getImg();
		data.mLowResImg = contentActionsMyItem.getLowResImg();
		data.mType = contentActionsMyItem.getType();
		data.mHidden = contentActionsMyItem.getHidden();
		data.mTypeId = contentActionsMyItem.getTypeId();
		data.mIsPinned = contentActionsMyItem.isPinned() ? 1 : 0;
		data.mPinTime = contentActionsMyItem.getPinTime();
		data.mCharsNumber = contentActionsMyItem.getCharsNumber();
		data.mChars = contentActionsMyItem.getChars();
		data.mSectionName = contentActionsMyItem.getSectionName();
		data.mCategoryName = contentActionsMyItem.getCategoryName();
		data.mTagName = contentActionsMyItem.getTagName();
		data.mSiteUrl = contentActionsMyItem.getSiteUrl();
		data.mAuthorName = contentActionsMyItem.getAuthorId();
		data.mSourceName = contentActionsMyItem.getSourceId();
		if (authorItem != null) {
			data.mAuthorId = authorItem.getId();
			data.mAuthorImg = authorItem.getImg();
		}
		if (sourceItem != null) {
			data.mSourceId = sourceItem.getId();
			data.mSourceImg = sourceItem.getImg();
			data.mSourceSiteUrl = sourceItem.getSiteUrl();
		}

		ContentEntity contentEntity = new ContentEntity();
		contentEntity.mData = data;
		return contentEntity;
	}

	/**
	 * Joins one v1 item to its author and source by id. The lists are first indexed into HashMaps,
	 * and with duplicate ids the later element wins. An id missing from a list yields null, which
	 * the three-argument overload accepts. A null item returns null, while null lists simply mean
	 * no matches.
	 */
	public static ContentEntity newContent(ContentItem contentItem, AuthorItem[] authorItems, SourceItem[] sourceItems) {
		if (contentItem == null) {
			return null;
		}
		Map<String, AuthorItem> authorMap = new HashMap<>();
		Map<String, SourceItem> sourceMap = new HashMap<>();
		if (authorItems != null) {
			for (AuthorItem authorItem : authorItems) {
				authorMap.put(authorItem.getId(), authorItem);
			}
		}
		if (sourceItems != null) {
			for (SourceItem sourceItem : sourceItems) {
				sourceMap.put(sourceItem.getId(), sourceItem);
			}
		}
		return newContent(contentItem, authorMap.get(contentItem.getAuthorId()), sourceMap.get(contentItem.getSourceId()));
	}

	/**
	 * Same id join as the ContentItem overload above, with the same handling of null input, null
	 * lists and duplicate ids.
	 */
	public static ContentEntity newContent(ContentActionsMyItem contentActionsMyItem, AuthorItem[] authorItems, SourceItem[] sourceItems) {
		if (contentActionsMyItem == null) {
			return null;
		}
		Map<String, AuthorItem> authorMap = new HashMap<>();
		Map<String, SourceItem> sourceMap = new HashMap<>();
		if (authorItems != null) {
			for (AuthorItem authorItem : authorItems) {
				authorMap.put(authorItem.getId(), authorItem);
			}
		}
		if (sourceItems != null) {
			for (SourceItem sourceItem : sourceItems) {
				sourceMap.put(sourceItem.getId(), sourceItem);
			}
		}
		return newContent(contentActionsMyItem, authorMap.get(contentActionsMyItem.getAuthorId()), sourceMap.get(contentActionsMyItem.getSourceId()));
	}

	/**
	 * Delegates with an empty filter, so mFilter is non-null for entries built this way.
	 */
	public static ContentEntity newContent(com.gartevo.services.content.item.v2.ContentItem v2ContentItem) {
		return newContent(v2ContentItem, "");
	}

	/**
	 * Maps a v2 item, or returns null when its body is over the size limit; newContents() drops
	 * those nulls. No type id, author, source or image size is set, so width and height stay -1
	 * and the type checks must not be used on the result.
	 */
	public static ContentEntity newContent(com.gartevo.services.content.item.v2.ContentItem v2ContentItem, String filter) {
		ContentData data = new ContentData();

		data.mId = v2ContentItem.getId();
		data.mTitle = v2ContentItem.getTitle();
		data.mDescriptionText = v2ContentItem.getDescriptionText();
		data.mTimestamp = v2ContentItem.getTimestamp();

		byte[] bytes = null;
		// UTF-8 is a charset every Java platform must support, so the catch is not expected to
		// run. If it did, bytes would stay null and the size check would be skipped.
		try {
			bytes = v2ContentItem.getBody().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The limit counts UTF-8 bytes, not characters. Example: a body of 600,000 characters that
		// each encode to two bytes gives 1,200,000 bytes. That is over 1,048,576 (1024 × 1024), so
		// the item is rejected although its length() is only 600,000.
		if (bytes != null && bytes.length > 1048576) {
			Log.e("Database Error", "contentEntity with id " + v2ContentItem.getId() + " is too big: " + bytes.length + " bytes");
			return null;
		}
		data.mBody = v2ContentItem.getBody();
		data.mUrl = v2ContentItem.getUrl();
		data.mMainImgUrl = v2ContentItem.getMainImgUrl();
		data.mCategoryName = v2ContentItem.getCategory();
		data.mFilter = filter;

		data.mSection = v2ContentItem.getSection();
		// getMainImgData() must be non-null here. Its v2 faces are stored in their own fields,
		// while the v1 Face fields stay null.
		data.mFacesV2 = v2ContentItem.getMainImgData().getFaces();
		data.mFacesAreaV2 = v2ContentItem.getMainImgData().getFacesArea();
		// The last comment's related user map must hold at least one entry. The first value in the
		// map's iteration order supplies the avatar and name, and the comment itself supplies the
		// time and text.
		if (v2ContentItem.getLastComment() != null) {
			UserItem mUserItem = (UserItem) v2ContentItem.getLastComment().getRel().getUser().values().toArray()[0];
			data.mUserPic = mUserItem.getAvatarUrl();
			data.mUserName = mUserItem.getUsername();
			data.mCommentTime = v2ContentItem.getLastComment().getTimestamp();
			data.mText = v2ContentItem.getLastComment().getText();
		}
		ContentEntity contentEntity = new ContentEntity();
		contentEntity.mData = data;
		return contentEntity;
	}

	/**
	 * Converts a v2 page, skipping items that newContent() rejected as oversized. A null array
	 * gives an empty array, not null, and the output keeps input order apart from the skipped
	 * items. Example: three items where the second body is too large yield a two-element array of
	 * the first and third.
	 */
	public static ContentEntity[] newContents(com.gartevo.services.content.item.v2.ContentItem[] v2ContentItems, String filter) {
		List<ContentEntity> contentEntityList = new ArrayList<>();
		if (v2ContentItems != null) {
			for (com.gartevo.services.content.item.v2.ContentItem v2ContentItem : v2ContentItems) {
				ContentEntity contentEntity = newContent(v2ContentItem, filter);
				if (contentEntity != null) {
					contentEntityList.add(contentEntity);
				}
			}
		}
		return contentEntityList.toArray(new ContentEntity[contentEntityList.size()]);
	}

	/**
	 * Builds one flat array: all content items first, in input order and joined to authors and
	 * sources by id, then all ads, joined to providers by id. Null is returned only when both
	 * contentItems and adItems are null. If just one of them is null, the other alone fills the
	 * array.
	 */
	public static ContentEntity[] newContents(ContentItem[] contentItems, AuthorItem[] authorItems, SourceItem[] sourceItems,
			AdItem[] adItems, AdsProviderItem[] adsProviderItems) {
		if (contentItems == null && adItems == null) {
			return null;
		}
		List<ContentEntity> contentEntityList = new ArrayList<>();
		if (contentItems != null) {
			Map<String, AuthorItem> authorMap = new HashMap<>();
			Map<String, SourceItem> sourceMap = new HashMap<>();
			if (authorItems != null) {
				for (AuthorItem authorItem : authorItems) {
					authorMap.put(authorItem.getId(), authorItem);
				}
			}
			if (sourceItems != null) {
				for (SourceItem sourceItem : sourceItems) {
					sourceMap.put(sourceItem.getId(), sourceItem);
				}
			}
			for (ContentItem contentItem : contentItems) {
				contentEntityList.add(newContent(contentItem, authorMap.get(contentItem.getAuthorId()), sourceMap.get(contentItem.getSourceId())));
			}
		}
		// Providers are indexed the same way as authors and sources. An ad whose provider id is
		// not in the list gets null and so keeps no provider name or URL.
		if (adItems != null) {
			Map<String, AdsProviderItem> adsProviderMap = new HashMap<>();
			if (adsProviderItems != null) {
				for (AdsProviderItem adsProviderItem : adsProviderItems) {
					adsProviderMap.put(adsProviderItem.getId(), adsProviderItem);
				}
			}
			for (AdItem adItem : adItems) {
				contentEntityList.add(newAd(adItem, adsProviderMap.get(adItem.getProviderId())));
			}
		}
		return contentEntityList.toArray(new ContentEntity[contentEntityList.size()]);
	}

	/**
	 * Converts each campaign response and keeps only ads that pass shouldShow() at the moment of
	 * this call; the time window is not checked again later. The list itself must be non-null.
	 */
	public static ContentEntity[] newAds(List<AdsResponse> adsResponses) {
		List<ContentEntity> mAddList = new ArrayList<>();
		for (AdsResponse adsResponse : adsResponses) {
			ContentEntity mAdEntity = newAdFruitAd(adsResponse);
			if (mAdEntity.getAd().shouldShow()) {
				mAddList.add(mAdEntity);
			}
		}
		return mAddList.toArray(new ContentEntity[mAddList.size()]);
	}

	/**
	 * A Google ad passes shouldShow() on its type alone, so its zero timestamps and missing URLs
	 * never hide it.
	 */
	public static ContentEntity newAdGoogleAd() {
		return newAd("50", null, null, null, null, AdData.TYPE_GOOGLE_AD, null, null, null, 0, 0, null, null, false, true, null, null, null);
	}

	public static ContentEntity newEvriViaAd() {
		// Placeholder Evrivia ad with only id and type set. It is shown only while the 0..0
		// window holds, which never happens through shouldShow().
		return newAd("50", null, null, null, null, AdData.TYPE_AD_FLECTO, null, null, null, 0, 0, null, null, false, true, null, null, null);
	}

	/**
	 * Turns one campaign response into an ad whose show window comes from the campaign's start and
	 * completion strings. A new SimpleDateFormat is made per call because instances carry mutable
	 * parse state. The pattern's Z expects a numeric zone such as +0000, and getTime() gives epoch
	 * milliseconds, the unit shouldShow() compares against.
	 */
	private static ContentEntity newAdFruitAd(AdsResponse adsResponse) {
		long timestampShow = 0;
		long timestampHide = 0;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
		// Both dates are parsed in one try block. If started_at fails, completed_at is never
		// parsed, both stay 0 and shouldShow() rejects the ad. If only completed_at fails, the end
		// stays 0 and the ad is rejected too, since the current time is never below 0.
		try {
			timestampShow = dateFormat.parse(adsResponse.campaign.started_at).getTime();
			timestampHide = dateFormat.parse(adsResponse.campaign.completed_at).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Positional mapping into newAd(): the portrait banner becomes the image, android_url the
		// click URL, the HTML banner the web content URL and the landscape banner the landscape
		// image. A missing banner gives null. external_analytics_url fills only the on-click slot;
		// the provider fields and the plain analytics URL stay null.
		return newAd("50", String.valueOf(adsResponse.campaign.id), null, null, null, AdData.TYPE_FRUIT_AD,
				adsResponse.banners.portrait != null ? adsResponse.banners.portrait.url : null,
				adsResponse.campaign.android_url,
				adsResponse.banners.html != null ? adsResponse.banners.html.url : null,
				timestampShow, timestampHide,
				adsResponse.banners.landscape != null ? adsResponse.banners.landscape.url : null,
				null, adsResponse.campaign.is_native, adsResponse.campaign.enabled, adsResponse.campaign.external_analytics_url, null, null);
	}

	/**
	 * Copies every argument into a new AdData. The booleans become 1 or 0: isNativeUrl() tests for
	 * 1 and shouldShow() tests for 0.
	 */
	public static ContentEntity newAd(String adId, String campaignId, String providerId, String providerName, String providerUrl,
			String typeId, String img, String url, String webContentUrl, long timestampStart, long timestampEnd, String imgLandscape,
			String analyticsUrl, boolean isNativeUrl, boolean enabled,
			String externalAnalyticsUrlOnClick, String externalAnalyticsUrlOnFullscreenView, String externalAnalyticsUrlOnGridView) {
		AdData adData = new AdData();
		adData.mId = adId;
		adData.mCampaignId = campaignId;
		adData.mProviderId = providerId;
		adData.mProviderName = providerName;
		adData.mProviderUrl = providerUrl;
		adData.mTypeId = typeId;
		adData.mImg = img;
		adData.mUrl = url;
		adData.mWebContentUrl = webContentUrl;
		adData.mTimestampStart = timestampStart;
		adData.mTimestampEnd = timestampEnd;
		adData.mImgLandscape = imgLandscape;
		adData.mAnalyticsUrl = analyticsUrl;
		adData.mIsNativeUrl = isNativeUrl ? 1 : 0;
		adData.mEnabled = enabled ? 1 : 0;
		adData.mExternalAnalyticsUrlOnClick = externalAnalyticsUrlOnClick;
		adData.mExternalAnalyticsUrlOnFullscreenView = externalAnalyticsUrlOnFullscreenView;
		adData.mExternalAnalyticsUrlOnGridView = externalAnalyticsUrlOnGridView;

		ContentEntity contentEntity = new ContentEntity();
		contentEntity.mData = adData;
		return contentEntity;
	}

	/**
	 * adsProviderItem is null when the provider id is missing from the provider list; the
	 * provider's name and URL then stay null.
	 */
	public static ContentEntity newAd(AdItem adItem, AdsProviderItem adsProviderItem) {
		AdData adData = new AdData();
		adData.mId = adItem.getId();
		adData.mCampaignId = adItem.getCampaignId();
		adData.mProviderId = adItem.getProviderId();
		adData.mProviderName = adsProviderItem == null ? null : adsProviderItem.getName();
		adData.mProviderUrl = adsProviderItem == null ? null : adsProviderItem.getUrl();
		adData.mTypeId = adItem.getTypeId();
		adData.mImg = adItem.getImg();
		adData.mUrl = adItem.getUrl();
		adData.mWebContentUrl = adItem.getWebContentUrl();
		// Only the start time comes from the item. mTimestampEnd and mEnabled are not set here and
		// stay 0, so shouldShow() returns false for these ads unless their type is TYPE_GOOGLE_AD.
		adData.mTimestampStart = adItem.getTimestamp();
		adData.mImgLandscape = adItem.getImgLandscape();
		adData.mAnalyticsUrl = adItem.getAnalyticsUrl();
		adData.mIsNativeUrl = adItem.isNativeUrl() ? 1 : 0;
		adData.mExternalAnalyticsUrlOnClick = adItem.getExternalAnalyticsUrlOnClick();
		adData.mExternalAnalyticsUrlOnFullscreenView = adItem.getExternalAnalyticsUrlOnFullscreenView();
		adData.mExternalAnalyticsUrlOnGridView = adItem.getExternalAnalyticsUrlOnGridView();

		ContentEntity contentEntity = new ContentEntity();
		contentEntity.mData = adData;
		return contentEntity;
	}

	/**
	 * Orders ascending by getTimestamp() and breaks ties by id in String order. Example:
	 * timestamps 100 and 200 give a negative result, and two entries both at 100 with ids "a" and
	 * "b" also give a negative result. A tie returns 0 when this entry's id is null. Content with
	 * a stored timestamp of 0 compares as the current time in seconds, so its position can change
	 * between sorts.
	 */
	@Override
	public int compareTo(ContentEntity contentEntity) {
		int result = Long.compare(this.getTimestamp(), contentEntity.getTimestamp());
		String thisContentId = this.getId();
		return result == 0 && thisContentId != null ? thisContentId.compareTo(contentEntity.getId()) : result;
	}

	/**
	 * Both accessors dispatch on the kind of mData. For ads, getTimestamp() returns the start
	 * time, so ads sort by when their window opens.
	 */
	public String getId() {
		return isAd() ? getAd().getId() : getContent().getId();
	}

	public long getTimestamp() {
		return isAd() ? getAd().getTimestampStart() : getContent().getTimestamp();
	}

	/**
	 * Data's class loader is passed so that the nested ContentData and AdData classes named in the
	 * parcel can be found.
	 */
	private ContentEntity(Parcel in) {
		mData = (Data) in.readParcelable(Data.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable stores mData's class name ahead of its fields, which lets the Parcel
		// constructor recreate the same subclass.
		dest.writeParcelable(mData, flags);
	}

	/**
	 * Common parent of ContentData and AdData, so mData can hold either and be parceled as one
	 * Parcelable. It adds no members of its own.
	 */
	abstract static class Data implements Parcelable {
	}

	/**
	 * Article-like entry, filled by the ContentEntity factories or by ContentData(Parcel).
	 * Afterwards only the tag, the category color and the source name can change, through their
	 * setters.
	 */
	public static class ContentData extends Data {

		public static final int VERSION_V1 = 1;
		public static final int VERSION_V2 = 2;

		private String mId;
		private String mTitle;
		private String mBody;
		private String mUrl;
		private long mTimestamp;
		private String mDescriptionText;
		private String mMainImgUrl;
		private Face[] mFaces;
		private Face mFacesArea;
		private String mOuterId;
		private String mDate;
		private int mIsStatus;
		private String mImgLandscape;
		private String mLowResImg;
		private String mType;
		private String mHidden;
		private String mSourceName;
		private String mAuthorName;
		private String mTypeId;
		private int mIsPinned;
		private String mPinTime;
		private String mCharsNumber;
		private String[] mActions;
		private int mChars;
		private String mSectionName;
		private String mCategoryName;
		private String mCategoryColor;
		private String mTagName;
		private String mSubtitle;
		private String mSiteUrl;
		private PublisherData mPublisherData;
		/**
		 * Factories keep VERSION_V2 unless the flattened newContent() overload passes another
		 * version.
		 */
		private int mVersion = VERSION_V2;
		private String mCategory;
		private String mSection;
		private int mCommentsCount;
		/**
		 * Default tag until newContent2() or setTag() replaces it.
		 */
		private String mTag = "no_tag";
		private String mAuthorId;
		private String mAuthorImg;
		private String mSourceId;
		private String mSourceImg;
		private String mSourceSiteUrl;
		private String mFilter;
		/**
		 * -1 marks an unknown image size. Only the flattened factory and a v1 item that carries an
		 * ImgInfoItem overwrite it.
		 */
		private float mImageWidth = -1;
		private float mImageHeight = -1;
		private String mExternalAnalyticsUrlOnClick;
		private String mExternalAnalyticsUrlOnFullscreenView;
		private String mExternalAnalyticsUrlOnGridView;
		private AdInfo mAdInfo;
		private FaceItem[] mFacesV2;
		private FaceItem mFacesAreaV2;
		private String mUserName;
		private String mText;
		private String mUserPic;
		private long mCommentTime;

		private ContentData() {
		}

		public String getTag() {
			return mTag;
		}

		public void setTag(String tag) {
			this.mTag = tag;
		}

		public int getVersion() {
			return mVersion;
		}

		public String getId() {
			return mId;
		}

		public int getCommentsCount() {
			return mCommentsCount;
		}

		public String getTitle() {
			return mTitle;
		}

		public String getBody() {
			return mBody;
		}

		public String getFilter() {
			return mFilter;
		}

		public String getUrl() {
			return mUrl;
		}

		/**
		 * A stored timestamp of 0 means unset and is replaced by the current epoch time in
		 * seconds, computed anew on each call. Any other value is returned as stored.
		 */
		public long getTimestamp() {
			return mTimestamp == 0 ? System.currentTimeMillis() / 1000 : mTimestamp;
		}

		public String getDescriptionText() {
			return mDescriptionText;
		}

		public String getMainImgUrl() {
			return mMainImgUrl;
		}

		public Face[] getFaces() {
			return mFaces;
		}

		public Face getFacesArea() {
			return mFacesArea;
		}

		public FaceItem[] getFacesV2() {
			return mFacesV2;
		}

		public FaceItem getFacesAreaV2() {
			return mFacesAreaV2;
		}

		public PublisherData getPublisherDataOrNull() {
			return mPublisherData;
		}

		public AdInfo getAdInfo() {
			return mAdInfo;
		}

		public float getImageWidth() {
			return mImageWidth;
		}

		public float getImageHeight() {
			return mImageHeight;
		}

		public String getOuterId() {
			return mOuterId;
		}

		public String getDate() {
			return mDate;
		}

		public boolean isStatus() {
			return mIsStatus == 1;
		}

		public String getImgLandscape() {
			return mImgLandscape;
		}

		public String getLowResImg() {
			return mLowResImg;
		}

		public String getType() {
			return mType;
		}

		public String getHidden() {
			return mHidden;
		}

		/**
		 * These return the ids taken from the matched source and author items, not mSourceName and
		 * mAuthorName, which the v1 and flattened factories fill with the item's or caller's own
		 * ids.
		 */
		public String getSourceId() {
			return mSourceId;
		}

		public String getAuthorId() {
			return mAuthorId;
		}

		public String getTypeId() {
			return mTypeId;
		}

		/**
		 * These compare literal type ids, so mTypeId must be non-null. newContent2() and the v2
		 * factory never set it.
		 */
		public boolean isTypeText() {
			return mTypeId.equals("3");
		}

		public boolean isTypeImage() {
			return mTypeId.equals("2");
		}

		public boolean isTypeVideo() {
			return mTypeId.equals("1");
		}

		/**
		 * False for both a null and an empty URL.
		 */
		public boolean isContainImg() {
			return mMainImgUrl != null && !mMainImgUrl.isEmpty();
		}

		public boolean isPinned() {
			return mIsPinned == 1;
		}

		public String getPinTime() {
			return mPinTime;
		}

		public String getCharsNumber() {
			return mCharsNumber;
		}

		public String[] getActions() {
			return mActions;
		}

		public int getChars() {
			return mChars;
		}

		public String getSectionName() {
			return mSectionName;
		}

		public String getCategoryName() {
			return mCategoryName;
		}

		public String getCategoryColor() {
			return mCategoryColor;
		}

		/**
		 * The API factories leave the category color null; only the flattened factory or this
		 * setter fills it.
		 */
		public void setCategoryColor(String categoryColor) {
			this.mCategoryColor = categoryColor;
		}

		public String getTagName() {
			return mTagName;
		}

		public String getSubtitle() {
			return mSubtitle;
		}

		public String getSiteUrl() {
			return mSiteUrl;
		}

		public String getCategory() {
			return mCategory;
		}

		public String getSection() {
			return mSection;
		}

		public String getAuthorName() {
			return mAuthorName;
		}

		public String getAuthorImg() {
			return mAuthorImg;
		}

		public String getSourceName() {
			return mSourceName;
		}

		public String getSourceImg() {
			return mSourceImg;
		}

		/**
		 * The commenter fields are filled only from a v2 item's last comment or by the flattened
		 * factory. Otherwise the name, picture and text are null and the comment time is 0.
		 */
		public String getUserName() {
			return mUserName;
		}

		public String getUserPic() {
			return mUserPic;
		}

		public String getComment() {
			return mText;
		}

		public long getCommentTimestamp() {
			return mCommentTime;
		}

		public String getSourceSiteUrl() {
			return mSourceSiteUrl;
		}

		public void setSourceName(String sourceName) {
			this.mSourceName = sourceName;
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

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The write order here is a contract with ContentData(Parcel). Any change must be
			// mirrored there field for field. mFaces, mFacesArea, mActions and the v2 faces may be
			// null; the v2 faces are not Parcelable and travel as JSON.
			dest.writeString(this.mId);
			dest.writeString(this.mTitle);
			dest.writeString(this.mBody);
			dest.writeString(this.mUrl);
			dest.writeLong(this.mTimestamp);
			dest.writeString(this.mDescriptionText);
			dest.writeString(this.mMainImgUrl);
			dest.writeParcelableArray(this.mFaces, flags);
			dest.writeParcelable(this.mFacesArea, flags);
			dest.writeFloat(this.mImageWidth);
			dest.writeFloat(this.mImageHeight);
			dest.writeString(this.mOuterId);
			dest.writeString(this.mDate);
			dest.writeInt(this.mIsStatus);
			dest.writeString(this.mImgLandscape);
			dest.writeString(this.mLowResImg);
			dest.writeString(this.mType);
			dest.writeString(this.mHidden);
			dest.writeString(this.mSourceName);
			dest.writeString(this.mAuthorName);
			dest.writeString(this.mTypeId);
			dest.writeInt(this.mIsPinned);
			dest.writeString(this.mPinTime);
			dest.writeString(this.mCharsNumber);
			dest.writeArray(this.mActions);
			dest.writeInt(this.mChars);
			dest.writeString(this.mSectionName);
			dest.writeString(this.mCategoryName);
			dest.writeString(this.mCategoryColor);
			dest.writeString(this.mTagName);
			dest.writeString(this.mSubtitle);
			dest.writeString(this.mSiteUrl);
			dest.writeString(this.mCategory);
			dest.writeString(this.mSection);
			dest.writeInt(this.mVersion);
			dest.writeString(mAuthorId);
			dest.writeString(mAuthorImg);
			dest.writeString(this.mSourceId);
			dest.writeString(this.mSourceImg);
			dest.writeString(this.mSourceSiteUrl);
			dest.writeParcelable(this.mPublisherData, flags);
			dest.writeString(this.mExternalAnalyticsUrlOnClick);
			dest.writeString(this.mExternalAnalyticsUrlOnFullscreenView);
			dest.writeString(this.mExternalAnalyticsUrlOnGridView);
			dest.writeParcelable(this.mAdInfo, flags);
			dest.writeString(mUserName);
			dest.writeString(mText);
			dest.writeString(mUserPic);
			dest.writeLong(mCommentTime);
			dest.writeString(this.mFilter);
			dest.writeString(this.mTag);
			dest.writeInt(this.mCommentsCount);
			// Gson writes a null array or item as the JSON literal null, and fromJson() turns that
			// back into null, so absent v2 faces come back as null.
			dest.writeString(new Gson().toJson(this.mFacesV2));
			dest.writeString(new Gson().toJson(this.mFacesAreaV2));
		}

		public static final Parcelable.Creator<ContentData> CREATOR = new Parcelable.Creator<ContentData>() {
			@Override
			public ContentData createFromParcel(Parcel source) {
				return new ContentData(source);
			}

			@Override
			public ContentData[] newArray(int size) {
				return new ContentData[size];
			}
		};

		/**
		 * Parcel keeps no field names, so one swapped or missing read here shifts every field that
		 * follows it.
		 */
		private ContentData(Parcel in) {
			this.mId = in.readString();
			this.mTitle = in.readString();
			this.mBody = in.readString();
			this.mUrl = in.readString();
			this.mTimestamp = in.readLong();
			this.mDescriptionText = in.readString();
			this.mMainImgUrl = in.readString();
			// Parcel hands back a Parcelable[], so the elements are copied into a Face[]
			Parcelable[] faces = in.readParcelableArray(Face.class.getClassLoader());
			this.mFaces = faces == null ? null : Arrays.copyOf(faces, faces.length, Face[].class);
			this.mFacesArea = in.readParcelable(Face.class.getClassLoader());
			this.mImageWidth = in.readFloat();
			this.mImageHeight = in.readFloat();
			this.mOuterId = in.readString();
			this.mDate = in.readString();
			this.mIsStatus = in.readInt();
			this.mImgLandscape = in.readString();
			this.mLowResImg = in.readString();
			this.mType = in.readString();
			this.mHidden = in.readString();
			this.mSourceName = in.readString();
			this.mAuthorName = in.readString();
			this.mTypeId = in.readString();
			this.mIsPinned = in.readInt();
			this.mPinTime = in.readString();
			this.mCharsNumber = in.readString();
			// Parcel hands back an Object[], so the elements are copied into a String[]
			Object[] actions = in.readArray(String.class.getClassLoader());
			this.mActions = actions == null ? null : Arrays.copyOf(actions, actions.length, String[].class);
			this.mChars = in.readInt();
			this.mSectionName = in.readString();
			this.mCategoryName = in.readString();
			this.mCategoryColor = in.readString();
			this.mTagName = in.readString();
			this.mSubtitle = in.readString();
			this.mSiteUrl = in.readString();
			this.mCategory = in.readString();
			this.mSection = in.readString();
			this.mVersion = in.readInt();
			this.mAuthorId = in.readString();
			this.mAuthorImg = in.readString();
			this.mSourceId = in.readString();
			this.mSourceImg = in.readString();
			this.mSourceSiteUrl = in.readString();
			this.mPublisherData = in.readParcelable(PublisherData.class.getClassLoader());
			this.mExternalAnalyticsUrlOnClick = in.readString();
			this.mExternalAnalyticsUrlOnFullscreenView = in.readString();
			this.mExternalAnalyticsUrlOnGridView = in.readString();
			this.mAdInfo = in.readParcelable(AdInfo.class.getClassLoader());
			mUserName = in.readString();
			mText = in.readString();
			mUserPic = in.readString();
			mCommentTime = in.readLong();
			this.mFilter = in.readString();
			this.mTag = in.readString();
			this.mCommentsCount = in.readInt();
			this.mFacesV2 = new Gson().fromJson(in.readString(), FaceItem[].class);
			this.mFacesAreaV2 = new Gson().fromJson(in.readString(), FaceItem.class);
		}

		/**
		 * A rectangle given by two x and two y coordinates. The constructor takes them as x1, x2,
		 * y1, y2, not as two corner points, and the parcel uses the same order.
		 */
		public static class Face implements Parcelable {
			public int x1, x2, y1, y2;

			public int getX1() {
				return x1;
			}

			public int getX2() {
				return x2;
			}

			public int getY1() {
				return y1;
			}

			public int getY2() {
				return y2;
			}

			public Face(int x1, int x2, int y1, int y2) {
				this.x1 = x1;
				this.x2 = x2;
				this.y1 = y1;
				this.y2 = y2;
			}

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel out, int flags) {
				out.writeInt(x1);
				out.writeInt(x2);
				out.writeInt(y1);
				out.writeInt(y2);
			}

			public static final Parcelable.Creator<Face> CREATOR = new Parcelable.Creator<Face>() {
				public Face createFromParcel(Parcel in) {
					return new Face(in);
				}

				public Face[] newArray(int size) {
					return new Face[size];
				}
			};

			private Face(Parcel in) {
				x1 = in.readInt();
				x2 = in.readInt();
				y1 = in.readInt();
				y2 = in.readInt();
			}
		}

		/**
		 * Three optional strings copied from a v1 PublisherItem, written and read in camera, lens,
		 * message order.
		 */
		public static class PublisherData implements Parcelable {

			String mCamera;
			String mLens;
			String mMessage;

			public String getCamera() {
				return mCamera;
			}

			public String getLens() {
				return mLens;
			}

			public String getMessage() {
				return mMessage;
			}

			public PublisherData() {
			}

			public PublisherData(String camera, String lens, String message) {
				mCamera = camera;
				mLens = lens;
				mMessage = message;
			}

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(this.mCamera);
				dest.writeString(this.mLens);
				dest.writeString(this.mMessage);
			}

			public static final Parcelable.Creator<PublisherData> CREATOR = new Parcelable.Creator<PublisherData>() {
				@Override
				public PublisherData createFromParcel(Parcel source) {
					return new PublisherData(source);
				}

				@Override
				public PublisherData[] newArray(int size) {
					return new PublisherData[size];
				}
			};

			private PublisherData(Parcel in) {
				this.mCamera = in.readString();
				this.mLens = in.readString();
				this.mMessage = in.readString();
			}
		}

		/**
		 * Four optional strings from a v1 AdInfoItem. The parcel order is the sponsor name
		 * followed by the click, fullscreen and grid URLs.
		 */
		public static class AdInfo implements Parcelable {
			private String mSponsorName;
			private String mExternalAnalyticsUrlOnClick;
			private String mExternalAnalyticsUrlOnFullscreenView;
			private String mExternalAnalyticsUrlOnGridView;

			public String getSponsorName() {
				return mSponsorName;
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

			public AdInfo() {
			}

			public AdInfo(String sponsorName, String externalAnalyticsUrlOnClick,
						  String externalAnalyticsUrlOnFullscreenView, String externalAnalyticsUrlOnGridView) {
				this.mSponsorName = sponsorName;
				this.mExternalAnalyticsUrlOnClick = externalAnalyticsUrlOnClick;
				this.mExternalAnalyticsUrlOnFullscreenView = externalAnalyticsUrlOnFullscreenView;
				this.mExternalAnalyticsUrlOnGridView = externalAnalyticsUrlOnGridView;
			}


			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(this.mSponsorName);
				dest.writeString(this.mExternalAnalyticsUrlOnClick);
				dest.writeString(this.mExternalAnalyticsUrlOnFullscreenView);
				dest.writeString(this.mExternalAnalyticsUrlOnGridView);
			}

			public static final Creator<AdInfo> CREATOR = new Parcelable.Creator<AdInfo>() {
				public AdInfo createFromParcel(Parcel source) {
					return new AdInfo(source);
				}

				public AdInfo[] newArray(int size) {
					return new AdInfo[size];
				}
			};

			private AdInfo(Parcel in) {
				this.mSponsorName = in.readString();
				this.mExternalAnalyticsUrlOnClick = in.readString();
				this.mExternalAnalyticsUrlOnFullscreenView = in.readString();
				this.mExternalAnalyticsUrlOnGridView = in.readString();
			}
		}
	}

	/**
	 * Ad entry. Its booleans are kept as 1 or 0 ints, and its start and end times bound the window
	 * that shouldShow() checks against the current time in milliseconds.
	 */
	public static class AdData extends Data {

		/**
		 * Values matched against mTypeId by isGoogleAd(), isEvrivia() and shouldShow().
		 */
		public static final String TYPE_GOOGLE_AD = "googleAd";
		public static final String TYPE_AD_FLECTO = "evrivia";
		public static final String TYPE_FRUIT_AD = "fruitad";

		private String mId;
		private String mCampaignId;
		private String mProviderId;
		private String mProviderName;
		private String mProviderUrl;
		private String mTypeId;
		private String mImg;
		private String mUrl;
		private String mWebContentUrl;
		private long mTimestampStart;
		private long mTimestampEnd;
		private String mImgLandscape;
		private String mAnalyticsUrl;
		private int mIsNativeUrl;
		private int mEnabled;
		private String mExternalAnalyticsUrlOnClick;
		private String mExternalAnalyticsUrlOnFullscreenView;
		private String mExternalAnalyticsUrlOnGridView;

		/**
		 * Only the factories in ContentEntity and the Parcel constructor create ads.
		 */
		private AdData() {
		}

		public boolean isGoogleAd() {
			// mTypeId must be non-null here and in isEvrivia() and shouldShow().
			return mTypeId.equals(TYPE_GOOGLE_AD);
		}

		public boolean isEvrivia() {
			return mTypeId.equals(TYPE_AD_FLECTO);
		}

		public String getId() {
			return mId;
		}

		public String getCampaignId() {
			return mCampaignId;
		}

		public String getProviderId() {
			return mProviderId;
		}

		public String getProviderName() {
			return mProviderName;
		}

		public String getProviderUrl() {
			return mProviderUrl;
		}

		public String getTypeId() {
			return mTypeId;
		}

		public String getImg() {
			return mImg;
		}

		public String getUrl() {
			return mUrl;
		}

		public int getEnabled() {
			return mEnabled;
		}

		public String getWebContentUrl() {
			return mWebContentUrl;
		}

		public long getTimestampStart() {
			return mTimestampStart;
		}

		public long getTimestampEnd() {
			return mTimestampEnd;
		}

		public String getImgLandscape() {
			return mImgLandscape;
		}

		public String getAnalyticsUrl() {
			return mAnalyticsUrl;
		}

		public boolean isNativeUrl() {
			return mIsNativeUrl == 1;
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

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * The write order must match AdData(Parcel) field for field, since the reader relies on
		 * position alone.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.mId);
			dest.writeString(this.mCampaignId);
			dest.writeString(this.mProviderId);
			dest.writeString(this.mProviderName);
			dest.writeString(this.mProviderUrl);
			dest.writeString(this.mTypeId);
			dest.writeString(this.mImg);
			dest.writeString(this.mUrl);
			dest.writeString(this.mWebContentUrl);
			dest.writeLong(this.mTimestampStart);
			dest.writeLong(this.mTimestampEnd);
			dest.writeString(this.mImgLandscape);
			dest.writeString(this.mAnalyticsUrl);
			dest.writeInt(this.mIsNativeUrl);
			dest.writeInt(this.mEnabled);
			dest.writeString(this.mExternalAnalyticsUrlOnClick);
			dest.writeString(this.mExternalAnalyticsUrlOnFullscreenView);
			dest.writeString(this.mExternalAnalyticsUrlOnGridView);
		}

		public static final Parcelable.Creator<AdData> CREATOR = new Parcelable.Creator<AdData>() {
			@Override
			public AdData createFromParcel(Parcel source) {
				return new AdData(source);
			}

			@Override
			public AdData[] newArray(int size) {
				return new AdData[size];
			}
		};

		private AdData(Parcel in) {
			this.mId = in.readString();
			this.mCampaignId = in.readString();
			this.mProviderId = in.readString();
			this.mProviderName = in.readString();
			this.mProviderUrl = in.readString();
			this.mTypeId = in.readString();
			this.mImg = in.readString();
			this.mUrl = in.readString();
			this.mWebContentUrl = in.readString();
			this.mTimestampStart = in.readLong();
			this.mTimestampEnd = in.readLong();
			this.mImgLandscape = in.readString();
			this.mAnalyticsUrl = in.readString();
			this.mIsNativeUrl = in.readInt();
			this.mEnabled = in.readInt();
			this.mExternalAnalyticsUrlOnClick = in.readString();
			this.mExternalAnalyticsUrlOnFullscreenView = in.readString();
			this.mExternalAnalyticsUrlOnGridView = in.readString();
		}

		/**
		 * A Google ad is always shown. Any other ad needs mEnabled non-zero and the current time
		 * strictly inside the start..end window. Example: with start 1000 and end 2000, a time of
		 * 1500 shows the ad, while 1000 or 2000 does not. An end of 0 never shows.
		 */
		public boolean shouldShow() {
			if (mTypeId.equals(TYPE_GOOGLE_AD)) {
				return true;
			}
			if (mEnabled == 0) {
				return false;
			}
			long nowTimestamp = System.currentTimeMillis();
			return mTimestampStart < nowTimestamp && nowTimestamp < mTimestampEnd;
		}
	}
}
