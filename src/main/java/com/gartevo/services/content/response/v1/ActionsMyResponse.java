/*
 * Gson model of the user's own actions: content items plus the sources and authors they reference,
 * held in three arrays inside "data".
 */
package com.gartevo.services.content.response.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.v1.AuthorItem;
import com.gartevo.services.content.item.v1.ContentActionsMyItem;
import com.gartevo.services.content.item.v1.SourceItem;

public class ActionsMyResponse extends BaseResponse<ActionsMyResponse.Data> {

    public ActionsMyResponse() {
        super();
    }

    /**
     * Any array is null when its key is missing from "data".
     */
    public static class Data {

        @SerializedName("content")
        @Expose
        private ContentActionsMyItem[] mContent;

        @SerializedName("sources")
        @Expose
        private SourceItem[] mSources;

        @SerializedName("authors")
        @Expose
        private AuthorItem[] mAuthors;



        /**
         * The getters return the stored arrays themselves, so changing an element changes this
         * response.
         */
        public ContentActionsMyItem[] getContent() {
            return mContent;
        }

        public SourceItem[] getSources() {
            return mSources;
        }

        public AuthorItem[] getAuthors() {
            return mAuthors;
        }
    }
}
