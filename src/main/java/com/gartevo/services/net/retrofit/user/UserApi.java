/*
 * Static wrappers for the account endpoints. Each sends form fields, or a JSON body for social
 * sign-in, and runs synchronously through ApiClient.execute. A rejected request throws
 * ErrorResponseException, with the API code taken from the error body. ExecuteException means no
 * usable answer arrived.
 */
package com.gartevo.services.net.retrofit.user;

import com.gartevo.services.content.request.BaseRequest;
import com.gartevo.services.content.response.v2.ActivationResponse;
import com.gartevo.services.content.response.v2.ResetPasswordResponse;
import com.gartevo.services.content.response.v2.SignInResponse;
import com.gartevo.services.content.response.v2.SignUpResponse;
import com.gartevo.services.content.response.v2.SocialResponse;
import com.gartevo.services.net.ErrorResponseException;
import com.gartevo.services.net.core.ApiClient;
import com.gartevo.services.net.core.ExecuteException;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Accounts on the content server: sign-up and activation, sign-in by email or by a social network
 * token, and password reset.
 */
public class UserApi {

    /**
     * Every endpoint is a POST. The form ones send their arguments as URL-encoded fields under the
     * names shown.
     */
    interface Service {
        /** Object, so that Gson writes the fields of the body's own class. */
        @POST("api/social_auth")
        Call<SocialResponse> socialAuth(@Body Object body);

        @FormUrlEncoded
        @POST("api/users")
        Call<SignUpResponse> signUp(@Field("username") String name, @Field("email") String email,
                @Field("password") String password);

        @FormUrlEncoded
        @POST("api/users/activate")
        Call<ActivationResponse> activate(@Field("activation_code") String activationCode);

        @FormUrlEncoded
        @POST("api/auth")
        Call<SignInResponse> signIn(@Field("email") String email, @Field("password") String password);

        @FormUrlEncoded
        @POST("api/users/reset_password")
        Call<ResetPasswordResponse> resetPassword(@Field("email") String email);
    }

    /**
     * BaseRequest declares no fields, so the JSON sent is made entirely of the fields of the
     * subclass passed in.
     */
    public static SocialResponse socialAuth(BaseRequest body) throws ErrorResponseException, ExecuteException {
        return ApiClient.execute(ApiClient.content(Service.class).socialAuth(body));
    }

    /**
     * An email already registered gives an ErrorResponseException with API code 302.
     */
    public static SignUpResponse signUp(String name, String email, String password)
            throws ErrorResponseException, ExecuteException {
        // ApiClient reads the API code from the error body. Callers therefore test
        // getApiErrorCode(); getCode() holds the HTTP status instead.
        return ApiClient.execute(ApiClient.content(Service.class).signUp(name, email, password));
    }

    public static ActivationResponse activate(String activationCode) throws ErrorResponseException, ExecuteException {
        return ApiClient.execute(ApiClient.content(Service.class).activate(activationCode));
    }

    public static SignInResponse signIn(String email, String password) throws ErrorResponseException, ExecuteException {
        return ApiClient.execute(ApiClient.content(Service.class).signIn(email, password));
    }

    public static ResetPasswordResponse resetPassword(String email) throws ErrorResponseException, ExecuteException {
        // Only the email is sent; the server's reply comes back as ResetPasswordResponse.
        return ApiClient.execute(ApiClient.content(Service.class).resetPassword(email));
    }
}
