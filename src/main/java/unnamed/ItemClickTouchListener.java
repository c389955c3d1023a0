/*
 * A RecyclerView touch hook that feeds intercepted events to a GestureDetector whose listener
 * claims only single tap-ups. On a tap it maps the touched row to its adapter position and reports
 * it to a search-screen click listener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gartevo.bigmag2.features.search.SearchFragment;
import com.gartevo.core.U;

/**
 * Reports a tap on a RecyclerView row with its adapter position and the text of its "text" view.
 * Scrolls and flings are left to the list.
 */
public class ItemClickTouchListener implements RecyclerView.OnItemTouchListener {

    private SearchFragment.OnItemClickListener listener;
    private GestureDetector gestureDetector;

    public ItemClickTouchListener(Context context, SearchFragment.OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The detector returns true only on the up event that completes a single tap. Down and
        // move events return false and are left to the list.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            int position = rv.getChildAdapterPosition(child);
            // NO_POSITION covers a row that is being removed or is not yet bound, so no click is
            // reported for it.
            if (position != RecyclerView.NO_POSITION) {
                TextView label = (TextView) child.findViewById(U.Resources.getId(child.getContext(), "text"));
                listener.onItemClick(child, position, label != null ? label.getText().toString() : null);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
