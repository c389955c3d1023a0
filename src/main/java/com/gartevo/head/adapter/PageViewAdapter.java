/*
 * Feeds a ViewPager with a cover page followed by content pages built from a content cursor, with
 * ad pages mixed in when PageFragment reports content and network. setNumPages sets the page count
 * by dividing the cursor's rows by how many grids fit on a page. AdUtils.Head maps pager positions
 * to article and ad indexes. getPageEntity turns an article index into a grid and slot pair, and
 * getAd cycles through the ad cursor. getAd and getContent move the shared cursors' positions, so
 * callers cannot count on a cursor staying where it was.
 */
package com.gartevo.head.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.gartevo.article.fragment.AdFragment;
import com.gartevo.common.utils.AdUtils;
import com.gartevo.core.fragment.CoreFragment;
import com.gartevo.cover.fragment.CoverFragment;
import com.gartevo.head.fragment.OnePageFragment;
import com.gartevo.head.fragment.PageFragment;
import com.gartevo.services.content.item.ContentEntity;
import com.gartevo.services.content.item.GridEntity;
import com.gartevo.services.content.item.PageEntity;
import com.gartevo.services.db.gartevo.controller.ContentController;

import java.lang.ref.WeakReference;

public class PageViewAdapter extends FragmentStatePagerAdapter {

    private int mNumPages;

    private int mNumGrids;

    ContentController.ContentCursor mContentCursor;
    ContentController.ContentCursor mAdCursor;
    GridEntity[] mGrids;
    /**
     * When true, getItemPosition makes the pager rebuild every page on notifyDataSetChanged.
     */
    boolean mFlashNeeded;

    WeakReference<Fragment> m1stFragment;

    public PageViewAdapter(FragmentManager fm, ContentController.ContentCursor cc,
                           ContentController.ContentCursor adc, int numGrids,
                           boolean flashNeeded, GridEntity[] grids) {
        super(fm);

        mContentCursor = cc;
        mAdCursor = adc;
        mNumGrids = numGrids;
        mFlashNeeded = flashNeeded;
        mGrids = grids;

        // setNumPages reads the grids, the grid count and the content cursor, so it must run after
        // those assignments.
        setNumPages();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        // Position 0 is always the cover, built from the whole content cursor.
        if (position == 0) {
            fragment = CoverFragment.newInstance(mContentCursor);
        } else {
            int ad_position = AdUtils.Head.posToAdPos(position);
            int art_position = AdUtils.Head.posToArtPos(position);

            // Without content and network no ads are inserted, and pager position p maps to
            // article index p - 1. With them, AdUtils decides which positions are ads. getCount
            // uses the same check, so the page count and this mapping switch together.
            if (PageFragment.hasContentAndNetwork()) {
                if (AdUtils.Head.posIsAd(position)) {
                    fragment = AdFragment.newInstance(getAd(ad_position), position);
                } else {
                    fragment = OnePageFragment.newInstance(getPageEntity(art_position), position);
                }
            } else {
                fragment = OnePageFragment.newInstance(getPageEntity(position - 1), position);
            }
        }

        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);

        return object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // while POSITION_UNCHANGED keeps the existing fragments.
        if (mFlashNeeded) {
            return -2; // POSITION_NONE;
        }

        return -1; // POSITION_UNCHANGED;

    }

    private ContentEntity getContent(int position) {
        mContentCursor.getContentCursor().moveToPosition(position);
        return ContentController.getContent(mContentCursor);
    }

    public ContentEntity getAd(int position) {
        ContentEntity ad = null;

        // The ad index wraps around the available ads: with 3 ads, index 7 reads row 7 % 3 = 1.
        // With no ads, null is returned and passed on to AdFragment.
        int c = mAdCursor.getContentCursor().getCount();

        if (c != 0) {
            mAdCursor.getContentCursor().moveToPosition(position % c);
            ad = ContentController.getContent(mAdCursor);
        }

        return ad;
    }

    @Override
    public int getCount() {
        // Without ads, the cover adds one page, so 5 content pages give 6.
        return PageFragment.hasContentAndNetwork() ? AdUtils.Head.artPosToPos(mNumPages) : mNumPages + 1; // +1 on cover
    }

    /**
     * Checks the position against getCount and returns null outside that range. The cast requires
     * the page fragment to be a CoreFragment.
     */
    public CoreFragment getFragment(ViewGroup container, int position) {
        if (position >= 0 && position < getCount()) {
            return (CoreFragment) instantiateItem(container, position);
        }

        return null;
    }

    /**
     * Each page uses mGrids.length / mNumGrids grids. For example, 12 grids with mNumGrids 3 gives
     * 4 per page, so 20 items make 5 pages. Integer division drops a partial last page. A zero
     * mNumGrids or one larger than the grid count gives no pages.
     */
    public void setNumPages() {
        if (mGrids == null || mGrids.length == 0 || mNumGrids == 0 || mGrids.length < mNumGrids) {
            mNumPages = 0;
        } else {
            mNumPages = mContentCursor.getContentCursor().getCount() / (mGrids.length / mNumGrids);
        }
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
    }

    /**
     * Getters
     */

    public int getNumPages() {
        return mNumPages;
    }

    /**
     * Returns the newest non-zero timestamp, scanning back from the last row. The cursor position
     * is restored afterwards. If every row is 0, it returns 0.
     */
    public long getLastTimestamp() {
        int pos = mContentCursor.getContentCursor().getPosition();

        mContentCursor.getContentCursor().moveToLast();
        Long timestamp = ContentController.getContent(mContentCursor).getTimestamp();

        if (timestamp == 0) {
            // The scan starts at the last row again and walks down toward row 0. For timestamps 5,
            // 9, 0, 0 it reads rows 3, 3, 2 and 1, returning 9.
            int currentPosition = mContentCursor.getContentCursor().getPosition();

            while (timestamp == 0 && currentPosition >= 0) {
                mContentCursor.getContentCursor().moveToPosition(currentPosition);
                timestamp = ContentController.getContent(mContentCursor).getTimestamp();
                currentPosition--;
            }
        }

        mContentCursor.getContentCursor().moveToPosition(pos);

        return timestamp;
    }

    /**
     * True only when no cursor was given; a cursor with zero rows still counts as not empty.
     */
    public boolean isContentEmpty() {
        return mContentCursor == null;
    }

    /**
     * Splits an article index into a grid and a slot using mNumGrids: with mNumGrids 3, index 7
     * gives g0 = 2 and g1 = 1. Returns null when mNumGrids is 0 or negative.
     */
    public PageEntity getPageEntity(int pos) {
        PageEntity pe = null;

        if (mNumGrids > 0) {
            int g0 = pos / mNumGrids;
            int g1 = pos % mNumGrids;

            pe = PageEntity.pick(mContentCursor, mGrids, g0, g1);
        }

        return pe;
    }

}
