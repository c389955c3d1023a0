/*
 * Stores and reads cover items as content rows filed under the "cover" tag in the shared
 * ContentController, so covers live beside other tagged content without mixing with it. Each
 * setter first clears that tag and then writes the new set, so a call replaces all covers rather
 * than adding to them.
 */
package com.gartevo.services.db.gartevo.controller;

import android.database.Cursor;

import com.gartevo.services.content.item.ContentEntity;
import com.gartevo.services.content.item.CoverEntity;

import java.util.ArrayList;

public class CoverController {

    public static final String TAG = "cover";

    ContentController mContentController;

    public CoverController(ContentController contentController) {
        mContentController = contentController;
    }

    public void clean() {
        mContentController.clean(TAG);
    }

    public void setCovers(CoverEntity[] covers) {
        mContentController.clean(TAG);

        final ArrayList<ContentEntity> contentEntities = new ArrayList<>();
        // Unwraps each cover into its ContentEntity so the content store can save it; covers must
        // be non-null.
        for (CoverEntity coverEntity : covers) {
            contentEntities.add(coverEntity.getContent()); }
        mContentController.replace(TAG, contentEntities.toArray(new ContentEntity[contentEntities.size()]));
    }

    public void setCovers(ContentEntity[] covers) {
        mContentController.clean(TAG);
        mContentController.replace(TAG, covers);
    }

    /**
     * Passes both the content cursor and the faces cursor from the tagged query into a
     * CoverCursor.
     */
    public CoverCursor getCoverCursor() {
        final ContentController.ContentCursor cursor = mContentController.getCursor(TAG);
        return new CoverCursor(cursor.getContentCursor(), cursor.getFacesCursor());
    }

    public CoverEntity[] getCovers() {
        final ContentEntity[] contentEntities = mContentController.getContents(TAG);
        final ArrayList<CoverEntity> covers = new ArrayList<CoverEntity>();
        for (ContentEntity contentEntity : contentEntities) {
            // Each stored content row is rewrapped as a CoverEntity, keeping the order in which
            // getContents returns them.
            covers.add(new CoverEntity(contentEntity));
        }

        return covers.toArray(new CoverEntity[covers.size()]);
    }

    /**
     * Checks only content under the cover tag, so other tagged content does not affect this.
     */
    public boolean isClean() {
        return mContentController.isEmpty(ContentController.TableNames.CONTENT, TAG);
    }


    public static class CoverCursor extends ContentController.ContentCursor {

        public CoverCursor(Cursor contentCursor) {
            super(contentCursor);
        }

        public CoverCursor(Cursor contentCursor, Cursor facesCursor) {
            super(contentCursor, facesCursor);
        }
    }
}
