/*
 * Static wrappers for content-server endpoints. Each builds its call from the Service interface
 * and runs it through ApiClient.execute. A non-2xx answer or an unsuccessful envelope throws
 * ErrorResponseException; a transport or parse failure throws ExecuteException.
 * ApiClient.setBaseUrls or init must have run first. Service is package-private, so other code
 * reaches these endpoints only through the methods below.
 */
package com.gartevo.services.net.retrofit;

import android.text.TextUtils;

import com.gartevo.services.content.item.v2.AdItem;
import com.gartevo.services.content.response.v2.AdSettingsResponse;
import com.gartevo.services.content.response.v2.ArticleCommentsResponse;
import com.gartevo.services.content.response.v2.BaseResponse;
import com.gartevo.services.content.response.v2.ContentResponse;
import com.gartevo.services.content.response.v2.SectionsResponse;
import com.gartevo.services.content.response.v2.RootNodesResponse;
import com.gartevo.services.net.ErrorResponseException;
import com.gartevo.services.net.core.ApiClient;
import com.gartevo.services.net.core.ExecuteException;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Content server calls: countries (root nodes), sections, articles, ad settings, suggested sources
 * and the comments of an article. Each call blocks, so callers run it off the main thread.
 */
public class ContentApi {

    /**
     * Paths have no leading slash, so they resolve under the path of the content server's base
     * URL.
     */
    interface Service {
        @GET("api/nodes")
        Call<RootNodesResponse> getRootNodes(@Query("app_id") String appId);

        @GET("api/sections/get")
        Call<SectionsResponse> getSections(@Query("node_id") String nodeId);

        /**
         * Retrofit leaves out any query parameter that is null, which is how a null title or token
         * drops that filter.
         */
        @GET("api/content")
        Call<ContentResponse> getContent(@Query("sections") String sectionIds, @Query("from") long from,
                @Query("title") String title, @Query("limit") int limit, @Query("source") int source,
                @Query("access_token") String token);

        @GET("api/ads/settings")
        Call<AdSettingsResponse> getAdSettings(@Query("app_id") String appId);

        @FormUrlEncoded
        @POST("api/sources/suggest")
        Call<BaseResponse> postSuggestedSource(@Field("source") String source, @Field("email") String email);

        @GET("api/comments")
        Call<ArticleCommentsResponse> getArticleComments(@Query("parsed_article_id") String articleId);
    }

    public static RootNodesResponse getRootNodes(String appId) throws ErrorResponseException, ExecuteException {
        return ApiClient.execute(ApiClient.content(Service.class).getRootNodes(appId));
    }

    public static SectionsResponse getSections(String nodeId) throws ErrorResponseException, ExecuteException {
        return ApiClient.execute(ApiClient.content(Service.class).getSections(nodeId));
    }

    /**
     * Articles of the given sections, newest first: from -1 asks for the newest, any other value
     * for those not newer than it; a null title leaves out the title filter and a null token the
     * user's subscriptions.
     */
    public static ContentResponse getContent(long from, String[] sectionIds, String title, int limit, int source,
            String token) throws ErrorResponseException, ExecuteException {
        // sectionIds must not be null. {"3","7"} is sent as sections=3,7, and an empty array sends
        // an empty value.
        return ApiClient.execute(ApiClient.content(Service.class)
                .getContent(TextUtils.join(",", sectionIds), from, title, limit, source, token));
    }

    public static AdItem getAdSettings(String appId) throws ErrorResponseException, ExecuteException {
        // Only the ads part is returned; the rest of the envelope is discarded.
        return ApiClient.execute(ApiClient.content(Service.class).getAdSettings(appId)).getAds();
    }

    public static void postSuggestedSource(String source, String email) throws ErrorResponseException, ExecuteException {
        // The body is discarded; the call succeeded if no exception was thrown.
        ApiClient.execute(ApiClient.content(Service.class).postSuggestedSource(source, email));
    }

    public static ArticleCommentsResponse getArticleComments(String articleId) throws ErrorResponseException, ExecuteException {
        return ApiClient.execute(ApiClient.content(Service.class).getArticleComments(articleId));
    }
}
