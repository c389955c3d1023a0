/*
 * Builds a page of frames by pairing grid layout cells with content rows from a cursor, and
 * carries the result between Android components as a Parcel. Each Frame copies a GridEntity's
 * portrait and landscape positions, frame types and borders into its own Position and Border types
 * and holds the matching ContentEntity. pick walks the grid, keeps the cells of one page, moves
 * the cursor to a computed row and has ContentController read the content there. Callers then
 * visit the frames with forEachPreview or check isContainsAd.
 */
package com.gartevo.services.content.item;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.gartevo.services.db.gartevo.controller.ContentController;

import java.util.ArrayList;
import java.util.List;

public class PageEntity implements Parcelable {

    public static class Frame implements Parcelable {

        /**
         * Border settings kept as strings and parceled in the order size, color, alpha, margin,
         * type; the constructor takes its arguments in a different order (alpha, color, margin,
         * size, type).
         */
        public static class Border implements Parcelable {
            public String size;
            public String color;
            public String alpha;
            public String margin;
            public String type;

            public Border(String alpha, String color, String margin, String size, String type) {
                this.alpha = alpha;
                this.color = color;
                this.margin = margin;
                this.size = size;
                this.type = type;
            }

            /**
             * Reads in the same order writeToParcel writes, which differs from the public
             * constructor's argument order.
             */
            private Border(Parcel parcel) {
                this.size = parcel.readString();
                this.color = parcel.readString();
                this.alpha = parcel.readString();
                this.margin = parcel.readString();
                this.type = parcel.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.size);
                dest.writeString(this.color);
                dest.writeString(this.alpha);
                dest.writeString(this.margin);
                dest.writeString(this.type);
            }

            public static final Creator<Border> CREATOR = new Creator<Border>() {
                @Override
                public Border createFromParcel(Parcel parcel) {
                    return new Border(parcel);
                }

                @Override
                public Border[] newArray(int i) {
                    return new Border[i];
                }
            };
        }

        /**
         * Six floats for a frame's placement, parceled as top, left, right, bottom, width, height.
         */
        public static class Position implements Parcelable {
            public float top;
            public float left;
            public float right;
            public float bottom;
            public float width;
            public float height;

            public Position(float top, float left, float right, float bottom, float width, float height) {
                this.top = top;
                this.left = left;
                this.right = right;
                this.bottom = bottom;
                this.width = width;
                this.height = height;
            }

            private Position(Parcel parcel) {
                this.top = parcel.readFloat();
                this.left = parcel.readFloat();
                this.right = parcel.readFloat();
                this.bottom = parcel.readFloat();
                this.width = parcel.readFloat();
                this.height = parcel.readFloat();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeFloat(this.top);
                dest.writeFloat(this.left);
                dest.writeFloat(this.right);
                dest.writeFloat(this.bottom);
                dest.writeFloat(this.width);
                dest.writeFloat(this.height);
            }

            public static final Creator<Position> CREATOR = new Creator<Position>() {
                @Override
                public Position createFromParcel(Parcel parcel) {
                    return new Position(parcel);
                }

                @Override
                public Position[] newArray(int i) {
                    return new Position[i];
                }
            };
        }

        public Position position;
        /**
         * Landscape counterpart of position; stays null for frames built with the portrait-only
         * constructor.
         */
        public Position positionLand;
        public String type;
        public String typeLandscape;
        public ContentEntity content;
        public String id;
        public Border[] borders;
        /**
         * Landscape borders; null for portrait-only frames or when the grid supplied none.
         */
        public Border[] bordersLand;

        /**
         * Portrait-only constructor: positionLand and bordersLand stay null while typeLandscape is
         * still stored.
         */
        public Frame(float top, float left, float right, float bottom, float width, float height, String type, String typeLandscape, String id, ContentEntity content, GridEntity.Border[] borders) {
            this.position = new Position(top, left, right, bottom, width, height);
            this.type = type;
            this.typeLandscape = typeLandscape;
            this.content = content;
            this.id = id;
            this.borders = newBorders(borders);
        }

        /**
         * Copies the grid values into new Position objects rather than keeping the GridEntity
         * ones; both positions must be non-null because their fields are read directly here.
         */
        public Frame(GridEntity.Position posisition, GridEntity.Position positionLand, String type, String typeLandscape, String id, ContentEntity content, GridEntity.Border[] borders, GridEntity.Border[] bordersLand) {
            this.position = new Position(posisition.top, posisition.left, posisition.right, posisition.bottom, posisition.width, posisition.height);
            this.positionLand = new Position(positionLand.top, positionLand.left, positionLand.right, positionLand.bottom, positionLand.width, positionLand.height);
            this.type = type;
            this.typeLandscape = typeLandscape;
            this.content = content;
            this.id = id;
            this.borders = newBorders(borders);
            this.bordersLand = newBorders(bordersLand);


        }

        /**
         * Converts grid borders one by one into this class's Border; a null array gives null and
         * an empty array gives an empty array.
         */
        private Border[] newBorders(GridEntity.Border[] borders) {
            if (borders == null) {
                return null;
            }

            Border[] newBorder = new Border[borders.length];
            for (int i = 0; i < borders.length; i++) {
                newBorder[i] = new Border(
                        borders[i].alpha, borders[i].color, borders[i].margin, borders[i].size, borders[i].type);
            }
            return newBorder;
        }

        /**
         * Parcel order is id, content, position, positionLand, type, typeLandscape, borders,
         * bordersLand, matching writeToParcel.
         */
        private Frame(Parcel parcel) {
            this.id = parcel.readString();
            Parcelable content = parcel.readParcelable(ContentEntity.class.getClassLoader());
            // A read value that is not a ContentEntity, including null, is logged and leaves
            // content null.
            if (content instanceof ContentEntity) {
                this.content = (ContentEntity) content;
            } else {
                Log.e("PageEntity", "ContentData to ContentEntity cast error!");
                this.content = null;
            }

            // Positions written as null by writeParcelable come back as null.
            this.position = parcel.readParcelable(Position.class.getClassLoader());
            this.positionLand = parcel.readParcelable(Position.class.getClassLoader());

            this.type = parcel.readString();
            this.typeLandscape = parcel.readString();

            // A null border array is written as null and read back as null
            Parcelable[] parcelables = parcel.readParcelableArray(Border.class.getClassLoader());
            if (parcelables != null) {
                // readParcelableArray returns a Parcelable[], which cannot be cast to Border[] as
                // a whole, so elements are copied one at a time.
                this.borders = new Border[parcelables.length];
                for (int i = 0; i < parcelables.length; i++) {
                    this.borders[i] = (Border) parcelables[i];
                }
            }

            parcelables = parcel.readParcelableArray(Border.class.getClassLoader());
            if (parcelables != null) {
                this.bordersLand = new Border[parcelables.length];
                for (int i = 0; i < parcelables.length; i++) {
                    this.bordersLand[i] = (Border) parcelables[i];
                }
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeParcelable(this.content, flags);
            dest.writeParcelable(this.position, flags);
            dest.writeParcelable(this.positionLand, flags);
            dest.writeString(this.type);
            dest.writeString(this.typeLandscape);
            dest.writeParcelableArray(this.borders, flags);
            dest.writeParcelableArray(this.bordersLand, flags);
        }

        public static final Creator<Frame> CREATOR = new Creator<Frame>() {
            @Override
            public Frame createFromParcel(Parcel parcel) {
                return new Frame(parcel);
            }

            @Override
            public Frame[] newArray(int i) {
                return new Frame[i];
            }
        };
    }

    /**
     * Callback for forEachPreview; returning false stops the walk.
     */
    public interface ForEachPreview {
        public boolean onEachPreview(Frame frame);
    }

    /**
     * The frame id is taken from the content id, not from the grid cell.
     */
    private static Frame newFrame(GridEntity gridEntity, ContentEntity contentEntity) {
        return new Frame(
                gridEntity.getPosition(), gridEntity.getPositionLandscape(),
                gridEntity.getFrameType(), gridEntity.getFrameTypeLandscape(),
                contentEntity.getId(), contentEntity, gridEntity.getBorders(), gridEntity.getBordersLand());
    }

    /**
     * For each grid cell on the requested page, the content row is gridEntities.length *
     * jsonPageId + i, so each jsonPageId addresses its own block of rows the size of the grid.
     */
    public static PageEntity pick(ContentController.ContentCursor contentCursor, GridEntity[] gridEntities, int jsonPageId, int page) {
        List<Frame> frames = new ArrayList();
        for (int i = 0; i < gridEntities.length; i++) {
            if (gridEntities[i].getPageId() == page) {
                // Example: 6 grid cells, jsonPageId 2, cell 3 gives row 15; with jsonPageId 0 the
                // row is just i.
                int contentCursorPosition = jsonPageId == 0 ? i : (gridEntities.length * jsonPageId) + i;
                if (contentCursorPosition >= contentCursor.getContentCursor().getCount()) {
                    // Breaks the whole loop, so once one row is past the cursor's end no later
                    // cells are added; the page can hold fewer frames than cells, or none.
                    break;
                }

                // The cursor must be moved first because getContent reads the row it currently
                // points at.
                contentCursor.getContentCursor().moveToPosition(contentCursorPosition);
                ContentEntity contentEntity = ContentController.getContent(contentCursor);
                frames.add(newFrame(gridEntities[i], contentEntity));
            }
        }

        return new PageEntity(frames.toArray(new Frame[frames.size()]));
    }

    /**
     * Same selection as the ContentController.ContentCursor overload, but a null or closed cursor
     * yields null instead of a page.
     */
    public static PageEntity pick(Cursor contentCursor, GridEntity[] gridEntities, int jsonPageId, int page) {
        List<Frame> frames = new ArrayList();
        if (contentCursor == null || contentCursor.isClosed()) {
            return null;
        }

        for (int i = 0; i < gridEntities.length; i++) {
            if (gridEntities[i].getPageId() == page) {
                int contentCursorPosition = jsonPageId == 0 ? i : (gridEntities.length * jsonPageId) + i;
                if (contentCursorPosition >= contentCursor.getCount()) {
                    break;
                }

                contentCursor.moveToPosition(contentCursorPosition);
                ContentEntity contentEntity = ContentController.getContent(contentCursor);
                frames.add(newFrame(gridEntities[i], contentEntity));
            }
        }

        return new PageEntity(frames.toArray(new Frame[frames.size()]));
    }

    /**
     * Null after the no-argument constructor; forEachPreview and isContainsAd iterate it directly,
     * so it has to be set before they run.
     */
    private Frame[] mFrames;

    public PageEntity() {
    }

    public PageEntity(Frame[] frames) {
        this.mFrames = frames;
    }

    public Frame[] getFrames() {
        return mFrames;
    }

    public static Parcelable.Creator<PageEntity> getCreator() {
        return CREATOR;
    }

    /**
     * Returns false as soon as a callback returns false, skipping the remaining frames; returns
     * true when every frame is accepted, including on an empty page.
     */
    public boolean forEachPreview(ForEachPreview iterator) {
        for (Frame frame : mFrames) {
            if (!iterator.onEachPreview(frame))
                return false;
        }

        return true;
    }

    /**
     * Stops at the first frame whose content reports an ad; each frame's content must be non-null
     * here.
     */
    public boolean isContainsAd() {
        for (Frame frame : mFrames) {
            if (frame.content.isAd()) {
                return true;
            }
        }

        return false;
    }

    private PageEntity(Parcel parcel) {
        // Same element-by-element copy as in Frame, since the array comes back typed as
        // Parcelable[].
        Parcelable[] parcelables = parcel.readParcelableArray(Frame.class.getClassLoader());
        this.mFrames = new Frame[parcelables.length];
        for (int i = 0; i < parcelables.length; i++) {
            this.mFrames[i] = (Frame) parcelables[i];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelableArray(this.mFrames, flags);
    }

    public static final Creator<PageEntity> CREATOR = new Creator<PageEntity>() {
        @Override
        public PageEntity createFromParcel(Parcel parcel) {
            return new PageEntity(parcel);
        }

        @Override
        public PageEntity[] newArray(int i) {
            return new PageEntity[i];
        }
    };
}
