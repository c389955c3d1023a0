/*
 * Static wrappers for the ad server: the app list, the ads, and event reporting. The debug flag
 * becomes the query value 1, or null when false, and Retrofit then leaves the parameter out. The
 * two data calls pass both kinds of error on. The event calls go through the private execute,
 * which turns ExecuteException into ErrorResponseException, so callers catch a single checked
 * type.
 */
package com.gartevo.services.net.retrofit;

import com.gartevo.services.content.response.fruitad.AdsResponse;
import com.gartevo.services.content.response.fruitad.SendEventResponse;
import com.gartevo.services.net.ErrorResponseException;
import com.gartevo.services.net.core.ApiClient;
import com.gartevo.services.net.core.ExecuteException;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * FruitAd ad server calls: the apps it advertises, the ads for this device and the view and click
 * events. With debug set, each request carries debug=1.
 */
public class FruitAd2Api {

    interface Service {
        @GET("apps")
        Call<List<String>> getAdApps(@Query("debug") Integer debug, @Query("app") String app,
                @Query("device_type") String deviceType, @Query("screen") String screen, @Query("key") String key,
                @Query("device_id") String deviceId);

        @GET("ads")
        Call<List<AdsResponse>> getAds(@Query("debug") Integer debug, @Query("app") String app,
                @Query("device_type") String deviceType, @Query("screen") String screen, @Query("key") String key,
                @Query("count") String count, @Query("installed_apps") String installedApps);

        /**
         * The event data goes as form fields; only debug stays in the query string.
         */
        @FormUrlEncoded
        @POST("events")
        Call<SendEventResponse> sendEvent(@Query("debug") Integer debug, @Field("app") String app,
                @Field("device_type") String deviceType, @Field("screen") String screen, @Field("key") String key,
                @Field("device_id") String deviceId, @Field("place") String place, @Field("campaign_id") int campaignId,
                @Field("kind") String kind, @Field("time") int time);

        @GET
        Call<Void> get(@Url String url);
    }

    /**
     * Integer rather than int, so that null can mean the parameter is left out.
     */
    private static Integer debug(boolean debug) {
        return debug ? 1 : null;
    }

    public static List<String> getAdApps(boolean debug, String app, String deviceType, String screen, String key,
            String deviceId) throws ErrorResponseException, ExecuteException {
        return ApiClient.execute(ApiClient.fruitad(Service.class)
                .getAdApps(debug(debug), app, deviceType, screen, key, deviceId));
    }

    /**
     * installedApps is the comma-joined list of advertised apps already on the device.
     */
    public static List<AdsResponse> getAds(boolean debug, String app, String deviceType, String screen, String key,
            String count, String installedApps) throws ErrorResponseException, ExecuteException {
        return ApiClient.execute(ApiClient.fruitad(Service.class)
                .getAds(debug(debug), app, deviceType, screen, key, count, installedApps));
    }

    /**
     * kind is "view", "click" or "after_view"; time is the time the ad was seen, in ms. Its callers
     * catch ErrorResponseException alone, so a failed transport comes as one too, with code 0.
     */
    public static void sendEvent(boolean debug, String app, String deviceType, String screen, String key,
            String deviceId, String place, int campaignId, String kind, int time) throws ErrorResponseException {
        // The response body is discarded; only success or failure matters.
        execute(ApiClient.fruitad(Service.class)
                .sendEvent(debug(debug), app, deviceType, screen, key, deviceId, place, campaignId, kind, time));
    }

    /**
     * Calls the campaign's own analytics URL.
     */
    public static void sendExternalEvent(String url, int campaignId, String kind) throws ErrorResponseException {
        // A plain GET of the given URL; the response body is ignored.
        execute(ApiClient.fruitad(Service.class).get(url));
    }

    private static void execute(Call<?> call) throws ErrorResponseException {
        try {
            ApiClient.execute(call);
        } catch (ExecuteException e) {
            // A time-out, for example, becomes ErrorResponseException with getCode() 0 and
            // getApiErrorCode() 0, carrying the URL-prefixed text of the ExecuteException.
            throw new ErrorResponseException(0, 0, e.getMessage());
        }
    }
}
