/*
 * Refreshes the locally cached pinned bookmarks. It first asks PinUtils to sync pins, and only in
 * that sync's success callback does it fetch bookmarks from the API. The bookmarks then replace
 * every provider row tagged "pin", each row holding the bookmarked article, its last comment and
 * the pin time. The loader's own result is the constant "ok", so success or failure of the fetch
 * is visible only through the provider's data.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.gartevo.pin.PinUtils;
import com.gartevo.services.content.item.user.BookmarkItem;
import com.gartevo.services.content.item.user.CommentItem;
import com.gartevo.services.content.item.v2.ContentItem;
import com.gartevo.services.content.response.v2.BookmarksResponse;
import com.gartevo.services.net.ErrorResponseException;
import com.gartevo.services.net.core.ExecuteException;
import com.gartevo.services.net.retrofit.bookmarks.BookmarksApi;
import com.gartevo.services.provider.GarteVoContentProvider;
import com.gartevo.users.auth.AuthUtils;

import java.io.IOException;
import java.util.ArrayList;

public class PinnedBookmarksLoader extends AsyncTaskLoader {

    @Override
    public Object loadInBackground() {
        return fetchBookmarks();
    }

    public PinnedBookmarksLoader(Context context, Bundle args) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Every start of the loader forces a reload; there is no cached result to deliver.
        forceLoad();
    }

    /**
     * "ok" is returned whatever the sync or fetch outcome; the stored rows are the real output.
     */
    public String fetchBookmarks(){

        PinUtils.syncPins(getContext(), new PinUtils.onLoadFinishedInterface() {
            @Override
            public void onSuccess() {

                // The response stays null when any of the caught exceptions occurs, and the null
                // check below turns that into a no-op.
                BookmarksResponse bookmarksResponse = null;

                String appToken = AuthUtils.getToken2(getContext());
                try {
                    bookmarksResponse = BookmarksApi.getBookmarks(appToken);
                } catch (ErrorResponseException e) {
                    e.printStackTrace();
                } catch (ExecuteException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Returning here skips storeBookmarks, so existing "pin" rows survive a failed
                // fetch.
                if (bookmarksResponse == null) {
                    return;
                }

                BookmarkItem[] bookmarkItems = bookmarksResponse.getBookmarks();
                storeBookmarks(bookmarkItems, "pin");

            }

            // A failed pin sync leaves the stored bookmarks untouched.
            @Override
            public void onFail() {

            }
        });

        return "ok";
    }

    private void storeBookmarks(BookmarkItem[] contents, String tag){
        // Replaces the whole "pin" set: the delete runs before the insert, and an empty bookmark
        // array leaves no "pin" rows.
        getContext().getContentResolver().delete(GarteVoContentProvider.CONTENT_URI_CONTENTS, "tag = ?", new String[] { tag });

        ArrayList<ContentValues> contentValuesList = new ArrayList<ContentValues>();

        for(BookmarkItem content : contents) {
            ContentItem contentItem = (ContentItem) content.getRel().getArticle().get(content.getParsedArticleId());
            // Article fields below are read from the article object on the bookmark itself.
            contentItem = content.getArticle();
            CommentItem comment = contentItem.getLastComment();

            ContentValues cv = new ContentValues();

            cv.put("content_id", contentItem.getId());

            cv.put("body", contentItem.getBody());
            cv.put("category", contentItem.getCategory());
            cv.put("comments_count", contentItem.getCommentsCount());
            cv.put("description_text", contentItem.getDescriptionText());
            cv.put("main_img_url", contentItem.getMainImgUrl());
            cv.put("tags", contentItem.getMagazineTag());
            cv.put("timestamp", contentItem.getTimestamp());
            cv.put("create_date", System.currentTimeMillis());
            // The pin time comes from the bookmark item, not from the article.
            cv.put("pinned_timestamp", content.getPinnedTs());
            cv.put("title", contentItem.getTitle());
            cv.put("url", contentItem.getUrl());
            cv.put("tag", tag);

            cv.put("cash_tag", tag);

            cv.put("last_comment_id", comment != null ? comment.getId() : "");
            cv.put("last_comment_text", comment != null ? comment.getText() : "");
            cv.put("last_comment_ts", comment != null ? comment.getTimestamp() : 0L);
            cv.put("last_comment_username", comment != null ? comment.getUser().getUsername() : "");
            cv.put("last_comment_userpic", comment != null ? comment.getUser().getAvatarUrl() : "");
            // Every row written here is marked as pinned and synchronised.
            cv.put("is_pinned", 1);

            cv.put("is_synchronised", 1);


            // The subscription flag comes from the bookmark's comment subscription, not from the
            // article.
            cv.put("subscribed", content.isSubscribeComments() ? 1 : 0);

            contentValuesList.add(cv);
        }



        getContext().getContentResolver().bulkInsert(GarteVoContentProvider.CONTENT_URI_CONTENTS, contentValuesList.toArray(new ContentValues[contentValuesList.size()]));
    }
}
