/*
 * Sign-up reply carrying two separate objects: the created account under "user" and the
 * credentials under "token". Either getter returns null when its key is absent from the JSON.
 */
package com.gartevo.services.content.response.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.user.TokenItem;
import com.gartevo.services.content.item.user.UserItem;
import com.gartevo.services.parser.Response;

public class SignUpResponse implements Response {

    @Expose
    @SerializedName("user")
    private UserItem mUser;

    public UserItem getUser() {
        return mUser;
    }

    @Expose
    @SerializedName("token")
    private TokenItem mToken;

    public TokenItem getToken() {
        return mToken;
    }
}
