/*
 * Starts and stops the header refresh button's animation. Stopping also stops a second refresh
 * button inside the view of the pager's first fragment, which is looked up lazily and cached.
 * releaseViews clears both references.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.gartevo.cover.fragment.CoverFragment;
import com.gartevo.head.R;
import com.gartevo.head.adapter.PageViewAdapter;
import com.gartevo.widgets.RefreshButton;

public class RefreshButtonHolder {
  private RefreshButton pagerRefreshButton;
  private RefreshButton refreshButton;
  private ViewPager pager;

  public RefreshButtonHolder(View rootView) {
    refreshButton = (RefreshButton)rootView.findViewById(R.id.refresh);
    pager = (ViewPager) rootView.findViewById(R.id.pager);
  }

  /**
   * Returns true only when the main refresh button exists; the pager's button is stopped only in
   * that case.
   */
  public boolean stopAnimation(){
    // The lookup is retried on each call until the button is found, because the cover fragment or
    // its view may not exist yet.
    if(pagerRefreshButton == null && pager != null) {
      final PageViewAdapter adapter = (PageViewAdapter)pager.getAdapter();
      if(adapter != null) {
        final CoverFragment coverFragment = (CoverFragment) adapter.getFragment(pager, 0);
        if(coverFragment != null) {
          final View fragmentView = coverFragment.getView();
          if(fragmentView != null) {
            pagerRefreshButton = (RefreshButton) fragmentView.findViewById(R.id.refresh);
          }
        }
      }
    }

    boolean result = false;
    if(refreshButton != null) {
      refreshButton.stopAnimation();
      if(pagerRefreshButton != null) {
        pagerRefreshButton.stopAnimation();
      }
      result = true;
    }
    return result;
  }

  public void startAnimation(){
    if(refreshButton != null) {
      refreshButton.startAnimation();
    }
  }

  public void releaseViews(){
    refreshButton = null;
    pagerRefreshButton = null;
  }
}
