/*
 * Holds an author's profile as parsed by Gson, exposing each field through a plain getter. Two
 * name forms and two image keys sit side by side: a single name beside first and last name, and
 * img beside image. Each is null when the payload omits it, so callers pick whichever one the
 * response fills.
 */
package com.gartevo.services.content.item.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthorItem extends BaseItem {
    @Expose
    @SerializedName("id")
    private String mId;

    @Expose
    @SerializedName("img")
    private String mImg;

    @Expose
    @SerializedName("name")
    private String mName;

    @Expose
    @SerializedName("first_name")
    private String mFirstName;
    
    @Expose
    @SerializedName("image")
    private String mImage;
    
    @Expose
    @SerializedName("last_name")
    private String mLastName;
    
    @Expose
    @SerializedName("username")
    private String mUsername;

    public String getId() {
        return mId;
    }

    public String getImg() {
        return mImg;
    }

    public String getName() {
        return mName;
    }

    public String getFirstName() {
        return mFirstName;
    }
    
    public String getImage() {
        return mImage;
    }
    
    public String getLastName() {
        return mLastName;
    }
    
    public String getUsername() {
        return mUsername;
    }
}
