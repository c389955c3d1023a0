/*
 * Describes a content section with ids, titles, images, positions, flags, colors and tag matches,
 * passes it through an Android Parcel, and orders sections by place. The private Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, with version first,
 * and CREATOR rebuilds instances through it. equals can compare a section against another
 * SectionEntity or against a v1 or v2 SectionItem, using id, parent id, image URL, title and place
 * in each case.
 */
package com.gartevo.services.content.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartevo.services.content.item.v1.SectionItem;

public class SectionEntity implements Parcelable, Comparable<SectionEntity> {
    public static final int VERSION_V1 = 1;
    public static final int VERSION_V2 = 2;

    /**
     * Both constructors overwrite this, so the VERSION_V2 default is only an initial value.
     */
    private int mVersion = VERSION_V2;
    private String mId;
    private String mParentId;
    private String mImageUrl;
    private int mPositionPlace;
    private String mTitle;
    private String mResourceId;
    private int mPositionPage;
    /**
     * The three flags are stored as 1 or 0 so they can be parceled with writeInt; their getters
     * treat only 1 as true.
     */
    private int mIsSelected;
    private int mIsEditable;
    private int mIsSrc;
    private String mLogoImageUrl;
    private String mColor;
    private String mTypes;
    private String[] mTagsMatch;

    /**
     * title_img is stored as the logo image URL, and the three boolean flags are turned into 1 or
     * 0.
     */
    public SectionEntity(String id, String parentId, String imageUrl, int positionPlace, String title, String resourceId,
                         int positionPage, boolean isSrc, boolean isSelected, boolean isEditable,
                         int version, String title_img, String color, String types, String[] tagsMatch) {
        this.mId = id;
        this.mParentId = parentId;
        this.mImageUrl = imageUrl;
        this.mPositionPlace = positionPlace;
        this.mTitle = title;
        this.mResourceId = resourceId;
        this.mPositionPage = positionPage;
        this.mIsSrc = isSrc? 1 : 0;
        this.mIsSelected = isSelected ? 1 : 0;
        this.mIsEditable = isEditable ? 1 : 0;
        this.mVersion = version;
        this.mLogoImageUrl = title_img;
        this.mColor = color;
        this.mTypes = types;
        this.mTagsMatch = tagsMatch;
    }

    /**
     * Order must match writeToParcel exactly: version, id, parent id, image URL, place, title,
     * resource id, page, selected, editable, src, logo, color, types, tags.
     */
    private SectionEntity(Parcel parcel) {
        this.mVersion = parcel.readInt();
        this.mId = parcel.readString();
        this.mParentId = parcel.readString();
        this.mImageUrl = parcel.readString();
        this.mPositionPlace = parcel.readInt();
        this.mTitle = parcel.readString();
        this.mResourceId = parcel.readString();
        this.mPositionPage = parcel.readInt();
        this.mIsSelected = parcel.readInt();
        this.mIsEditable = parcel.readInt();
        this.mIsSrc = parcel.readInt();
        this.mLogoImageUrl = parcel.readString();
        this.mColor = parcel.readString();
        this.mTypes = parcel.readString();
        this.mTagsMatch = parcel.createStringArray();
    }

    public int getVersion() {
        return mVersion;
    }

    public String getId() {
        return mId;
    }

    public String getParentId() {
        return mParentId;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * Returns the same field as getImageUrl.
     */
    public String getThumb() {
        return mImageUrl;
    }

    public int getPositionPlace() {
        return mPositionPlace;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getResourceId() {
        return mResourceId;
    }

    public int getPositionPage() {
        return mPositionPage;
    }

    public boolean isSrc() {
        return mIsSrc == 1;
    }

    public boolean isSelected() {
        return mIsSelected == 1;
    }

    public boolean isEditable() {
        return mIsEditable == 1;
    }

    public String getLogoImageUrl() {
        return mLogoImageUrl;
    }

    public String getColor() {
        return mColor;
    }

    public String getTypes() {
        return mTypes;
    }

    public String[] getTagsMatch() {
        return mTagsMatch;
    }

    /**
     * Example: tags {"news", "sport"} give "news"; a null or empty tag array gives null.
     */
    public String getFirstTag(){
        return this.mTagsMatch != null && this.mTagsMatch.length > 0 ? this.mTagsMatch[0] : null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof SectionEntity) {
            boolean isEqual = true;
            SectionEntity item = (SectionEntity) obj;
            if (this.mId == null ? item.mId != null : !this.mId.equals(item.mId)) isEqual = false;
            if (this.mParentId == null ? item.mParentId != null : !this.mParentId.equals(item.mParentId))
                isEqual = false;
            if (this.mImageUrl == null ? item.mImageUrl != null : !this.mImageUrl.equals(item.mImageUrl))
                isEqual = false;
            if (this.mTitle == null ? item.mTitle != null : !this.mTitle.equals(item.mTitle))
                isEqual = false;
            if (this.mPositionPlace != item.mPositionPlace) isEqual = false;
            return isEqual;
        } else if (obj instanceof SectionItem) {
            boolean isEqual = true;
            SectionItem item = (SectionItem) obj;
            if (this.mId == null ? item.getId() != null : !this.mId.equals(item.getId())) isEqual = false;
            if (this.mParentId == null ? item.getParentId() != null : !this.mParentId.equals(item.getParentId()))
                isEqual = false;
            if (this.mImageUrl == null ? item.getThumb() != null : !this.mImageUrl.equals(item.getThumb()))
                isEqual = false;
            if (this.mTitle == null ? item.getTitle() != null : !this.mTitle.equals(item.getTitle()))
                isEqual = false;
            if (this.mPositionPlace != item.getPositionPlace()) isEqual = false;
            return isEqual;
        } else if (obj instanceof com.gartevo.services.content.item.v2.SectionItem) {
            boolean isEqual = true;
            com.gartevo.services.content.item.v2.SectionItem item = (com.gartevo.services.content.item.v2.SectionItem) obj;
            if (this.mId == null ? item.getId() != null : !this.mId.equals(item.getId())) isEqual = false;
            if (this.mParentId == null ? item.getParentId() != null : !this.mParentId.equals(item.getParentId()))
                isEqual = false;
            if (this.mImageUrl == null ? item.getImageUrl() != null : !this.mImageUrl.equals(item.getImageUrl()))
                isEqual = false;
            if (this.mTitle == null ? item.getTitle() != null : !this.mTitle.equals(item.getTitle()))
                isEqual = false;
            if (this.mPositionPlace != item.getPositionPlace()) isEqual = false;
            return isEqual;
        }

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mVersion);
        dest.writeString(this.mId);
        dest.writeString(this.mParentId);
        dest.writeString(this.mImageUrl);
        dest.writeInt(this.mPositionPlace);
        dest.writeString(this.mTitle);
        dest.writeString(this.mResourceId);
        dest.writeInt(this.mPositionPage);
        dest.writeInt(this.mIsSelected);
        dest.writeInt(this.mIsEditable);
        dest.writeInt(this.mIsSrc);
        dest.writeString(this.mLogoImageUrl);
        dest.writeString(this.mColor);
        dest.writeString(this.mTypes);
        dest.writeStringArray(this.mTagsMatch);
    }

    public static final Creator<SectionEntity> CREATOR = new Creator<SectionEntity>() {
        @Override
        public SectionEntity createFromParcel(Parcel parcel) {
            return new SectionEntity(parcel);
        }

        @Override
        public SectionEntity[] newArray(int i) {
            return new SectionEntity[i];
        }
    };

    @Override
    public int compareTo(SectionEntity sectionItem) {
        // Example: places 1 and 3 give a negative result; equal places with ids "a" and "b" give a
        // negative result; equal places with a null id here and "x" there give -1.
        int c = Integer.compare(this.mPositionPlace, sectionItem.mPositionPlace);
        // Ties on position fall back to id; null ids sort before non-null ids.
        if (c == 0 && (this.mId == null || sectionItem.mId == null)) {
            return this.mId == null ? (sectionItem.mId == null ? 0 : -1) : 1;
        }
        if (c == 0) {
            return this.mId.compareTo(sectionItem.mId);
        }
        return c;
    }

    @Override
    public String toString() {
        // Example: id "s1", title "News", place 2 gives SectionEntity(id: 's1', t: 'News', p: 2).
        return String.format("SectionEntity(id: '%s', t: '%s', p: %d)", mId, mTitle, mPositionPlace);
    }
}
