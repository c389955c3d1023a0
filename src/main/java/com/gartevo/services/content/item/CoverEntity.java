/*
 * Wraps one ContentEntity for a cover, built from an existing entity, from v1 content with its
 * authors and sources, or from v2 content, and hands cursor parsing to it. Equality uses content
 * ids when this cover has one, and otherwise title, author name and date of the inner content.
 */
package com.gartevo.services.content.item;

import com.gartevo.services.content.item.v1.AuthorItem;
import com.gartevo.services.content.item.v1.ContentItem;
import com.gartevo.services.content.item.v1.SourceItem;
import com.gartevo.services.db.gartevo.controller.CoverController;

public class CoverEntity {
    private ContentEntity mContentEntity;

    public CoverEntity(ContentEntity contentEntity) {
        mContentEntity = contentEntity;
    }

    public CoverEntity(ContentItem coverItem, AuthorItem[] authors, SourceItem[] source) {
        mContentEntity = ContentEntity.newContent(coverItem, authors, source);
    }

    public CoverEntity(com.gartevo.services.content.item.v2.ContentItem contentItem) {
        mContentEntity = ContentEntity.newContent(contentItem);
    }

    public ContentEntity getContent() {
        return mContentEntity;
    }

    public boolean parse(CoverController.CoverCursor coverCursor) {
        return mContentEntity.parse(coverCursor);
    }


    @Override
    public boolean equals(Object obj) {
        // The same reference is equal at once; null or any other type is unequal.
        if (this != obj) {
            if (obj instanceof CoverEntity) {
                CoverEntity coverEntity = (CoverEntity) obj;
                String contentId = getContent().getId();
                // Only this cover's id is checked; if it is set, a cover without an id is unequal,
                // since String.equals returns false for null.
                if (contentId != null) {
                    return contentId.equals(coverEntity.getContent().getId());
                } else {
                    // Без id сравниваем по заголовку, автору и дате
                    return (!mContentEntity.getContent().getTitle().equals(coverEntity.getContent().getContent().getTitle()) ||
                            !mContentEntity.getContent().getAuthorName().equals(coverEntity.getContent().getContent().getAuthorName()) ||
                            !mContentEntity.getContent().getDate().equals(coverEntity.getContent().getContent().getDate())
                    ) ? false : true;
                }
            }
            return false;
        }
        return true;
    }
}
