/*
 * Adapts PinEntity objects to a ContentController, passing the fixed tag "pin" on every call.
 * Entities are unwrapped to their ContentEntity before being handed over, and content read back is
 * wrapped in a new PinEntity.
 */
package com.gartevo.services.db.gartevo.controller;

import android.database.Cursor;

import com.gartevo.services.content.item.ContentEntity;
import com.gartevo.services.content.item.PinEntity;

import java.util.ArrayList;

public class PinController {

    public static final String TAG = "pin";
    ContentController mContentController;

    public PinController(ContentController controller) {
        mContentController = controller;
    }


    public void clean() {
        mContentController.clean(TAG);
    }

    public void add(PinEntity entity) {
        mContentController.add(TAG, entity.getContent());
    }

    public void remove(PinEntity entity) {
        remove(entity.getContent().getId());
    }

    public void remove(String id) {
        mContentController.delete(TAG, id);
    }

    /**
     * Both cursors of the fetched ContentCursor are handed to the PinCursor, which the caller then
     * owns.
     */
    public PinCursor getCursor() {
        final ContentController.ContentCursor cursor = mContentController.getCursor(TAG);
        return new PinCursor(cursor.getContentCursor(), cursor.getFacesCursor());
    }

    /**
     * Builds a pin from a caller's content cursor by pairing it with the faces cursor of a freshly
     * fetched ContentCursor for the tag. fetched is closed in finally, even if building throws,
     * while cc itself is not closed here, so the passed cursor stays with the caller.
     */
    public PinEntity getPinFromCursor(Cursor cursor) {
        final ContentController.ContentCursor fetched = mContentController.getCursor(TAG);
        ContentController.ContentCursor cc = new ContentController.ContentCursor(cursor, fetched.getFacesCursor());
        try {
            return new PinEntity(ContentController.getContent(cc));
        } finally {
            fetched.close();
        }
    }

    public boolean contains(String id) {
        return mContentController.contains(TAG, id);
    }

    /**
     * recycle picks ContentController.replace when true and replaceWithGetCount otherwise;
     * entities must not be null because the loop iterates it directly.
     */
    public void replace(PinEntity[] entities, boolean recycle) {
        final ArrayList<ContentEntity> list = new ArrayList<>();
        for (PinEntity entity : entities) {
            list.add(entity.getContent());
        }
        if (recycle)
            mContentController.replace(TAG, list.toArray(new ContentEntity[list.size()]));
        else
            mContentController.replaceWithGetCount(TAG, list.toArray(new ContentEntity[list.size()]));
    }

    public void replace(ContentEntity[] entities) {
        mContentController.replace(TAG, entities);
    }

    /**
     * Adds no behaviour of its own; it gives pin cursors their own type with the same two
     * constructors as ContentCursor.
     */
    public static class PinCursor extends ContentController.ContentCursor {

        public PinCursor(Cursor cursor) {
            super(cursor);
        }

        public PinCursor(Cursor cursor, Cursor cursor1) {
            super(cursor, cursor1);
        }
    }

}
