/*
 * Runs email sign-up, email sign-in and social sign-in against UserApi, and keeps the resulting
 * access token and email in the default shared preferences. signUp and signIn do the network work
 * on a new thread. They store the token through saveToken, which also sends a back press to the
 * Activity, and then post the OnAuthCallback result through the static handler. isSignedIn,
 * getToken2 and getEmail read the same preference keys, and logout clears the token. Any call that
 * stores a token needs an Activity as its context.
 */
package com.gartevo.users.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.gartevo.core.U;
import com.gartevo.core.utils.AnalyticsUtilsV2;
import com.gartevo.services.content.request.BaseRequest;
import com.gartevo.services.content.response.v2.ResetPasswordResponse;
import com.gartevo.services.content.response.v2.SignInResponse;
import com.gartevo.services.content.response.v2.SignUpResponse;
import com.gartevo.services.net.ErrorResponseException;
import com.gartevo.services.net.core.ExecuteException;
import com.gartevo.services.net.retrofit.user.UserApi;

public class AuthUtils {

    /**
     * Results from signUp and signIn, delivered through handler rather than on the worker thread.
     */
    public interface OnAuthCallback {
        void onSuccess();
        void onFail(String error);
    }

    /**
     * Authenticates through a social network request and stores the received access token.
     * Runs on the calling thread.
     */
    public static void socialSignIn(BaseRequest request, Context context) {
        try {
            // Either exception leaves the preferences untouched and is only printed, so callers
            // learn the outcome by checking isSignedIn afterwards.
            saveToken(context, UserApi.socialAuth(request).getToken().getAccessToken(), null);
        } catch (ErrorResponseException e) {
            e.printStackTrace();
        } catch (ExecuteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created during class initialization, it binds to that thread's Looper, so posted callbacks
     * run on that thread; initialization fails on a thread without a Looper.
     */
    static Handler handler = new Handler();

    public static void signUp(final Context context,
                              final String name,
                              final String email,
                              final String password,
                              final OnAuthCallback callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    SignUpResponse response = UserApi.signUp(name, email, password);
                    if (response != null) {
                        // Activation is only attempted when the sign-up response is non-null, and
                        // a status of 0 is the only case that stores the token.
                        int status = UserApi.activate(response.getUser().getActivationCode()).getStatus();
                        if (status == 0) {
                            saveToken(context, response.getToken().getAccessToken(), email);
                        }
                    }
                    // Posted after saveToken's back press, so the screen goes back first.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reached whenever no exception was thrown, including a null response
                            // or a non-zero activation status, in which case no token was stored.
                            callback.onSuccess();
                            AnalyticsUtilsV2.getInstance().sentEventV2("Sign Up With Email");
                        }
                    });
                } catch (final ErrorResponseException e) {
                    e.printStackTrace();
                    // 302: the user is already registered
                    if (e.getApiErrorCode() == 302) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(context.getResources()
                                        .getString(U.Resources.getResourceId(context, "string", "registration__error_already_registered")));
                            }
                        });
                    } else {
                        // Other API errors pass the exception message straight through to onFail.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(e.getMessage());
                            }
                        });
                    }
                } catch (final ExecuteException e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(e.getMessage());
                        }
                    });
                }
            }
        }.start();
    }

    public static void signIn(final Context context,
                              final String email,
                              final String password,
                              final OnAuthCallback callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    SignInResponse response = UserApi.signIn(email, password);
                    // A null response ends the thread without calling either onSuccess or onFail.
                    if (response != null) {
                        // saveToken runs before onSuccess is posted, so the token is already
                        // readable when the callback fires.
                        saveToken(context, response.getAuth().getAccessToken(), email);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess();
                            }
                        });
                    }
                } catch (final ErrorResponseException | ExecuteException e) {
                    // Both failure kinds report only the exception message.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(e.getMessage());
                        }
                    });
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * True while an access token is stored; it turns false after logout because the token key is
     * cleared.
     */
    public static boolean isSignedIn(Context context) {
        return getToken2(context) != null;
    }

    /**
     * The context must be an Activity, since it is cast; storing the token also triggers a back
     * press, which callers reach from worker threads and so is run on the main thread. The email
     * the user signed in with is kept beside it (null for a social sign-in).
     */
    private static void saveToken(final Context context, String token, String email) {

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so getToken2 sees the token right away.
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putString("access_token", token).putString("email", email).apply();
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((Activity) context).onBackPressed();
            }
        });
    }

    public static String getToken2(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getString("access_token", null);
    }

    /**
     * The email of the signed-in user, or null when signed out or signed in through a social network.
     */
    public static String getEmail(Context context) {
        return isSignedIn(context) ? PreferenceManager.getDefaultSharedPreferences(context).getString("email", null) : null;
    }

    public static void logout(Context context) {
        // Writing null removes the key, so getToken2 returns null; the email stays stored, but
        // getEmail hides it because isSignedIn is now false.
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putString("access_token", null).apply();
        AnalyticsUtilsV2.getInstance().sentEventV2("Logout");
    }

    /**
     * Runs on the calling thread and returns null on either exception, so a null result does not
     * say which failure happened.
     */
    public static ResetPasswordResponse resetPassword(String email) {
        try {
            return UserApi.resetPassword(email);
        } catch (ErrorResponseException e) {
        } catch (ExecuteException e) {
        }

        return null;
    }
}
