/*
 * Child-fragment host for the swipe page. openArticle and openPins each replace whatever is in
 * swipe_page_container with a new ArticleFragment or PinFragment and tag it. Because replace swaps
 * out the current child, at most one of the two is present at a time. getArticleFragment looks the
 * child up by the article tag, so it returns null while the pin list is showing or when nothing
 * has been opened yet.
 */
package com.gartevo.bigmag2.features.pager;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.article.ArticleFragment;
import com.gartevo.bigmag2.features.pin.PinFragment;
import com.gartevo.core.fragment.CoreFragment;

public class SwipePageFragment extends CoreFragment {

    /**
     * These two tags must stay distinct so that findFragmentByTag in getArticleFragment only
     * matches an article.
     */
    private final String pinTag = "swipepagefragment.pinfragment";
    private final String articleTag = "swipepagefragment.articlefragment";

    private View container;

    @Override
    protected void onCreateView(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = view.findViewById(R.id.swipe_page_container);
    }

    public void openArticle(String contentId, String source) {
        ArticleFragment newFragment = ArticleFragment.newInstance(contentId, source);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // commit() is asynchronous, so a getArticleFragment call made straight after this may not
        // yet find the new fragment.
        ft.replace(R.id.swipe_page_container, newFragment, articleTag).commit();

        Log.d("mainpager", "openarticle id: " + contentId);
    }

    public void openPins() {
        PinFragment newFragment = new PinFragment();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Replacing removes any open article, so getArticleFragment returns null after this
        // transaction runs.
        ft.replace(R.id.swipe_page_container, newFragment, pinTag).commit();

        Log.d("mainpager", "openpins");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public ArticleFragment getArticleFragment() {
        // The cast relies on the article tag being used only for ArticleFragment instances.
        return (ArticleFragment) getChildFragmentManager().findFragmentByTag(articleTag);
    }


}
