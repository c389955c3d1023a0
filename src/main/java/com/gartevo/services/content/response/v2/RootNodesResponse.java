/*
 * Response whose data part lists nodes, read from the "sections" JSON key into NodesItem entries.
 */
package com.gartevo.services.content.response.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.v2.NodesItem;

/**
 * Reads the "sections" key but into NodesItem entries, unlike SectionsResponse.
 */
public class RootNodesResponse extends BaseResponse<RootNodesResponse.Data>{

    public static class Data {
        @Expose
        @SerializedName("sections")
        private NodesItem[] mNodes;

        /**
         * Null when the data has no "sections" key.
         */
        public NodesItem[] getNodes() {
            return mNodes;
        }
    }
}
