/*
 * Shows one PageEntity in a PageView for the feed. newInstance puts position, entity and page type
 * in the arguments; onCreateView reads them back, lets the parent fragment handle preview clicks
 * when it implements the listener, tags the root view with the position and hides the top blank
 * for type 10. onDestroyView detaches the listeners and entity before dropping the PageView.
 */
package com.gartevo.bigmag2.features.feed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartevo.bigmag2.R;
import com.gartevo.core.U;
import com.gartevo.core.fragment.CoreFragment;
import com.gartevo.head.widget.PageView;
import com.gartevo.services.content.item.PageEntity;

public class OnePageFragment extends CoreFragment {

    int position;
    PageView pageView;

    public static Fragment newInstance(int position, PageEntity pageEntity, int type) {
        final Fragment fragment = new OnePageFragment();
        Bundle args = new Bundle();

        args.putInt("com.gartevo.extra.feed.pos", position);
        args.putParcelable("com.gartevo.extra.feed.page", pageEntity);
        args.putInt("com.gartevo.extra.feed.type", type);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateView(View v, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageView = (PageView)v.findViewById(U.Resources.getId(getActivity(), "head_page"));

        getActivity();
        Fragment fragment = getParentFragment();

        // The parent receives preview clicks only if it implements OnPreviewClickListener;
        // otherwise no listener is set here.
        if (fragment != null && fragment instanceof PageView.OnPreviewClickListener) {
            pageView.setOnPreviewClickListener((PageView.OnPreviewClickListener) fragment);
        }

        // Arguments are read without a null check, so the fragment must be built through
        // newInstance.
        Bundle args = this.getArguments();

        position = args.getInt("com.gartevo.extra.feed.pos");

        PageEntity pageEntity = args.getParcelable("com.gartevo.extra.feed.page");
        pageView.setPageEntity(pageEntity);

        // Tag is "view" plus the position, e.g. "view3", the same scheme CoverFragment uses with
        // "view0".
        v.setTag("view" + position);

        View topBlank = v.findViewById(R.id.feed_top_blank);

        int type = args.getInt("com.gartevo.extra.feed.type");

        // 10 is also the feed loader id in CoverFragment; for that type the top blank is removed
        // from the layout.
        if (type == 10) {
            topBlank.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners and entity are cleared so the view no longer references the parent fragment or
        // the page data once the view is destroyed.
        pageView.setOnPreviewClickListener(null);
        pageView.setOnPreviewLongClickListener(null);
        pageView.setOnPreviewSetArticleEntityViewListener(null);

        pageView.setPageEntity(null);
        pageView = null;
    }

}
