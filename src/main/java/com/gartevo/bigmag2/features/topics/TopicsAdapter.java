/*
 * Binds a cursor of topics to a RecyclerView whose first row is a header with an image, a title
 * and a spinner, and whose other rows are plain image tiles. The first time a row is bound, its
 * favorite flag is read from the cursor's is_favorite column and stored in favoriteStates. After
 * that, taps toggle the stored flag and later binds read it instead of the cursor. After every
 * bind or tap, and for each favorite loadFavorites finds, updateCategoryCount counts the ids
 * marked 1 and reports the total to the TopicsAction listener. Spinner choices arrive through
 * setSpinnerData, and a user pick that differs from the stored index goes to onSpinnerClick.
 */
package com.gartevo.bigmag2.features.topics;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartevo.bigmag2.R;
import com.gartevo.core.U;
import com.gartevo.core.utils.AndroidUtils;

import java.util.ArrayList;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.CursorRecyclerAdapter;
import com.bumptech.glide.Glide;

public class TopicsAdapter extends CursorRecyclerAdapter {
    /**
     * Maps a topic _id to its favorite flag, where 1 means favorite and 0 means not. Once an id is
     * in the map, its value overrides the cursor's is_favorite on every rebind, so toggles survive
     * scrolling.
     */
    SparseArray<Integer> favoriteStates = new SparseArray<>();
    /**
     * Spinner index last pushed by setSpinnerData. While it stays at -1, bindItem leaves the
     * spinner's own selection alone.
     */
    int selectedPosition = -1;
    TopicsAction action;
    /**
     * Stays null until setSpinnerData is called. While it is null, the header spinner gets no
     * adapter.
     */
    ArrayList<String> spinnerItems;

    /**
     * The listener may stay null, and then neither the favorite count nor spinner picks are
     * reported.
     */
    public void setAction(TopicsAction action) {
        this.action = action;
    }

    /**
     * Rebinding row 0 re-runs the header bind, which also recounts favorites and refreshes the top
     * counter when the context supports it.
     */
    public void refreshFirstItem() {
        notifyItemChanged(0);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public TopicsAdapter(Cursor cursor) {
        super(cursor);
        favoriteStates = new SparseArray<>();
    }

    /**
     * Clears and rebuilds the favorite map from the cursor, keeping only rows with is_favorite ==
     * 1. Each hit calls updateCategoryCount, so the listener may fire once per favorite. A null
     * cursor, or the cursor already shown (redelivered when the screen starts again), leaves the
     * map untouched.
     */
    public void loadFavorites(Cursor cursor) {
        if (cursor != null && cursor != this.cursor) {
            favoriteStates.clear();
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                int fav = cursor.getInt(cursor.getColumnIndex("is_favorite"));
                if (fav == 1) {
                    favoriteStates.put(id, fav);
                    updateCategoryCount();
                }
            }
        }
    }

    /**
     * The notify makes row 0 rebind, which builds a new spinner adapter from items and applies the
     * position.
     */
    public void setSpinnerData(int position, ArrayList<String> items) {
        selectedPosition = position;
        spinnerItems = items;
        notifyItemChanged(0);
    }

    /**
     * Returns the live map rather than a copy, so callers see, and can change, the adapter's own
     * state.
     */
    public SparseArray<Integer> getFavorites() {
        return favoriteStates;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header (type 0). Every other position is a regular tile (type 1),
        // matching the holders built in onCreateViewHolder.
        switch (position) {
            case 0:
                return 0;
            default:
                return 1;
        }
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        switch (viewHolder.getItemViewType()) {
            case 0:
                TopItemHolder topItemHolder = (TopItemHolder) viewHolder;
                Context context = topItemHolder.itemView.getContext();
                // Row height in dp: 90 on phones and 112 otherwise. It is converted to pixels
                // below for the image request.
                int height;
                if (AndroidUtils.isPhone(context)) {
                    height = 90;
                } else {
                    height = 112;
                }
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                int fav = cursor.getInt(cursor.getColumnIndex("is_favorite"));
                // The first bind of an id seeds the map from the cursor. Later binds use the map,
                // so an earlier tap is not reset by the cursor value.
                if (favoriteStates.get(id) == null) {
                    favoriteStates.put(id, fav);
                    if (fav == 1) {
                        topItemHolder.shadow.setAlpha(0.3f);
                        topItemHolder.title.setTextColor(Color.parseColor("#FFE041"));
                    } else {
                        topItemHolder.shadow.setAlpha(0.8f);
                        topItemHolder.title.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                } else {
                    if (favoriteStates.get(id) == 1) {
                        topItemHolder.shadow.setAlpha(0.3f);
                        topItemHolder.title.setTextColor(Color.parseColor("#FFE041"));
                    } else {
                        topItemHolder.shadow.setAlpha(0.8f);
                        topItemHolder.title.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                }
                // Recounts after every bind, so the listener also reflects ids seeded just above.
                updateCategoryCount();
                // Requires the item view's context to be an Activity, because its window manager
                // supplies the display metrics.
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) (context)).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Example: 90 dp at density 2.0 gives 180 px. The width is the full screen width,
                // so Glide center-crops the image to a full-width strip of that height.
                int heightPixels = (int) (height * metrics.density);
                int widthPixels = metrics.widthPixels;
                // RESULT caching stores the resized, cropped image, and dontAnimate avoids a fade
                // when recycled rows are rebound.
                Glide.with(context).load(cursor.getString(cursor.getColumnIndex("image_url"))).diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().override(widthPixels, heightPixels).dontAnimate().into(topItemHolder.image);
                topItemHolder.title.setText(cursor.getString(cursor.getColumnIndex("title")));
                if (spinnerItems != null) {
                    // A fresh adapter is built on every header bind, using layouts looked up by
                    // name.
                    ArrayAdapter arrayAdapter = new ArrayAdapter(context, U.Resources.getLayoutId(context, "i_spinner_item"), spinnerItems);
                    arrayAdapter.setDropDownViewResource(U.Resources.getLayoutId(context, "i_spinner_item_drop"));
                    topItemHolder.spinner.setAdapter(arrayAdapter);
                    // Re-applying the stored index does not reach onSpinnerClick, because
                    // onItemSelected ignores a position equal to selectedPosition.
                    if (selectedPosition > -1) {
                        topItemHolder.spinner.setSelection(selectedPosition);
                    }
                }
                if (context instanceof TopCounterListener) {
                    ((TopCounterListener) context).refreshTopCounter(topItemHolder);
                }
                break;
            // Same steps as the header row, without the spinner and the counter.
            case 1:
                ItemHolder itemHolder = (ItemHolder) viewHolder;
                Context ctx = itemHolder.itemView.getContext();
                int hgh;
                if (AndroidUtils.isPhone(ctx)) {
                    hgh = 90;
                } else {
                    hgh = 112;
                }
                int cid = cursor.getInt(cursor.getColumnIndex("_id"));
                int cfav = cursor.getInt(cursor.getColumnIndex("is_favorite"));
                if (favoriteStates.get(cid) == null) {
                    favoriteStates.put(cid, cfav);
                    if (cfav == 1) {
                        itemHolder.shadow.setAlpha(0.3f);
                        itemHolder.title.setTextColor(Color.parseColor("#FFE041"));
                    } else {
                        itemHolder.shadow.setAlpha(0.8f);
                        itemHolder.title.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                } else {
                    if (favoriteStates.get(cid) == 1) {
                        itemHolder.shadow.setAlpha(0.3f);
                        itemHolder.title.setTextColor(Color.parseColor("#FFE041"));
                    } else {
                        itemHolder.shadow.setAlpha(0.8f);
                        itemHolder.title.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                }
                updateCategoryCount();
                DisplayMetrics cmetrics = new DisplayMetrics();
                ((Activity) (ctx)).getWindowManager().getDefaultDisplay().getMetrics(cmetrics);
                int cheightPixels = (int) (hgh * cmetrics.density);
                int cwidthPixels = cmetrics.widthPixels;
                Glide.with(ctx).load(cursor.getString(cursor.getColumnIndex("image_url"))).diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().override(cwidthPixels, cheightPixels).dontAnimate().into(itemHolder.image);
                itemHolder.title.setText(cursor.getString(cursor.getColumnIndex("title")));
                break;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        RecyclerView.ViewHolder holder;
        // Type 0 inflates the header layout, and any other type gets the regular tile layout.
        switch (type) {
            case 0:
                View upView = inflater.inflate(U.Resources.getLayoutId(viewGroup.getContext(), "e_topics_item_up"), viewGroup, false);
                holder = new TopItemHolder(upView);
                break;
            case 1:
                View view = inflater.inflate(U.Resources.getLayoutId(viewGroup.getContext(), "e_topics_item"), viewGroup, false);
                holder = new ItemHolder(view);
                break;
            default:
                View defaultView = inflater.inflate(U.Resources.getLayoutId(viewGroup.getContext(), "e_topics_item"), viewGroup, false);
                holder = new ItemHolder(defaultView);
                break;
        }
        return holder;
    }

    /**
     * Regular tile. A tap toggles the favorite flag for its row's id and restyles the tile at
     * once, without waiting for a rebind.
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;
        public TextView title;
        public View shadow;

        public ItemHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.topic_image);
            title = (TextView) itemView.findViewById(R.id.topic_text);
            shadow = itemView.findViewById(R.id.shadow);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION occurs while the row is being removed or the data is changing, and the
            // tap is then dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The item id is cast to int to match the map's keys. The lookup relies on bindItem
            // having already seeded this id.
            int id = (int) TopicsAdapter.this.getItemId(getAdapterPosition());
            int state = favoriteStates.get(id);
            if (state == 1) {
                favoriteStates.put(id, 0);
                shadow.setAlpha(0.8f);
                title.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                favoriteStates.put(id, 1);
                shadow.setAlpha(0.3f);
                title.setTextColor(Color.parseColor("#FFE041"));
            }
            updateCategoryCount();
        }
    }

    /**
     * Counts the entries whose value is 1 and tells the listener whether more than two are chosen.
     * For example, 3 favorites gives onCategoryClick(true, 3), while 2 gives (false, 2) and 0
     * gives (false, 0). Nothing is sent when no listener is set.
     */
    private void updateCategoryCount() {
        int counter = 0;
        for (int i = 0; i < favoriteStates.size(); i++) {
            int key = favoriteStates.keyAt(i);
            if (favoriteStates.get(key) == 1) {
                counter++;
            }
        }
        if (action != null) {
            if (counter > 2) {
                action.onCategoryClick(true, counter);
            } else {
                action.onCategoryClick(false, counter);
            }
        }
    }


    /**
     * Header row. Taps toggle its favorite just as in ItemHolder, and it also owns the spinner and
     * the counter views that refreshTopCounter receives.
     */
    public class TopItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, AdapterView.OnItemSelectedListener {
        public ImageView image;
        public TextView title;
        public View shadow;
        public Spinner spinner;
        RelativeLayout countContainer;
        TextView countNumber;
        TextView countTitle;

        public TopItemHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.topic_image);
            title = (TextView) itemView.findViewById(R.id.topic_text);
            shadow = itemView.findViewById(R.id.shadow);
            spinner = (Spinner) itemView.findViewById(R.id.topics_spinner);
            countContainer = (RelativeLayout) itemView.findViewById(R.id.count_container);
            countNumber = (TextView) itemView.findViewById(R.id.count_number);
            countTitle = (TextView) itemView.findViewById(R.id.count_title);
            itemView.setOnClickListener(this);
            spinner.setOnItemSelectedListener(this);
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Only an index different from the stored one is reported, so a selection equal to
            // selectedPosition does not reach the listener.
            if (position != selectedPosition) {
                if (action != null) {
                    action.onSpinnerClick(position);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        @Override
        public void onClick(View v) {
            // Same toggle as ItemHolder.onClick, applied to the header's own id.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            int id = (int) TopicsAdapter.this.getItemId(getAdapterPosition());
            int state = favoriteStates.get(id);
            if (state == 1) {
                favoriteStates.put(id, 0);
                shadow.setAlpha(0.8f);
                title.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                favoriteStates.put(id, 1);
                shadow.setAlpha(0.3f);
                title.setTextColor(Color.parseColor("#FFE041"));
            }
            updateCategoryCount();
        }
    }

    /**
     * Host callbacks. onSpinnerClick gets a newly picked spinner index, and onCategoryClick gets
     * whether more than two topics are favorites, plus the count.
     */
    public interface TopicsAction {
        void onSpinnerClick(int position);
        void onCategoryClick(boolean isSelected, int countSelected);
    }
}
