/*
 * Gson model of a grid layout reply that holds an array of grid pages under "pages" in "data".
 */
package com.gartevo.services.content.response.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.v1.GridPageItem;

public class GridsResponse extends BaseResponse<GridsResponse.Data> {

    public static class Data {

        @SerializedName("pages")
        @Expose
        private GridPageItem[] mGridPageItems;

        /**
         * This returns null when "pages" is absent.
         */
        public GridPageItem[] getGridPages() {
            return mGridPageItems;
        }
    }
}
