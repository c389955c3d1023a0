/*
 * RecyclerView adapter over a list of CachedArticle rows built from a cursor; swapCursor rebuilds
 * that list and refreshes every row. Each row shows a title, category, relative date, comment
 * count and a Picasso-loaded image. One shared click listener resolves the tapped row's content id
 * and reports it to the EventListener. A swipe with result 2 or 4 returns a SwipeRemoveAction,
 * which removes the row, notifies the RecyclerView and reports the removed id and title. Stable
 * ids come from parsing each contentId as a long.
 */
package com.gartevo.bigmag2.features.pin;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartevo.bigmag2.R;
import com.gartevo.core.U;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import unnamed.CachedArticle;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionRemoveItem;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;

public class PinSwipeableItemAdapter extends RecyclerView.Adapter
        implements SwipeableItemAdapter {

    public interface EventListener {
        void onPinRemoved(String contentId, String title);
        void onPinClicked(String contentId);
    }

    /**
     * This field is package-visible so SwipeRemoveAction can read and remove rows directly;
     * swapCursor replaces it wholesale.
     */
    ArrayList<CachedArticle> items;

    private EventListener eventListener;

    private View.OnClickListener itemClickListener;

    static class SwipeRemoveAction extends SwipeResultActionRemoveItem {
        /**
         * The position is captured when the swipe is decided, so the list must not change before
         * onPerformAction runs.
         */
        private final int position;
        private PinSwipeableItemAdapter adapter;

        SwipeRemoveAction(PinSwipeableItemAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public int getResultActionType() {
            return super.getResultActionType();
        }

        @Override
        protected void onPerformAction() {
            super.onPerformAction();

            // The id and title are read before the removal; afterwards the same position would
            // point at the next row.
            String contentId = this.adapter.items.get(position).contentId;
            String title = this.adapter.items.get(position).title;

            adapter.items.remove(position);
            // notifyItemRemoved at the same position lets the item animator play the dismiss
            // instead of rebinding every row.
            adapter.notifyItemRemoved(position);

            if (this.adapter.eventListener != null) {
                // The listener runs after the removal, so a listener that checks isEmpty sees the
                // shortened list. With no listener set, the row is still removed.
                this.adapter.eventListener.onPinRemoved(contentId, title);
            }
        }

        @Override
        protected void onSlideAnimationEnd() {
            super.onSlideAnimationEnd();

        }

        @Override
        protected void onCleanUp() {
            super.onCleanUp();
            // clear the references
            adapter = null;
        }
    }

    public PinSwipeableItemAdapter(Cursor cursor, Context context) {
        items = CachedArticle.listFromCursor(cursor);
        // A single listener instance serves all rows; the row position is looked up from the
        // clicked view at click time.
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v);
            }
        };
        // Swiping requires stable IDs, so getItemId() has to be
        // implemented appropriately.
        setHasStableIds(true);
    }

    public void swapCursor(Cursor cursor) {
        items = CachedArticle.listFromCursor(cursor);
        // The new list may differ in any way, so the whole data set is invalidated rather than
        // individual rows.
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * The click is dropped if the view has no holder, if the holder is no longer bound to a
     * position (for example while it is being removed), or if no listener is set.
     */
    private void onItemClick(View v) {
        final RecyclerView.ViewHolder vh = RecyclerViewAdapterUtils.getViewHolder(v);
        if (vh == null) {
            return;
        }

        if (vh.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }

        if (eventListener == null) {
            return;
        }

        String contentId = items.get(vh.getAdapterPosition()).contentId;
        eventListener.onPinClicked(contentId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPinHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPinHolder((PinViewHolder) holder, position);
    }

    public PinViewHolder createPinHolder(ViewGroup parent, int viewType) {
        // The row layout is resolved by its resource name "e_pin" at runtime.
        final int layoutID = U.Resources.getLayoutId(parent.getContext(), "e_pin");
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View v = inflater.inflate(layoutID, parent, false);
        return new PinViewHolder(v);
    }

    public void bindPinHolder(PinViewHolder holder, int position) {

        CachedArticle article = items.get(position);
        // The context is taken from titleView, so the row layout must contain R.id.title.
        Context context = holder.titleView.getContext();
        if (holder.titleView != null)
            holder.titleView.setText(article.title);

        if (holder.categoryView != null)
            holder.categoryView.setText(article.category);

        if (holder.dateView != null) {
            // The timestamp is in seconds and is multiplied by 1000 for milliseconds. For example,
            // a timestamp 120 seconds before now renders as "2 minutes ago" because the minimum
            // resolution is 0.
            Long now = System.currentTimeMillis();

            CharSequence relTime = DateUtils.getRelativeTimeSpanString(
                    article.timestamp * 1000L,
                    now,
                    0L);
            holder.dateView.setText(relTime);
        }

        // Rows without an image cancel any pending load and clear the icon of a recycled holder.
        if (!article.mainImgUrl.isEmpty()) {
            Picasso picasso = Picasso.with(context);
            picasso.load(article.mainImgUrl).into(holder.icon);
        } else {
            Picasso.with(context).cancelRequest(holder.icon);
            holder.icon.setImageDrawable(null);
        }

        if (holder.commentsView != null)
            holder.commentsView.setText(String.valueOf(article.commentsCount));


        // swipe-able drawer
        holder.container.setOnClickListener(itemClickListener);
        if ((holder.getSwipeStateFlags() & 2) != 0) {
            int r = U.Resources.getResourceId(context, "color", "white");
            holder.container.setBackgroundResource(r);
        }

        // The slide amount is reset to 0 so a recycled holder does not appear partly swiped.
        holder.setSwipeItemHorizontalSlideAmount(0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are parsed as decimal longs: "12345" becomes 12345, and a non-numeric contentId
        // throws NumberFormatException.
        return Long.valueOf(items.get(position).contentId);
    }

    @Override
    public int onGetSwipeReactionType(RecyclerView.ViewHolder holder, int position, int x, int y) {
        return getPinSwipeReactionType((PinViewHolder) holder, position, x, y);
    }

    public int getPinSwipeReactionType(PinViewHolder holder, int position, int x, int y) {
        // Every row gets the same reaction type, whatever its position or the touch coordinates.
        return 8194;
    }

    @Override
    public void onSwipeItemStarted(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onSetSwipeBackground(RecyclerView.ViewHolder holder, int position, int type) {
        setPinSwipeBackground((PinViewHolder) holder, position, type);
    }

    public void setPinSwipeBackground(PinViewHolder holder, int position, int type) {
        // Any type other than 0, 1 or 3 leaves bgRes at 0, and setBackgroundResource(0) removes
        // the background.
        int bgRes = 0;
        Context context = holder.titleView.getContext();
        switch (type) {
            case 0:
                bgRes = U.Resources.getDrawableId(context, "bg_swipe_item_neutral");
                break;
            case 1:
                bgRes = U.Resources.getDrawableId(context, "bg_swipe_item_left");
                break;
            case 3:
                bgRes = U.Resources.getDrawableId(context, "bg_swipe_item_right");
                break;
            default:
                break;
        }
        holder.itemView.setBackgroundResource(bgRes);
    }

    // This method will be called when the user swiped the item from side to side.
    @Override
    public SwipeResultAction onSwipeItem(RecyclerView.ViewHolder holder, int position, int result) {
        return swipePinItem((PinViewHolder) holder, position, result);
    }

    public SwipeRemoveAction swipePinItem(PinViewHolder holder, int position, int result) {
        SwipeRemoveAction rm = null;
        // Results 2 and 4 both remove the row; any other result returns null, and the row is not
        // removed.
        switch (result) {
            case 2:
                rm = new SwipeRemoveAction(this, position);
                break;
            case 4:
                rm = new SwipeRemoveAction(this, position);
                break;
            default:
                break;
        }
        return rm;
    }

    /**
     * All child views are looked up once per holder; container is the view that slides during a
     * swipe.
     */
    public static class PinViewHolder extends AbstractSwipeableItemViewHolder {
        public ImageView icon;
        public RelativeLayout container;
        public TextView titleView;
        public TextView categoryView;
        public TextView dateView;
        public TextView commentsView;

        public PinViewHolder(View v) {
            super(v);
            container = (RelativeLayout) v.findViewById(R.id.text);
            icon = (ImageView) v.findViewById(R.id.background_icon);
            titleView = (TextView) v.findViewById(R.id.title);
            categoryView = (TextView) v.findViewById(R.id.category_name);
            dateView = (TextView) v.findViewById(R.id.date);
            commentsView = (TextView) v.findViewById(R.id.pin_comments);
        }

        @Override
        public View getSwipeableContainerView() {
            return container;
        }
    }

    /**
     * Until a listener is set, clicks are ignored and removals go unreported, although the rows
     * are still removed.
     */
    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }
}
