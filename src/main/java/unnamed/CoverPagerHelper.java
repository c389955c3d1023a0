/*
 * Saves and restores the current page of the cover fragment at position 0 of a ViewPager, and
 * finds that fragment through the pager's PageViewAdapter on each call. Restoring passes the saved
 * page and a content cursor to the fragment's refreshCovers. When the adapter or the fragment is
 * missing, a refresh does nothing and saving stores 0.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.gartevo.cover.fragment.CoverFragment;
import com.gartevo.head.adapter.PageViewAdapter;
import com.gartevo.services.db.gartevo.controller.ContentController;

public class CoverPagerHelper {
	private final ViewPager pager;
	
	public CoverPagerHelper(ViewPager pager) {
		this.pager = pager;
	}
	
	public void restoreState(final Bundle savedInstanceState, final ContentController.ContentCursor contentCursor) {
		// A missing key reads as 0, the first cover page.
		final int currentCoverPage = savedInstanceState.getInt("savestate_current_cover_page");
		refreshCovers(currentCoverPage, contentCursor);
	}
	
	public void saveState(final Bundle outState) {
		final int coverPageCurrent = currentCoverPage();
		outState.putInt("savestate_current_cover_page", coverPageCurrent);
	}

	public void refreshCovers(final int coverPage, final ContentController.ContentCursor contentCursor) {
		final CoverFragment coverFragment = getCoverFragment();
		if (coverFragment != null) {
			coverFragment.refreshCovers(contentCursor, coverPage);
		}
	}

	public CoverFragment getCoverFragment() {
		final PageViewAdapter pagerAdapter = getPageAdapter();
		// Position 0 must hold a CoverFragment, because the result is cast to that type.
		final CoverFragment coverFragment = pagerAdapter != null ? (CoverFragment)pagerAdapter.getFragment(pager, 0) : null;
		return coverFragment;
	}
	
	private PageViewAdapter getPageAdapter() {
		return pager != null && pager.getAdapter() != null ? (PageViewAdapter)pager.getAdapter() : null;
	}
	
	private int currentCoverPage() {
		final CoverFragment coverFragment = getCoverFragment();
		final int coverPage = coverFragment != null ? coverFragment.getCurrentPage() : 0;
		return coverPage;
	}
}
