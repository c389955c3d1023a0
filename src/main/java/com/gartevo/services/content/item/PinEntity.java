/*
 * Wraps one ContentEntity for a pinned item, built from v1 content with its authors and sources,
 * from v2 content, or from an existing entity. parse fills that wrapped entity from a
 * PinController cursor, so an entity passed to the constructor is the one updated. Type checks and
 * display fields are forwarded to the wrapped entity's content on each call, so both the entity
 * and its content must be non-null when they are used.
 */
package com.gartevo.services.content.item;

import com.gartevo.services.content.item.v1.AuthorItem;
import com.gartevo.services.content.item.v1.ContentItem;
import com.gartevo.services.content.item.v1.SourceItem;
import com.gartevo.services.db.gartevo.controller.PinController;

public class PinEntity {
    private ContentEntity mContentEntity;

    public PinEntity(ContentItem contentItem, AuthorItem[] authorItems, SourceItem[] sourceItems) {
        mContentEntity = ContentEntity.newContent(contentItem, authorItems, sourceItems);
    }

    public PinEntity(ContentEntity contentEntity) {
        this.mContentEntity = contentEntity;
    }

    public PinEntity(com.gartevo.services.content.item.v2.ContentItem contentItem) {
        this.mContentEntity = ContentEntity.newContent(contentItem);
    }

    public ContentEntity getContent() {
        return mContentEntity;
    }

    public boolean parse(PinController.PinCursor cursor) {
        return mContentEntity.parse(cursor);
    }

    public boolean isTypeImage() {
        return mContentEntity.getContent().isTypeImage();
    }

    public boolean isTypeVideo() {
        return mContentEntity.getContent().isTypeVideo();
    }

    /**
     * Returns false for every pin, whatever its content is.
     */
    public boolean isTypeTextWithImage() {
        return false;
    }

    public boolean isTypeText() {
        return mContentEntity.getContent().isTypeText();
    }

    public String getSourceIconUrl() {
        return mContentEntity.getContent().getSourceImg();
    }

    public String getAuthorIconUrl() {
        return mContentEntity.getContent().getAuthorImg();
    }

    public String getImageUrl() {
        return mContentEntity.getContent().getMainImgUrl();
    }

    public String getTitle() {
        return mContentEntity.getContent().getTitle();
    }

    public String getAuthorName() {
        return mContentEntity.getContent().getAuthorName();
    }

    public String getDate() {
        return mContentEntity.getContent().getDate();
    }

    /**
     * Passes the content's category name through unchanged, which may be null.
     */
    public String getCategoryNameOrNull() {
        return mContentEntity.getContent().getCategoryName();
    }
}
