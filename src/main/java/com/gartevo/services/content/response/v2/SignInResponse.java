/*
 * Holds the token object returned under the "auth" key after sign-in; getAuth returns null if the
 * reply lacks that key.
 */
package com.gartevo.services.content.response.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.user.TokenItem;
import com.gartevo.services.parser.Response;

public class SignInResponse implements Response {

    @Expose
    @SerializedName("auth")
    private TokenItem mAuth;

    public TokenItem getAuth() {
        return  mAuth;
    }
}
