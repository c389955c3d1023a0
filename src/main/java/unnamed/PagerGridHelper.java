/*
 * Keeps a page seek bar and its label in step with a ViewPager in both directions. Pager changes
 * reach the bar through onContentShown, refresh and onPageSelected, and a finished drag on the bar
 * moves the pager in onStopTrackingTouch. The constructor looks the views up, but listeners attach
 * only in onViewCreated. releaseViews detaches them and drops the view references, and releaseData
 * drops the pager; after both calls the callbacks have nothing to act on.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartevo.common.utils.AdUtils;
import com.gartevo.head.R;
import com.gartevo.head.adapter.PageViewAdapter;
import com.gartevo.head.fragment.PageFragment;
import com.gartevo.head.widget.seekbar.SeekPagingBar;
import com.gartevo.head.widget.seekbar.SeekPagingLabel;

/**
 * Links the head pager's page seek bar (and the page label above it) to the ViewPager, converting
 * between pager positions (which include the cover and, with ads shown, the ad pages) and grid
 * page numbers.
 */
public class PagerGridHelper implements SeekBar.OnSeekBarChangeListener, SeekPagingLabel.OnProgressChangedListener {

    private View seekContainer;
    private SeekPagingBar seekBar;
    private SeekPagingLabel seekLabel;
    private ViewPager pager;
    /**
     * Last progress the bar reported; it reaches the pager only when the drag ends.
     */
    private int selectedPage;

    public PagerGridHelper(View view, ViewPager pager) {
        this.pager = pager;
        seekContainer = view.findViewById(R.id.seek_paging_container);
        seekBar = (SeekPagingBar) view.findViewById(R.id.seek_paging_bar);
        seekLabel = (SeekPagingLabel) view.findViewById(R.id.seek_paging_label);
    }

    public void onViewCreated() {
        if (seekBar != null) {
            // The label is linked only when the bar exists, because it follows the bar's progress.
            seekBar.addOnSeekBarChangeListener(this);
            if (seekLabel != null) {
                seekLabel.linkToSeekPagingBar(seekBar);
                seekLabel.setOnProgressChangedListener(this);
            }
        }
    }

    public View getControlView() {
        return seekContainer;
    }

    /**
     * Start types 0 (first start) and 3 (update) keep the given position; the others show the
     * first grid page.
     */
    public void onContentShown(int startAction, int position) {
        // refresh already selects the pager's current item; the branch below then overrides that
        // choice.
        refresh();
        if (startAction == PageFragment.StartType.FIRST_START || startAction == PageFragment.StartType.UPDATE) {
            onPageSelected(position);
        } else if (seekBar != null) {
            // Other start types reset the bar to the first grid page without moving the pager.
            seekBar.setSelectedPage(0);
        }
    }

    /**
     * The page count follows the adapter's grid pages, which leave out the cover and the ads.
     */
    public void refresh() {
        // The cast requires the pager's adapter to be a PageViewAdapter; any other adapter type
        // throws ClassCastException.
        PageViewAdapter adapter = pager != null ? (PageViewAdapter) pager.getAdapter() : null;
        if (seekBar != null && adapter != null) {
            seekBar.setPageCount(adapter.getNumPages());
            onPageSelected(pager.getCurrentItem());
        }
    }

    /**
     * The cover and ad positions leave the selected dot where it is.
     */
    public void onPageSelected(int position) {
        // Negative positions are ignored along with the cover.
        if (seekBar == null || position <= 0) {
            return;
        }
        if (PageFragment.hasContentAndNetwork()) {
            if (!AdUtils.Head.posIsAd(position)) {
                seekBar.setSelectedPage(AdUtils.Head.posToArtPos(position));
            }
        } else {
            // Without content and network there are no ad pages, so the grid page is the position
            // minus the cover: position 3 selects page 2.
            seekBar.setSelectedPage(position - 1);
        }
    }

    private int pageToPosition(int page) {
        // Inverse of onPageSelected's mapping: without ads, page 2 maps back to position 3, which
        // skips the cover.
        return PageFragment.hasContentAndNetwork() ? AdUtils.Head.artPosToPos(page) : page + 1;
    }

    /* SeekPagingBar hands on the grid page index, from 0 to pageCount-1, as the progress. */
    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only recorded here. The pager moves once the touch ends, so a drag across many pages
        // does not flip through each one.
        selectedPage = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (pager != null) {
            // false turns off the scroll animation, so the pager jumps straight to the page.
            pager.setCurrentItem(pageToPosition(selectedPage), false);
        }
    }

    @Override
    public void onProgressChanged(TextView view, int progress) {
        // The label counts from 1: progress 0 shows the hint text followed by 1.
        view.setText(view.getContext().getString(R.string.hint_text) + " " + (progress + 1));
    }

    public void releaseViews() {
        if (seekBar != null) {
            seekBar.removeOnSeekBarChangeListener(this);
            if (seekLabel != null) {
                seekLabel.unlinkFromSeekPagingBar(seekBar);
            }
        }
        // References are cleared only after unlinking, because the unlink calls still need the
        // bar.
        seekContainer = null;
        seekBar = null;
        seekLabel = null;
    }

    public void releaseData() {
        pager = null;
    }
}
