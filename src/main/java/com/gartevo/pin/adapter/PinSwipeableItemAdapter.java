/*
 * Shows pinned articles in a RecyclerView whose rows can be swiped away. The list is copied once
 * from a content cursor into PinEntity objects through the given service, and every bind, item id
 * and removal reads that copy, not the cursor. A tap on a row's container and a completed swipe
 * are both reported through EventListener. A swipe takes the row out of the copy and notifies the
 * RecyclerView before the listener hears of it. Swipe reaction, backgrounds and results reach the
 * swipe library through the SwipeableItemAdapter callbacks.
 */
package com.gartevo.pin.adapter;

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

import com.gartevo.common.service.CommonService;
import com.gartevo.core.U;
import com.gartevo.pin.R;
import com.gartevo.services.content.item.PinEntity;
import com.gartevo.services.db.gartevo.controller.ContentController;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionRemoveItem;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;

public class PinSwipeableItemAdapter
        extends RecyclerView.Adapter<PinSwipeableItemAdapter.MyViewHolder>
        implements SwipeableItemAdapter<PinSwipeableItemAdapter.MyViewHolder> {

    /**
     * In-memory copy of the pins; its indexes are the adapter positions.
     */
    private ArrayList<PinEntity> mPins;
    private View.OnClickListener mItemViewOnClickListener;
    private EventListener mEventListener;

    public PinSwipeableItemAdapter(ContentController.ContentCursor cursor, CommonService.ICommonService service, Context context) {
        mPins = setPins(cursor.getContentCursor(), service);
        // One shared listener serves every row; the clicked row is found from the view.
        mItemViewOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemViewClick(v);
            }
        };

        // item ids come from the article ids, see getItemId()
        setHasStableIds(true);
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the caller has to call a notify
     * method afterwards for the new rows to show.
     */
    public void updatePins(ContentController.ContentCursor cursor, CommonService.ICommonService service) {
        mPins = null;
        mPins = setPins(cursor.getContentCursor(), service);
    }

    public ArrayList<PinEntity> setPins(Cursor cursor, CommonService.ICommonService service) {

        ArrayList<PinEntity> mPins = new ArrayList<>();
        // Reads from the cursor's current position onward, so rows before it are skipped. Each
        // remaining row becomes one PinEntity, and a null service gives an empty list.
        while (cursor.moveToNext() && service != null) {
            mPins.add(service.getPin(cursor));
        }

        return mPins;
    }

    public boolean isPinsEmpty() {
        return mPins.isEmpty();
    }

    private void onItemViewClick(View v) {
        RecyclerView.ViewHolder vh = RecyclerViewAdapterUtils.getViewHolder(v);
        if (vh == null) return;
        // Clicks arriving while the holder has no adapter position are dropped.
        int position = vh.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;

        if (mEventListener != null) {

            PinEntity article = mPins.get(vh.getAdapterPosition());
            mEventListener.onPinClicked(article);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layoutId = U.Resources.getLayoutId(parent.getContext(),"e_pin_classic");
        final View v = inflater.inflate(layoutId, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        PinEntity article = mPins.get(position);

        Context context = holder.mTitle.getContext();

        if (holder.mTitle != null)
            holder.mTitle.setText(article.getTitle());

        if (holder.mCategory != null)
            holder.mCategory.setText(article.getCategoryNameOrNull());

        if (holder.mDate != null) {
            Long now = System.currentTimeMillis();

            // Article timestamps are in seconds, hence the multiplication: 1,700,000,000 becomes
            // 1,700,000,000,000 ms. A minimum resolution of 0 lets the relative text go down to
            // seconds.
            CharSequence prettyTime = DateUtils.getRelativeTimeSpanString(
                    (article.getContent().getTimestamp() * 1000L),
                    now,
                    0L
            );

            holder.mDate.setText(prettyTime);
        }
        Picasso.with(context).load(article.getImageUrl()).into(holder.mImage);

        // set click listener
        holder.mContainer.setOnClickListener(mItemViewOnClickListener);

        // set swiping properties
        if ((holder.getSwipeStateFlags() & 2) != 0) {

            // When that swipe-state bit is set, the container gets the white color as its
            // background.
            int id = U.Resources.getResourceId(context, "color", "white");

            holder.mContainer.setBackgroundResource(id);
        }

        // Resets any slide left on a recycled holder.
        holder.setSwipeItemHorizontalSlideAmount(0);
    }

    @Override
    public int getItemCount() {
        return mPins.size();
    }

    @Override
    public int onGetSwipeReactionType(MyViewHolder holder, int position, int x, int y) {
        // Returns the same reaction type for every row and position, so all rows swipe alike.
        return 8194;
    }

    @Override
    public void onSwipeItemStarted(MyViewHolder holder, int position) {
    }

    @Override
    public void onSetSwipeBackground(MyViewHolder holder, int position, int type) {
        // A type not listed keeps id 0, and setBackgroundResource(0) clears the background.
        int id = 0;
        Context context = holder.mTitle.getContext();
        switch (type) {
            case 0:
                id = U.Resources.getDrawableId(context, "bg_swipe_item_neutral");
                break;
            case 1:
                id = U.Resources.getDrawableId(context, "bg_swipe_item_left");
                break;
            case 3:
                id = U.Resources.getDrawableId(context, "bg_swipe_item_right");
                break;
        }
        holder.itemView.setBackgroundResource(id);
    }

    @Override
    public SwipeResultAction onSwipeItem(MyViewHolder holder, int position, int result) {
        // Two result codes both produce a removal action bound to this position; any other code
        // returns null and yields no removal.
        switch (result) {
            case 2:
                return new SwipeResultAction(this, position);
            case 4:
                return new SwipeResultAction(this, position);
            // not handled
            default:
                return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Parses the article id as a number, so a non-numeric id throws NumberFormatException. Ids
        // must also differ between pins for stable ids to hold.
        return Long.valueOf(mPins.get(position).getContent().getId());
    }

    /**
     * Removal action created per swipe, remembering the position given at swipe time.
     */
    static class SwipeResultAction extends SwipeResultActionRemoveItem {
        private final int position;
        private PinSwipeableItemAdapter adapter;

        SwipeResultAction(PinSwipeableItemAdapter adapter, int position) {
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

            // The entity is fetched before removal so the listener receives the removed pin. The
            // stored position must still index the same item, so the list must not change between
            // the swipe and this action.
            PinEntity item = adapter.mPins.get(position);
            adapter.mPins.remove(position);
            adapter.notifyItemRemoved(position);

            if (adapter.mEventListener != null) {
                adapter.mEventListener.onPinRemoved(item);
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

    /**
     * Each view is found by id and is null if the layout lacks it; onBindViewHolder checks this
     * for title, category and date.
     */
    public static class MyViewHolder extends AbstractSwipeableItemViewHolder {
        public RelativeLayout mContainer;
        public ImageView mImage;
        public TextView mTitle;
        public TextView mCategory;
        public TextView mDate;

        public MyViewHolder(View v) {
            super(v);
            mContainer = (RelativeLayout) v.findViewById(R.id.text);
            mImage = (ImageView) v.findViewById(R.id.background_icon);
            mTitle = (TextView) v.findViewById(R.id.title);
            mCategory = (TextView) v.findViewById(R.id.category_name);
            mDate = (TextView) v.findViewById(R.id.date);

        }

        @Override
        public View getSwipeableContainerView() {
            // The container is both the part that slides and the click target.
            return mContainer;
        }
    }

    /**
     * onPinRemoved receives the entity after it has left the list and the removal has been
     * notified.
     */
    public interface EventListener {
        void onPinClicked(PinEntity article);
        void onPinRemoved(PinEntity article);
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }
}
