/*
 * RecyclerView asks for each child's offsets during layout. The six pixel values are fixed at
 * construction and apply to every item the decoration is attached to.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives every item the same left, right, top and bottom offsets, plus extra space above the first
 * item and below the last one.
 */
public class PaddingItemDecoration extends RecyclerView.ItemDecoration {

    private int left, right, top, bottom, firstTop, lastBottom;

    public PaddingItemDecoration(int left, int right, int top, int bottom, int firstTop, int lastBottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.firstTop = firstTop;
        this.lastBottom = lastBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // NO_POSITION (-1) for a view that is being removed or not yet bound; such a view gets
        // only the uniform offsets.
        int position = parent.getChildAdapterPosition(view);
        outRect.set(left, top, right, bottom);
        if (position == 0) {
            outRect.top += firstTop;
        }
        // The NO_POSITION check matters when the item count is 0, because 0 - 1 is also -1 and
        // would otherwise match.
        if (position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1) {
            outRect.bottom += lastBottom;
        }
    }
}
