/*
 * Binds BaseResponse's payload to Data, so a reply like {"success":1,"data":{"content":[...]}}
 * yields its ContentItem array through getData().getContents().
 */
package com.gartevo.services.content.response.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.v2.ContentItem;

public class ContentResponse extends BaseResponse<ContentResponse.Data> {

    public static class Data {
        @Expose
        @SerializedName("content")
        private ContentItem[] mContents;

        public ContentItem[] getContents() {
            return mContents;
        }
    }
}
