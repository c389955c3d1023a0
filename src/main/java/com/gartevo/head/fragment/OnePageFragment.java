/*
 * Shows a single pager page. newInstance packs a PageEntity and its pager position into the
 * arguments, and onCreateView binds that entity to the PageView found in the view it receives. It
 * also tags the root view with "view" plus the position. PageFragment's AnimatedViewPager callback
 * uses that tag to find a page's view by position. An attach listener binds the entity again when
 * the page comes back with an empty PageView.
 */
package com.gartevo.head.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartevo.core.L;
import com.gartevo.core.U;
import com.gartevo.core.fragment.CoreFragment;
import com.gartevo.head.widget.PageView;
import com.gartevo.services.content.item.PageEntity;

public class OnePageFragment extends CoreFragment {

    public static Fragment newInstance(PageEntity pageEntity, int i) {
        OnePageFragment fragment = new OnePageFragment();

        Bundle args = new Bundle();
        args.putParcelable("data", pageEntity);
        args.putInt("pos", i);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getLayoutName() {
        return "f_one_page_classic";
    }

    @Override
    protected void onCreateView(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Parcelable parcelable = getArguments().getParcelable("data");

        // If the argument is missing or is not a PageEntity, nothing is bound or tagged and only
        // an error is logged.
        if (parcelable != null && parcelable instanceof PageEntity) {
            PageEntity pageEntity = (PageEntity) parcelable;
            PageView pageView = (PageView) view.findViewById(U.Resources.getId(getActivity(), "head_page"));

            if (pageEntity != null) {
                FragmentActivity activity = getActivity();

                // The host activity gets preview clicks only if it implements the listener
                // interface; otherwise no click listener is set here.
                if (activity instanceof PageView.OnPreviewClickListener) {
                    pageView.setOnPreviewClickListener((PageView.OnPreviewClickListener) activity);
                }

                pageView.setPageEntity(pageEntity);
                // The pager's stack animation brings page views to the front, and the fragment
                // manager then puts this view back in order by detaching and attaching it, which
                // drops the previews' bindings: they are set again.
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        // Only an empty page is bound again, so a page that still holds its entity
                        // is not reset on every attach.
                        if (pageView.getPageEntity() == null) {
                            pageView.setPageEntity(pageEntity);
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });

            } else {
                pageView.setOnPreviewClickListener(null);
                pageView.setOnPreviewLongClickListener(null);
                pageView.setOnPreviewSetArticleEntityViewListener(null);
                pageView.setPageEntity(null);
            }
            // Position 3 gives the tag "view3", the same string PageFragment's getView builds for
            // position 3 when looking the page up.
            view.setTag("view" + getArguments().getInt("pos"));
        } else {
            L.e(OnePageFragment.class.getSimpleName(), " Cannot get pageEntity from parcelable");
        }
    }
}
