/*
 * Holds two Retrofit instances, one per server, which share one OkHttp client, a Gson converter
 * and a main-thread callback executor. setBaseUrls, or init, which reads the URLs from resources,
 * must run before content() or fruitad() build a service; otherwise those throw
 * IllegalStateException. execute() runs a call synchronously and sorts failures into two kinds.
 * ExecuteException means no usable answer came; ErrorResponseException means the server answered
 * with an error.
 */
package com.gartevo.services.net.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gartevo.core.R;
import com.gartevo.services.content.item.v1.ErrorItem;
import com.gartevo.services.content.response.v2.BaseResponse;
import com.gartevo.services.net.ErrorResponseException;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the content server and of the FruitAd server, and runs their
 * calls. The base URLs are the string settings content_server_url and fruitad_server_url, read by
 * init(), which the Application calls once.
 */
public class ApiClient {

    /**
     * A single client for both servers, so they share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Runs the callbacks of enqueued calls on the main thread, as Retrofit does by itself only on
     * Dalvik and ART.
     */
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    private static Retrofit sContent;
    private static Retrofit sFruitad;

    public static void init(Context context) {
        setBaseUrls(context.getString(R.string.content_server_url), context.getString(R.string.fruitad_server_url));
    }

    /**
     * Replaces both instances. Services created earlier keep the Retrofit instance, and so the
     * base URL, they were built with.
     */
    public static void setBaseUrls(String contentUrl, String fruitadUrl) {
        sContent = build(contentUrl);
        sFruitad = build(fruitadUrl);
    }

    public static <T> T content(Class<T> service) {
        return create(sContent, service);
    }

    public static <T> T fruitad(Class<T> service) {
        return create(sFruitad, service);
    }

    private static Retrofit build(String baseUrl) {
        // A null URL leaves that server unset, so create() fails later with a clear message
        // instead of Retrofit.Builder failing here.
        return baseUrl == null ? null : new Retrofit.Builder().baseUrl(baseUrl).client(CLIENT)
                .callbackExecutor(MAIN_THREAD).addConverterFactory(GsonConverterFactory.create()).build();
    }

    private static <T> T create(Retrofit retrofit, Class<T> service) {
        if (retrofit == null) throw new IllegalStateException("ApiClient.init(context) was not called");
        return retrofit.create(service);
    }

    /**
     * Runs the call on the calling thread and returns its body. An answer other than 2xx, or a v2
     * envelope without success, throws ErrorResponseException; no answer or an unreadable body
     * throws ExecuteException.
     */
    public static <T> T execute(Call<T> call) throws ErrorResponseException, ExecuteException {
        Response<T> response;
        try {
            response = call.execute();
        } catch (IOException | RuntimeException e) {
            // Gson converter errors on malformed JSON arrive as runtime exceptions, so they also
            // become ExecuteException. The message starts with the request URL.
            throw new ExecuteException(call.request().url() + ": " + e, e);
        }
        if (!response.isSuccessful()) throw error(response);
        T body = response.body();
        // A 2xx envelope whose isSuccess() is false becomes ErrorResponseException with the HTTP
        // status, such as 200, and API code 0. A null body, such as from a 204, is returned as
        // null.
        if (body instanceof BaseResponse && !((BaseResponse) body).isSuccess()) {
            throw new ErrorResponseException(response.code(), 0, call.request().url() + ": no success");
        }
        return body;
    }

    /**
     * Reads {"error":{"code":302,"message":"..."}} from an error body; any other body leaves the
     * API code 0 and becomes the message, after the HTTP status.
     */
    private static ErrorResponseException error(Response<?> response) {
        String text = "";
        ErrorItem item = null;
        try {
            // Status 400 with {"error":{"code":302,...}} gives code 400, API code 302 and the
            // item's text as the message. Status 502 with body "Bad gateway" fails the Gson parse
            // and gives "502 Bad gateway". If the body cannot be read at all, text stays empty and
            // the message is "502 ".
            text = response.errorBody().string();
            ErrorBody body = new Gson().fromJson(text, ErrorBody.class);
            if (body != null) item = body.error;
        } catch (IOException | RuntimeException ignored) {
        }
        return item != null ? new ErrorResponseException(response.code(), item.code, item.text)
                : new ErrorResponseException(response.code(), 0, response.code() + " " + text);
    }

    /**
     * Only the "error" key is read; JSON without it leaves error null and falls back to the raw
     * text.
     */
    private static class ErrorBody {
        ErrorItem error;
    }
}
