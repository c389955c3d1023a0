/*
 * Gives two ways into the comments service. getCommentsClient returns the service itself, for
 * callers that enqueue calls, and their callbacks run on the main thread through ApiClient's
 * executor. The static methods run the remaining calls synchronously through ApiClient.execute.
 * Either way, ApiClient must be set up first, because every call goes through ApiClient.content.
 */
package com.gartevo.services.net.retrofit.comments;

import android.text.TextUtils;

import com.gartevo.services.content.item.user.CommentItem;
import com.gartevo.services.content.request.CommentBody;
import com.gartevo.services.content.response.v2.BaseResponse;
import com.gartevo.services.content.response.v2.LastCommentsResponse;
import com.gartevo.services.net.ErrorResponseException;
import com.gartevo.services.net.core.ApiClient;
import com.gartevo.services.net.core.ExecuteException;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Comment calls of the content server. The token is the signed-in user's access token.
 */
public class CommentsApi {

    /**
     * The Retrofit service; sendComment and deleteComment are run by the screens themselves with
     * enqueue().
     */
    public interface CommentsClient {
        /**
         * The token goes in the query string and CommentBody is written as JSON by the Gson
         * converter.
         */
        @POST("api/comments")
        Call<CommentItem> sendComment(@Query("access_token") String token, @Body CommentBody body);

        /** Form fields, since Retrofit takes no @Path after a @Query. */
        @FormUrlEncoded
        @POST("api/comments/{id}/delete")
        Call<BaseResponse> deleteComment(@Field("access_token") String token, @Path("id") String commentId,
                @Field("app_id") String appId, @Field("disabled") String disabled);

        /**
         * Retrofit sends the boolean field as the text "true" or "false".
         */
        @FormUrlEncoded
        @POST("api/comments/subscribe")
        Call<BaseResponse> subscribeOnComments(@Query("access_token") String token,
                @Field("parsed_article_id") String contentId, @Field("subscribe") boolean subscribe);

        @GET("api/comments/last")
        Call<LastCommentsResponse> getLastComments(@Query("access_token") String token);

        @GET("api/comments/recommended")
        Call<LastCommentsResponse> getLastRecommendedComments(@Query("sections") String sectionIds);
    }

    public static CommentsClient getCommentsClient() {
        // Builds a new service proxy on each call; it throws IllegalStateException if ApiClient
        // was not set up.
        return ApiClient.content(CommentsClient.class);
    }

    public static void subscribeOnComments(String contentId, boolean subscribe, String token)
            throws ErrorResponseException, ExecuteException, IOException {
        ApiClient.execute(getCommentsClient().subscribeOnComments(token, contentId, subscribe));
    }

    /**
     * The articles the user commented on or subscribed to, each with its last comment.
     */
    public static LastCommentsResponse getLastComments(String token)
            throws ErrorResponseException, ExecuteException, IOException {
        return ApiClient.execute(getCommentsClient().getLastComments(token));
    }

    /**
     * The most recently commented articles of the given sections, each with its last comment.
     */
    public static LastCommentsResponse getLastRecommendedComments(ArrayList<String> sectionIds)
            throws ErrorResponseException, ExecuteException, IOException {
        // A null list leaves out the sections parameter. ["a","b"] sends sections=a,b, and an
        // empty list sends an empty value.
        return ApiClient.execute(getCommentsClient()
                .getLastRecommendedComments(sectionIds != null ? TextUtils.join(",", sectionIds) : null));
    }
}
