/*
 * Fetches recent recommended comments for a list of sections and caches the commented articles in
 * the content provider under the tag "recommended". The sections come from the loader's argument
 * bundle, and each load forces a network call. Unlike the other comment caches, each row's pinned
 * flag is looked up from local pin state. The result string signals the outcome: "" on success and
 * null on a caught failure.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.gartevo.pin.PinUtils;
import com.gartevo.services.content.item.user.CommentItem;
import com.gartevo.services.content.item.v2.ContentItem;
import com.gartevo.services.net.ErrorResponseException;
import com.gartevo.services.net.core.ExecuteException;
import com.gartevo.services.net.retrofit.comments.CommentsApi;
import com.gartevo.services.provider.GarteVoContentProvider;

import java.io.IOException;
import java.util.ArrayList;

public class RecommendedCommentsLoader extends AsyncTaskLoader {

    /**
     * Read once in the constructor from the "sections" key and sent as-is to the API on every
     * load.
     */
    ArrayList<String> sections;

    @Override
    public Object loadInBackground() {
        return fetchRecommendedComments();
    }

    public RecommendedCommentsLoader(Context context, Bundle args) {
        super(context);

        // The bundle must not be null, or the constructor throws before the loader exists.
        sections = args.getStringArrayList("sections");
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Each start forces a new network load and a rewrite of the "recommended" rows.
        forceLoad();
    }

    /**
     * On any of the three exceptions this returns null before storing anything, so old rows are
     * kept. On success it returns "" after the provider has been updated.
     */
    public String fetchRecommendedComments(){

        try {
            ContentItem[] contents = CommentsApi.getLastRecommendedComments(sections).getContents();
            storeComments(contents, "recommended");
        } catch (ErrorResponseException e) {
            return null;
        } catch (ExecuteException e) {
            return null;
        } catch (IOException e) {
            return null;
        }

        return "";
    }


    private void storeComments(ContentItem[] contents, String tag){
        // The delete runs before the insert, so the tag holds only the newest batch. An empty
        // response clears it.
        getContext().getContentResolver().delete(GarteVoContentProvider.CONTENT_URI_CONTENTS, "tag = ?", new String[] { tag });

        ArrayList<ContentValues> contentValuesList = new ArrayList<ContentValues>();

        for(ContentItem content : contents) {
            // The pin state is checked against local data for each item, so the flag reflects pins
            // made on this device, for example 0 for an article that was never pinned.
            boolean isPinned = PinUtils.isPinned(getContext(), content.getId());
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
            cv.put("create_date", System.currentTimeMillis());
            cv.put("title", content.getTitle());
            cv.put("url", content.getUrl());
            cv.put("tag", tag);

            cv.put("cash_tag", tag);

            // Without a last comment, the string columns fall back to "" and the timestamp to 0.
            cv.put("last_comment_id", comment != null ? comment.getId() : "");
            cv.put("last_comment_text", comment != null ? comment.getText() : "");
            cv.put("last_comment_ts", comment != null ? comment.getTimestamp() : 0L);
            cv.put("last_comment_username", comment != null ? comment.getUser().getUsername() : "");
            cv.put("last_comment_userpic", comment != null ? comment.getUser().getAvatarUrl() : "");
            cv.put("is_pinned", isPinned ? 1 : 0);

            cv.put("is_synchronised", 1);
            cv.put("subscribed", content.isSubscribed() ? 1 : 0);

            contentValuesList.add(cv);
        }

        // One bulk insert writes the whole batch after the loop.
        getContext().getContentResolver().bulkInsert(GarteVoContentProvider.CONTENT_URI_CONTENTS, contentValuesList.toArray(new ContentValues[contentValuesList.size()]));
    }
}
