/*
 * Groups the two toolbar views shown outside search mode, the category open button and the pins
 * container, so their visibility can be switched together. Both are looked up by resource name at
 * runtime. Either may be null, and setVisibility skips a missing one.
 */
package com.gartevo.head.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gartevo.core.utils.ResourcesUtils;

public class NoneSearchViewsHolder {
    ImageView mCategoryOpenButton = null;
    FrameLayout mPins = null;

    public NoneSearchViewsHolder(View view, Context context) {

        mCategoryOpenButton = (ImageView) view.findViewById(ResourcesUtils
                .getResourceId(context, "id", "category__open_button"));
        mPins = (FrameLayout) view.findViewById(ResourcesUtils.getResourceId(context, "id",
                "head__pins__container"));
    }

    public void setVisibility(int visibility) {
        if (mCategoryOpenButton != null) {
            mCategoryOpenButton.setVisibility(visibility);
        }
        if (mPins != null) {
            mPins.setVisibility(visibility);
        }
    }
}
