/*
 * Static wrappers for the bookmark endpoints. Each runs synchronously through ApiClient.execute,
 * so callers run them off the main thread. They throw ErrorResponseException for server errors and
 * ExecuteException for transport or parse failures. The access token always goes in the query
 * string, even on the form POST.
 */
package com.gartevo.services.net.retrofit.bookmarks;

import com.gartevo.services.content.response.v2.BaseResponse;
import com.gartevo.services.content.response.v2.BookmarkResponse;
import com.gartevo.services.content.response.v2.BookmarksResponse;
import com.gartevo.services.net.ErrorResponseException;
import com.gartevo.services.net.core.ApiClient;
import com.gartevo.services.net.core.ExecuteException;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The signed-in user's bookmarks (pins) on the content server.
 */
public class BookmarksApi {

    interface Service {
        @GET("api/bookmarks")
        Call<BookmarksResponse> getBookmarks(@Query("access_token") String token);

        @FormUrlEncoded
        @POST("api/bookmarks")
        Call<BookmarkResponse> addBookmark(@Query("access_token") String token,
                @Field("parsed_article_id") String articleId, @Field("app_id") String appId);

        @DELETE("api/bookmarks/{id}")
        Call<BaseResponse> removeBookmark(@Path("id") String articleId, @Query("access_token") String token);
    }

    public static BookmarkResponse addBookmark(String articleId, String token) throws ErrorResponseException, ExecuteException {
        // The app_id field is always the literal "1"; the article id goes in the form body.
        return ApiClient.execute(ApiClient.content(Service.class).addBookmark(token, articleId, "1"));
    }

    public static void removeBookmark(String articleId, String token)
            throws ErrorResponseException, ExecuteException, IOException {
        // The article id fills the path segment, for example api/bookmarks/abc. The response body
        // is discarded.
        ApiClient.execute(ApiClient.content(Service.class).removeBookmark(articleId, token));
    }

    /**
     * The user's bookmarks, newest pin first.
     */
    public static BookmarksResponse getBookmarks(String token) throws ErrorResponseException, ExecuteException, IOException {
        return ApiClient.execute(ApiClient.content(Service.class).getBookmarks(token));
    }
}
