/*
 * Loads the latest commented content from the comments API in the background and caches it in the
 * app's content provider under the tag "comment". Every start of the loader forces a fresh fetch.
 * The fetched items replace all rows that carry that tag, each row storing the article fields plus
 * a flattened copy of its last comment. The loader's result is always null, so consumers must read
 * the data back from the provider.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.gartevo.services.content.item.user.CommentItem;
import com.gartevo.services.content.item.v2.ContentItem;
import com.gartevo.services.net.ErrorResponseException;
import com.gartevo.services.net.core.ExecuteException;
import com.gartevo.services.net.retrofit.comments.CommentsApi;
import com.gartevo.services.provider.GarteVoContentProvider;
import com.gartevo.users.auth.AuthUtils;

import java.io.IOException;
import java.util.ArrayList;

public class LastCommentsLoader extends AsyncTaskLoader {

    @Override
    public Object loadInBackground() {
        return fetchLastComments();
    }

    public LastCommentsLoader(Context context, Bundle args) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Nothing is cached in the loader itself, so each start forces a new fetch and a new write
        // to the provider.
        forceLoad();
    }

    public String fetchLastComments(){

        // The API call runs under the user's auth token.
        String appToken = AuthUtils.getToken2(getContext());

        // Any of the three failures is printed and swallowed. The provider write happens only
        // after a successful fetch, so a failed call leaves the old "comment" rows in place.
        try {
            ContentItem[] contents = CommentsApi.getLastComments(appToken).getContents();
            storeComments(contents, "comment");
        } catch (ErrorResponseException e) {
            e.printStackTrace();
        } catch (ExecuteException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void storeComments(ContentItem[] contents, String tag){
        // Old rows with this tag are deleted before the insert, so the tag always holds just the
        // latest batch. An empty response clears the tag and inserts nothing.
        getContext().getContentResolver().delete(GarteVoContentProvider.CONTENT_URI_CONTENTS, "tag = ?", new String[] { tag });

        ArrayList<ContentValues> contentValuesList = new ArrayList<ContentValues>();

        for(ContentItem content : contents) {
            CommentItem comment = content.getLastComment();

            ContentValues cv = new ContentValues();

            cv.put("content_id", content.getId());

            cv.put("body", content.getBody());
            cv.put("category", content.getCategory());
            cv.put("comments_count", content.getCommentsCount());
            cv.put("description_text", content.getDescriptionText());
            cv.put("main_img_url", content.getMainImgUrl());
            cv.put("tags", content.getMagazineTag());
            cv.put("timestamp", content.getTimestamp());
            // Records when the row was cached locally, unlike timestamp, which comes from the
            // server.
            cv.put("create_date", System.currentTimeMillis());
            cv.put("title", content.getTitle());
            cv.put("url", content.getUrl());
            cv.put("tag", tag);

            // Both the tag and cash_tag columns get the same value.
            cv.put("cash_tag", tag);

            // Without a last comment, the string columns get "" and the timestamp gets 0, so every
            // row has the same set of columns.
            cv.put("last_comment_id", comment != null ? comment.getId() : "");
            cv.put("last_comment_text", comment != null ? comment.getText() : "");
            cv.put("last_comment_ts", comment != null ? comment.getTimestamp() : 0L);
            cv.put("last_comment_username", comment != null ? comment.getUser().getUsername() : "");
            cv.put("last_comment_userpic", comment != null ? comment.getUser().getAvatarUrl() : "");
            // Every row written by this loader is marked as pinned.
            cv.put("is_pinned", 1);

            cv.put("is_synchronised", 1);
            cv.put("subscribed", content.isSubscribed() ? 1 : 0);

            contentValuesList.add(cv);
        }



        // All rows go in one bulkInsert call, after the loop.
        getContext().getContentResolver().bulkInsert(GarteVoContentProvider.CONTENT_URI_CONTENTS, contentValuesList.toArray(new ContentValues[contentValuesList.size()]));
    }



}
