/*
 * Holds layout data for one page in a default and a landscape variant: a page id plus, for each
 * variant, a frame-type string, a Position and an array of Borders. The long constructor folds
 * flat floats and parallel string arrays into these nested objects, and the Parcel path writes and
 * reads every field in one fixed order, with Position and Border each parceling their own fields.
 * FullscreenGridEntity builds a default instance with fixed positions and no borders.
 */
package com.gartevo.services.content.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class GridEntity implements Parcelable {

    private long mPageId;
    private String mFrameType;
    private String mFrameTypeLandscape;

    private Position mPosition;
    private Position mPositionLandscape;
    private Border[] mBorders, mBordersLand;

    /**
     * Floats come in the order bottom, height, left, right, top, width, as Position's constructor
     * takes them, and string arrays in the order alpha, color, margin, size, type, as Border's
     * constructor takes them.
     */
    public GridEntity(long pageId, String frameType, String frameTypeLandscape,
                      float bottom, float height, float left, float right, float top, float width,
                      float bottomLand, float heightLand, float leftLand, float rightLand, float topLand, float widthLand,
                      String[] alpha, String[] color, String[] margin, String[] size, String[] type,
                      String[] alphaLand, String[] colorLand, String[] marginLand, String[] sizeLand, String[] typeLand) {
        mPageId = pageId;
        mFrameType = frameType;
        mFrameTypeLandscape = frameTypeLandscape;
        mPosition = new Position(bottom, height, left, right, top, width);
        mPositionLandscape = new Position(bottomLand, heightLand, leftLand, rightLand, topLand, widthLand);
        // Default borders are built only when all five arrays are non-null; alpha sets the count,
        // so each other array must be at least as long. Example: alpha of length 2 with color of
        // length 1 throws ArrayIndexOutOfBoundsException at i = 1.
        if (alpha != null && color != null && margin != null && size != null && type != null) {
            mBorders = new Border[alpha.length];
            for (int i = 0; i < mBorders.length; i++) {
                mBorders[i] = new Border(alpha[i], color[i], margin[i], size[i], type[i]);
            }
        }
        // Only alphaLand is checked here, so when it is non-null the other four landscape arrays
        // must be non-null and at least as long. When a set is skipped its field stays null.
        if (alphaLand != null) {
            mBordersLand = new Border[alphaLand.length];
            for (int i = 0; i < mBordersLand.length; i++) {
                mBordersLand[i] = new Border(alphaLand[i], colorLand[i], marginLand[i], sizeLand[i], typeLand[i]);
            }
        }
    }

    public long getPageId() {
        return mPageId;
    }

    public String getFrameType() {
        return mFrameType;
    }

    public String getFrameTypeLandscape() {
        return mFrameTypeLandscape;
    }

    public Position getPosition() {
        return mPosition;
    }

    public Position getPositionLandscape() {
        return mPositionLandscape;
    }

    /**
     * Returns the stored array itself, so changing its elements changes this entity.
     */
    public Border[] getBorders() {
        return mBorders;
    }
    public Border[] getBordersLand() {
        return mBordersLand;
    }

    /**
     * Reads in exactly the order writeToParcel writes: page id, both frame types, both positions,
     * then both border arrays.
     */
    private GridEntity(Parcel source) {
        mPageId = source.readLong();
        mFrameType = source.readString();
        mFrameTypeLandscape = source.readString();
        // The class loader lets the Parcel find Position's CREATOR.
        mPosition = source.readParcelable(Position.class.getClassLoader());
        mPositionLandscape = source.readParcelable(Position.class.getClassLoader());
        mBorders = readBorders(source);
        mBordersLand = readBorders(source);
    }

    // readParcelableArray returns a Parcelable[], so the elements are copied into a Border[]
    private static Border[] readBorders(Parcel source) {
        Parcelable[] parcelables = source.readParcelableArray(Border.class.getClassLoader());
        // A null array written by writeParcelableArray reads back as null, so a missing border set
        // survives the round trip.
        if (parcelables == null) {
            return null;
        }
        // Copying with Border[].class checks each element; one that is not a Border throws
        // ArrayStoreException.
        return Arrays.copyOf(parcelables, parcelables.length, Border[].class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the one the Parcel constructor reads; a new field must be added to
        // both in step.
        dest.writeLong(mPageId);
        dest.writeString(mFrameType);
        dest.writeString(mFrameTypeLandscape);
        dest.writeParcelable(mPosition, flags);
        dest.writeParcelable(mPositionLandscape, flags);
        dest.writeParcelableArray(mBorders, flags);
        dest.writeParcelableArray(mBordersLand, flags);
    }

    public static final Creator<GridEntity> CREATOR = new Creator<GridEntity>() {
        @Override
        public GridEntity createFromParcel(Parcel source) {
            return new GridEntity(source);
        }

        @Override
        public GridEntity[] newArray(int size) {
            return new GridEntity[size];
        }
    };

    /**
     * В fullscreen контенте нет информации об окне размещения и рамках
     */
    public static class FullscreenGridEntity {

        public static final long PAGEID = 0L;
        public static final float
                TOP = 0F,
                LEFT = 0F,
                HEIGHT = 1F,
                BOTTOM = 1F,
                WIDTH = 1F,
                RIGHT = 1F;

        public static GridEntity newInstance() {
            // Both orientations get the same frame type and position values, passed in the
            // constructor's bottom-first order; all ten border arrays are null, so getBorders and
            // getBordersLand return null.
            return new GridEntity(PAGEID, "half_image_and_text", "half_image_and_text",
                    BOTTOM, HEIGHT, LEFT, RIGHT, TOP, WIDTH,
                    BOTTOM, HEIGHT, LEFT, RIGHT, TOP, WIDTH,
                    null, null, null, null, null,
                    null, null, null, null, null);
        }

    }

    public static class Position implements Parcelable {
        public float top, left, width, height, right, bottom;

        /**
         * Parameters are in alphabetical order, unlike the fields; each value is stored as given,
         * with no check or derivation among the six.
         */
        public Position(float bottom, float height, float left, float right, float top, float width) {
            this.top = top;
            this.left = left;
            this.right = right;
            this.bottom = bottom;
            this.width = width;
            this.height = height;
        }

        /**
         * Reads top, left, right, bottom, width, height, the same order writeToParcel uses.
         */
        private Position(Parcel source) {
            top = source.readFloat();
            left = source.readFloat();
            right = source.readFloat();
            bottom = source.readFloat();
            width = source.readFloat();
            height = source.readFloat();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(top);
            dest.writeFloat(left);
            dest.writeFloat(right);
            dest.writeFloat(bottom);
            dest.writeFloat(width);
            dest.writeFloat(height);
        }

        public static final Creator<Position> CREATOR = new Creator<Position>() {
            @Override
            public Position createFromParcel(Parcel source) {
                return new Position(source);
            }

            @Override
            public Position[] newArray(int size) {
                return new Position[size];
            }
        };

    }

    public static class Border implements Parcelable {
        public String size, color, alpha, margin, type;

        /**
         * Constructor order is alpha, color, margin, size, type, while the Parcel order is size,
         * color, alpha, margin, type; the two need not match.
         */
        public Border(String alpha, String color, String margin, String size, String type) {
            this.alpha = alpha;
            this.color = color;
            this.margin = margin;
            this.size = size;
            this.type = type;
        }

        /**
         * Must follow writeToParcel's order; swapping two reads would swap those fields.
         */
        private Border(Parcel source) {
            size = source.readString();
            color = source.readString();
            alpha = source.readString();
            margin = source.readString();
            type = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(size);
            dest.writeString(color);
            dest.writeString(alpha);
            dest.writeString(margin);
            dest.writeString(type);
        }

        public static final Creator<Border> CREATOR = new Creator<Border>() {
            @Override
            public Border createFromParcel(Parcel source) {
                return new Border(source);
            }

            @Override
            public Border[] newArray(int size) {
                return new Border[size];
            }
        };
    }

}
