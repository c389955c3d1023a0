/*
 * Links a feed seek bar and a ViewPager in both directions. Dragging the bar turns its progress
 * into a page number, and on release the pager jumps to the matching position. That jump skips the
 * cover and, when PagerFragment.canShowAds() is true, the ad pages that AdUtils.Head places
 * between articles. In the other direction, setPosition, setSelectedPosition and refreshPageCount
 * turn pager positions and counts into article page numbers for the bar. The progress line is
 * redrawn from the thumb bounds as progress or position changes.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.feed.BigMagSeekBar;
import com.gartevo.bigmag2.features.feed.PagerFragment;
import com.gartevo.common.utils.AdUtils;
import com.gartevo.head.fragment.PageFragment;
import com.gartevo.head.widget.seekbar.SeekBarProgressLine;

public class SeekBarController {

    private final View seekBarContainer;
    private BigMagSeekBar seekBar;

    private SeekBarProgressLine progressLine;
    private ViewPager pager;

    public SeekBarController(View view, ViewPager pager) {
        this.pager = pager;
        seekBarContainer = view.findViewById(R.id.feed_seek_bar);
        // The listener consumes every touch on the container, so touches there never reach the
        // views underneath.
        seekBarContainer.setOnTouchListener(blockTouchListener);
        seekBar = (BigMagSeekBar) view.findViewById(R.id.bm_seek_bar);
        TextView countPagesTextView = (TextView) view.findViewById(R.id.head__count_pages);
        if (seekBar != null ) {
            seekBar.setOnSeekBarChangeListener(seekListener);

            View seekParent = ((View)seekBar.getParent());
            if (seekParent != null) {
                // Posted so it runs after layout, when getHitRect returns real bounds.
                seekParent.post(new Runnable() {
                    @Override
                    public void run() {
                        if (seekBar != null) {
                            Rect delegateArea = new Rect();
                            BigMagSeekBar view = seekBar;
                            view.getHitRect(delegateArea);
                            // The hit rect grows by 2000 pixels on each side. Touches on the
                            // parent within that margin then reach the seek bar through the
                            // TouchDelegate.
                            delegateArea.top -= 2000;
                            delegateArea.bottom += 2000;
                            delegateArea.left -= 2000;
                            delegateArea.right += 2000;
                            TouchDelegate touchDelegate = new TouchDelegate(delegateArea, view);
                            if (View.class.isInstance(view.getParent())) {
                                ((View) view.getParent()).setTouchDelegate(touchDelegate);
                            }
                        }
                    }
                });
            }
            seekBar.setCountTextView(countPagesTextView);
        }
        progressLine = (SeekBarProgressLine) view.findViewById(R.id.progress_line);
    }

    /**
     * Bound to the looper of the thread that builds the controller. The delayed runnables in
     * applySeekPosition run there.
     */
    Handler handler = new Handler();
    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        private int selectedPage;
        int leftAds = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Scales the progress to a zero-based page. With max 100, progress 50 and 11 pages,
            // 0.5 × 10 rounds to page 5.
            selectedPage = Math.round((float)progress/seekBar.getMax()*(((BigMagSeekBar)seekBar).getPageCount() - 1));

        updateProgressLine();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // leftAds is the number of ad pages before the selection, as AdUtils.Head counts them.
            leftAds = AdUtils.Head.getLeftAdsNew(selectedPage);

            if (isReadingMode()) {
                // The extra 1 skips the cover. If that slot is an ad page, the pager goes to the
                // page before it instead.
                if (AdUtils.Head.posIsAd(selectedPage + 1 + leftAds)) {
                    pager.setCurrentItem(selectedPage + leftAds, false);
                } else {
                    pager.setCurrentItem(selectedPage + 1 + leftAds, false);
                }
            } else {
                if (pager != null) {
                    pager.setCurrentItem(selectedPage + 1, false);
                }
            }
        }
    };

    public boolean isReadingMode() {
        return PagerFragment.canShowAds();
    }

    /**
     * Returns zero when canShowAds() is false, so page counts then subtract only the cover.
     */
    public int getLeftAdsOffset() {
        if (isReadingMode()) {
            // The ad pages among the pages after the cover.
            return AdUtils.Head.getLeftAds(pager.getAdapter().getCount() - 1);
        }
        return 0;
    }

    /**
     * Turns a pager position into a page number by subtracting the ad pages before it. Position 0
     * and ad positions pass through unchanged, and keepPosition is handed on to applySeekPosition.
     */
    public void setPosition(final int keepPosition, int position) {
        if (isReadingMode()) {
            if (position > 0 && !AdUtils.Head.posIsAd(position)) {
                position -= AdUtils.Head.getLeftAds(position);
            }
        }
        applySeekPosition(keepPosition, position);
    }

    private void applySeekPosition(final int keepPosition, final int position1) {
        if (seekBar != null) {
            // Cancels any pending update, so of several calls within 200 ms only the last one
            // takes effect.
            handler.removeCallbacksAndMessages(null);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BigMagSeekBar view = seekBar;
                    // Counted when applied, so pages added meanwhile (the ad pages) are in it.
                    final int lastIndex = pager.getAdapter().getCount() - 1;
                    if (view != null) {
                        // The bar counts pages without the cover and without the ad pages.
                        view.setPageCount(lastIndex - getLeftAdsOffset());

                        // A keepPosition of 0 or 3 selects the given page. Any other value resets
                        // the bar to the first page.
                        if (keepPosition == 3 || keepPosition == 0) {
                            view.selectPage1Based(position1);
                        } else {
                            view.setSelectedPage(0);
                        }

                        view.setVisibility(View.VISIBLE);
                        updateProgressLine();
                    }
                }
            }, 200);
        }
    }

    /**
     * Computes the same count as applySeekPosition but applies it at once. The selection comes
     * from PageFragment.savedPosition.
     */
    public void refreshPageCount() {
        if (seekBar != null && getPagerAdapter() != null) {
            int missingAds = getLeftAdsOffset();
            seekBar.setPageCount(pager.getAdapter().getCount() - 1 - missingAds);
            seekBar.setSelectedPage(PageFragment.savedPosition);
            seekBar.setVisibility(View.VISIBLE);
        }
    }

    public PageFragmentAdapter getPagerAdapter() {
        // The cast requires the pager's adapter to be a PageFragmentAdapter.
        return (pager != null && pager.getAdapter() != null) ? (PageFragmentAdapter) pager.getAdapter() : null;
    }

    /**
     * Unlike setPosition, position 0 or an ad position in reading mode leaves the bar where it is.
     */
    public void setSelectedPosition(int position) {
        if (isReadingMode()) {
            if (position > 0 && !AdUtils.Head.posIsAd(position)) {
                int leftAds = AdUtils.Head.getLeftAds(position);
                if (seekBar != null) {
                    seekBar.selectPage1Based(position - leftAds);
                }
            }
        } else {
            if (seekBar != null) {
                seekBar.selectPage1Based(position);
            }
        }
    }

    View.OnTouchListener blockTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return true;
        }
    };

    public void updateProgressLine() {
        if (progressLine != null) {
            // Passes the thumb drawable's bounds, so the line ends where the thumb sits.
            Rect bounds = seekBar.getThumb().getBounds();
            progressLine.setProgress(bounds);
        }
    }
}
