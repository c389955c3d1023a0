/*
 * Maps the "social_auth" object to a TokenItem, exposed as getToken, so social sign-in yields the
 * same token type as SignInResponse.
 */
package com.gartevo.services.content.response.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.user.TokenItem;
import com.gartevo.services.parser.Response;

public class SocialResponse implements Response {

    @Expose
    @SerializedName("social_auth")
    private TokenItem mSocialAuth;

    public TokenItem getToken(){
        return mSocialAuth;
    }
}
