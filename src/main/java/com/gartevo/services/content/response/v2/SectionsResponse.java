/*
 * Binds BaseResponse's payload to Data, so the SectionItem array sits under "data" then "sections"
 * and is read through getData().getSections() after checking isSuccess.
 */
package com.gartevo.services.content.response.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.v2.SectionItem;

public class SectionsResponse extends BaseResponse<SectionsResponse.Data> {

    public static class Data {
        @Expose
        @SerializedName("sections")
        private SectionItem[] mSections;

        public SectionItem[] getSections() {
            return mSections;
        }
    }
}
