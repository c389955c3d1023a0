/*
 * Supplies the pages of a feed pager. Position 0 is a cover page and the rest are article pages,
 * with ad pages mixed in when the ad cursor has rows. AdUtils.Head converts between pager
 * positions, ad indexes and article indexes. getPageEntity picks the grid entities for an article
 * page from the article cursor. The page total comes from recalcAdsCount, which runs at
 * construction and whenever a new article cursor is swapped in. Swapping in a different cursor of
 * either kind calls notifyDataSetChanged, and dynamicPositions decides whether existing fragments
 * are rebuilt then.
 */
package unnamed;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.gartevo.bigmag2.features.ad.AdEntity;
import com.gartevo.bigmag2.features.ad.AdFragment;
import com.gartevo.bigmag2.features.cover.CoverFragment;
import com.gartevo.bigmag2.features.feed.OnePageFragment;
import com.gartevo.common.utils.AdUtils;
import com.gartevo.services.content.item.GridEntity;
import com.gartevo.services.content.item.PageEntity;

public class PageFragmentAdapter extends FragmentStatePagerAdapter {
    int coverPosition;
    Cursor articleCursor;
    Cursor adCursor;
    boolean hasData;
    private int pagesPerAd;
    /**
     * Holds the number that recalcAdsCount derives from the article count. getCount builds the
     * pager total from it.
     */
    private int adsCount;
    GridEntity[] gridEntities;

    boolean dynamicPositions;

    public PageFragmentAdapter(FragmentManager fm, Cursor cursor, int pagesPerAd, boolean dynamicPositions, GridEntity[] gridEntities, int coverPosition) {
        super(fm);
        this.articleCursor = cursor;
        this.hasData = cursor!=null;
        this.pagesPerAd = pagesPerAd;
        this.dynamicPositions = dynamicPositions;
        this.gridEntities = gridEntities;
        this.coverPosition = coverPosition;
        recalcAdsCount();
    }

    @Override
    public Fragment getItem(int position) { // 0 reserved for the cover
        if (hasData) {
            if (position == 0) {
                return CoverFragment.newInstance(coverPosition);
            }

            int pageAdPos = AdUtils.Head.posToAdPos(position);
            int pagePos = AdUtils.Head.posToArtPos(position);

            if (adCursor != null && !adCursor.isClosed() && adCursor.getCount() > 0) {
                if (AdUtils.Head.posIsAd(position)) {
                    return AdFragment.newInstance(getAd(pageAdPos));
                } else {
                    return OnePageFragment.newInstance(pagePos, getPageEntity(pagePos), coverPosition);
                }
            } else {
                // Without ads, pager position p shows page entity p − 1 because position 0 is the
                // cover. The fragment still receives the pager position itself.
                return OnePageFragment.newInstance(position, getPageEntity(position - 1), coverPosition);
            }
        } else {
            // getCount reports 0 without data, so the pager asks for no item here.
            return null;
        }
    }

    public AdEntity getAd(int position) {
        Cursor adCursor = this.adCursor;
        if (adCursor == null || adCursor.isClosed() ) return null;
        Log.d("adloggg", "getAd: " + adCursor.getCount());
        // The modulo cycles through the ads: with 3 ad rows, index 4 reads row 1.
        adCursor.moveToPosition(position % adCursor.getCount());
        AdEntity adEntity = new AdEntity(adCursor);
        return adEntity;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate each fragment on notifyDataSetChanged,
        // while POSITION_UNCHANGED keeps the existing fragments.
        return this.dynamicPositions ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public int getCount() {
        if (hasData) {
            // With ads, AdUtils.Head turns the count into a pager total that includes the cover
            // and the ad pages. Without ads, the cover adds one, and a count of zero gives an
            // empty pager with no cover.
            if (hasAds())
                return AdUtils.Head.artPosToPos(adsCount);
            else return (adsCount != 0 ? adsCount + 1 : 0);
        } else {
            return 0;
        }
    }

    public void recalcAdsCount() {
        if (hasData) {
            int articleCount = articleCursor.getCount();
            if (this.gridEntities == null || this.gridEntities.length == 0 || pagesPerAd == 0
                    || this.gridEntities.length < pagesPerAd) {
                adsCount = 0;
            } else {
                // Integer division. For 12 grid entities and pagesPerAd 4, the divisor is 3, so 30
                // articles give 10. gridEntities.length < pagesPerAd is handled above, because the
                // divisor would be 0.
                adsCount = articleCount / (this.gridEntities.length / pagesPerAd);
            }
        } else {
            adsCount = 0;
        }
    }

    public PageEntity getPageEntity(int position) {
        // Splits the index by pagesPerAd: with pagesPerAd 4, index 9 gives p 2 and x 1 for
        // PageEntity.pick. A pagesPerAd of 0 returns null before dividing.
        if (hasData && pagesPerAd > 0) {
            int p = position / pagesPerAd;
            int x = position % pagesPerAd;
            PageEntity pe = PageEntity.pick(articleCursor, gridEntities, p, x);
            return pe;
        } else {
            return null;
        }
    }

    /**
     * Returns null for the same cursor and the old cursor otherwise, without closing it. Only a
     * non-null cursor triggers a recount. A null cursor clears hasData, so getCount drops to 0.
     */
    public Cursor swapArticleCursor(Cursor newCursor) {
        Cursor oldCursor = this.articleCursor;
        if (newCursor == oldCursor) {
            return null;
        } else {
            this.articleCursor = newCursor;
            if (newCursor != null) {
                hasData = true;
                recalcAdsCount();
            }
            else hasData = false;
            // A null swap also notifies, so the pager drops its old count.
            notifyDataSetChanged();
            return oldCursor;
        }
    }

    public boolean hasAds() {
        return (adCursor != null && !adCursor.isClosed() && adCursor.getCount() > 0);
    }

    /**
     * No recount is done because adsCount depends only on the article cursor. getCount and getItem
     * check the ad cursor on each call.
     */
    public Cursor swapAdCursor(Cursor newCursor) {
        Cursor oldCursor = this.adCursor;
        if (newCursor == oldCursor) {
            return null;
        } else {
            this.adCursor = newCursor;
            notifyDataSetChanged();
            return oldCursor;
        }
    }
}
