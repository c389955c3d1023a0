package com.gartevo.article.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.gartevo.article.R;
import com.gartevo.article.fragment.AdFragment;
import com.gartevo.article.fragment.ArticleFragment;
import com.gartevo.common.utils.AdUtils;
import com.gartevo.core.fragment.CoreFragment;
import com.gartevo.core.utils.AndroidUtils;
import com.gartevo.services.content.item.ContentEntity;
import com.gartevo.services.db.gartevo.controller.ContentController;

import java.util.ArrayList;

/**
 * Builds the pager's page list from a content cursor and an optional ad cursor. Each page is an
 * AdUtils.RelativePosition holding either a content row index or an ad index, and the list is
 * static so artPosToGlobalPos can run without an adapter instance.
 */
public class ArticlePagerAdapter extends FragmentStatePagerAdapter {

    ContentController.ContentCursor mAdCursor;
    ContentController.ContentCursor mContentCursor;
    boolean mOnline;
    String mScreenType;
    /**
     * Content row index of the page the user is on. Ads are laid out symmetrically around it.
     */
    public static int sCenterPage = 0;

    public static ArrayList<AdUtils.RelativePosition> sPositions = new ArrayList<>();

    public ArticlePagerAdapter(FragmentManager fm, Context context, ContentController.ContentCursor contentCursor, ContentController.ContentCursor adCursor) {
        super(fm);
        mContentCursor = contentCursor;
        mAdCursor = adCursor;
        mOnline = AndroidUtils.isNetworkAvaliable(context);
        mScreenType = context.getResources().getString(R.string.screen_type);
        initPositions();
    }

    /**
     * Rebuilds sPositions from scratch. It leaves the content cursor after its last row, so
     * callers must reposition it before reading.
     */
    private void initPositions() {
        sPositions = new ArrayList<>();
        mContentCursor.getContentCursor().moveToFirst();
        while (!mContentCursor.getContentCursor().isAfterLast()) {
            AdUtils.RelativePosition position = new AdUtils.RelativePosition(mContentCursor.getContentCursor().getPosition(), false);
            sPositions.add(position);
            mContentCursor.getContentCursor().moveToNext();
        }

        // Ads are placed only when online and the ad cursor has rows. Otherwise the list holds
        // only article pages.
        if (mAdCursor != null && mAdCursor.getContentCursor().getCount() > 0 && mOnline) {

            mAdCursor.getContentCursor().moveToFirst();
            int offset = 0;
            // Places ads on both sides of the center page, cycling through the ad cursor
            for (; ; ) {

                ContentEntity.AdData ad = ContentController.getContent(mAdCursor).getAd();
                // Recomputed on every pass because non-Google inserts shift the center page's
                // index in the list.
                int pos = artPosToGlobalPos(sCenterPage);

                // Running ad slot number. After each full pass over the ad cursor, offset grows by
                // the ad count, so slot numbers keep rising while ads repeat. With 3 ads the slots
                // run 0,1,2,3,4,...
                final int advPosition = mAdCursor.getContentCursor().getPosition() + offset;
                // Example: center at 10, sArticleStartPage 1 and sArticleFrequency 5 give slot 0
                // at 12, then 17 and 22.
                final int nextPos = (pos
                        + AdUtils.sArticleStartPage + 1
                        + advPosition
                        * AdUtils.sArticleFrequency);
                final int prevPos = pos
                        - (AdUtils.sArticleStartPage + 1)
                        - advPosition
                        * AdUtils.sArticleFrequency + (ad.isGoogleAd() ? 0 : 1);
                if (ad.isGoogleAd()) {
                    if (nextPos < sPositions.size() ) {
                        // Google ads add no page. They mark an article to show a banner inside it.
                        sPositions.get(nextPos).setBanner(true);
                    }
                    if (prevPos >= 0) {
                        sPositions.get(prevPos).setBanner(true);
                    }
                } else {
                    AdUtils.RelativePosition relativePosition = new AdUtils.RelativePosition(advPosition);
                    // "<=" allows appending at the very end. add() throws past size().
                    if (nextPos <= sPositions.size()) {
                        sPositions.add(nextPos,
                                relativePosition);
                    }
                    if (prevPos >= 0) {
                        sPositions.add(prevPos, relativePosition);
                    }
                }

                mAdCursor.getContentCursor().moveToNext();
                if (mAdCursor.getContentCursor().isAfterLast()) {
                    mAdCursor.getContentCursor().moveToFirst();
                    offset += mAdCursor.getContentCursor().getCount();
                }
                // Stops once both targets fall outside the list. If neither ever does, the loop
                // continues.
                if (!(nextPos < sPositions.size() || prevPos >= 0)) {
                    break;
                }
            }
        }
        Log.d("Article positions", sPositions.toString());
    }

    /**
     * Maps a content row index to its index among all pages. Returns 0 when there is no match,
     * which also stands for the first page.
     */
    public static int artPosToGlobalPos(int pos) {
        for (AdUtils.RelativePosition p : sPositions)
            if (!p.isAd() && p.getId() == pos) {
                return sPositions.indexOf(p);
            }
        return 0;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment f;
        AdUtils.RelativePosition relativePosition = sPositions.get(position);

        if (relativePosition.isAd()) {
            // The ad id is a slot number and is reduced modulo the ad count in getAd.
            f = AdFragment.newInstance(getAd(relativePosition.getId()), position);
        } else {
            final ContentEntity entity = getContent(relativePosition.getId());
            if (relativePosition.isBanner())
                f = ArticleFragment.newInstance(entity, true);
            else
                f = ArticleFragment.newInstance(entity, false);
        }
        return f;
    }

    /**
     * Rebuilds the layout after a change in connectivity and returns the page index of the article
     * that was showing, so the caller can restore it. If the current page is an ad, the page
     * before it is used, or the page after it for an ad at index 0.
     */
    public int notifyDataSetChanged(boolean online, int position) {
        mOnline = online;
        int destPos = 0;

        if (sPositions != null && !sPositions.isEmpty()) {
            AdUtils.RelativePosition relativePosition = sPositions.get(position);
            if (relativePosition.isAd()) {
                relativePosition = sPositions.get(position > 0 ? position - 1 : Math.min(position + 1, sPositions.size() - 1));
            }
            int pos;
            pos = relativePosition.getId();
            initPositions();
            super.notifyDataSetChanged();
            destPos = artPosToGlobalPos(pos);
        }
        return destPos;
    }

    /**
     * Replaces the cursors only. Positions are not rebuilt until notifyDataSetChanged runs.
     */
    public void setCursors(ContentController.ContentCursor contentCursor, ContentController.ContentCursor adCursor) {
        mContentCursor = contentCursor;
        mAdCursor = adCursor;
    }

    /**
     * Returns null for an out-of-range index. Moves the shared content cursor as a side effect.
     */
    public ContentEntity getContent(int position) {
        if (position < mContentCursor.getContentCursor().getCount()) {
            mContentCursor.getContentCursor().moveToPosition(position);
            return ContentController.getContent(mContentCursor);
        } else {
            return null;
        }
    }

    /**
     * Cycles slot numbers over the available ads. Returns null if the cursor is closed or empty.
     */
    private ContentEntity getAd(int position) {
        ContentEntity ad = null;
        if (!mAdCursor.getContentCursor().isClosed()) {
            int max = mAdCursor.getContentCursor().getCount();
            if (max != 0) {
                mAdCursor.getContentCursor().moveToPosition(position % max);
                ad = ContentController.getContent(mAdCursor);
            }
        }
        return ad;
    }

    @Override
    public int getCount() {
        return sPositions.size();
    }

    /**
     * Returns null for an out-of-range position. Otherwise returns the existing or newly created
     * fragment for that page.
     */
    public CoreFragment getFragment(ViewGroup container, int position) {
        return position >= 0 && position < getCount() ? (CoreFragment) this.instantiateItem(container, position) : null;
    }
}
