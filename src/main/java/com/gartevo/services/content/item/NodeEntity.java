/*
 * Holds a node's id, title, place position and locale list, and passes them through an Android
 * Parcel. The private Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them (id, position, title, locales), and CREATOR rebuilds instances through it. Equality
 * looks at id alone, while ordering uses position first and falls back to id only on a tie.
 */
package com.gartevo.services.content.item;

import android.os.Parcel;
import android.os.Parcelable;

public class NodeEntity implements Parcelable, Comparable<NodeEntity> {

    private int mPositionPlace;
    private String mId;
    private String mTitle;
    private String[] mLocales;

    public int getmPositionPlace() {
        return mPositionPlace;
    }

    public String[] getmLocales() {
        return mLocales;
    }

    public String getmId() {
        return mId;
    }

    public String getmTitle() {
        return mTitle;
    }



    public NodeEntity(String id, int positionPlace, String title, String[] locales) {
        this.mPositionPlace = positionPlace;
        this.mId = id;
        this.mLocales = locales;
        this.mTitle = title;
    }

    /**
     * Reads must follow writeToParcel's order; swapping the int read with a string read would
     * shift every later field.
     */
    private NodeEntity(Parcel parcel) {
        this.mId = parcel.readString();
        this.mPositionPlace = parcel.readInt();
        this.mTitle = parcel.readString();
        this.mLocales = parcel.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeInt(this.mPositionPlace);
        dest.writeString(this.mTitle);
        dest.writeStringArray(this.mLocales);
    }

    public static final Creator<NodeEntity> CREATOR = new Creator<NodeEntity>() {
        @Override
        public NodeEntity createFromParcel(Parcel parcel) {
            return new NodeEntity(parcel);
        }

        @Override
        public NodeEntity[] newArray(int i) {
            return new NodeEntity[i];
        }
    };

    @Override
    public int compareTo(NodeEntity nodeEntity) {
        // Example: places 2 and 5 give a negative result; equal places with ids "a" and "b"
        // compare by id, also negative; when this id is null a tie returns 0 whatever the other id
        // is.
        int c = Integer.compare(this.mPositionPlace, nodeEntity.mPositionPlace);
        if (c == 0 && this.mId != null) {
            return this.mId.compareTo(nodeEntity.mId);
        }
        return c;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NodeEntity)) {
            return false;
        }

        boolean isEqual = true;
        NodeEntity item = (NodeEntity) obj;
        // Only id is compared, so nodes with the same id but different titles or places are equal,
        // and two null ids count as equal.
        if (this.mId == null ? item.mId != null : !this.mId.equals(item.mId)) isEqual = false;
        return isEqual;
    }
}
