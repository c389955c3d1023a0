/*
 * Shows the source rows of a cursor as a grid of square tiles and adds one extra tile after them
 * that opens settings. getItemCount reports one more position than the cursor has rows, and
 * onBindViewHolder moves the cursor to that extra position, past the last row, where bindItem
 * recognizes it with isAfterLast. bindItem fills a holder's images, color and flags. The holder's
 * own onClick reads those flags to either open settings or select the brand in CategoryManager and
 * switch the host to the category feed. Tile size comes from the width passed to the constructor.
 */
package com.gartevo.bigmag2.features.category;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.interfaces.TabsInterface;
import com.gartevo.category.manager.CategoryManager;
import com.gartevo.core.U;
import com.gartevo.simple_settings.activity.SettingsActivity;

import unnamed.CursorRecyclerAdapter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;

/**
 * Grid adapter over a cursor of sources. Every tile is an itemWidth-by-itemWidth square, and one
 * "add source" tile follows the last brand.
 */
public class BrandsAdapter extends CursorRecyclerAdapter {

    /**
     * Receiver for brandClickListener's callbacks; each call is skipped while it is null.
     */
    private OnSourcesClickListener sourcesClickListener;
    /**
     * Side length in pixels for every tile: applied to colorImage's layout params and to both
     * Glide override sizes.
     */
    private int itemWidth;

    /**
     * Only a position equal to getItemCount() goes to onAddSourceClick; any other position is
     * turned into its row id via getItemId and passed as a string to onChooseSourceClick.
     */
    ViewHolder.OnBrandClickListener brandClickListener = new ViewHolder.OnBrandClickListener() {
        @Override
        public void onBrandClick(View view, int position) {
            if (position == getItemCount()) {
                if (sourcesClickListener != null) {
                    sourcesClickListener.onAddSourceClick();
                }
            } else {
                if (sourcesClickListener != null) {
                    sourcesClickListener.onChooseSourceClick(String.valueOf(getItemId(position)));
                }
            }
        }
    };

    public BrandsAdapter(Cursor c, int width) {
        super(c);
        this.itemWidth = width;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(U.Resources.getLayoutId(parent.getContext(), "e_category_brands"), parent, false);
        ViewHolder holder = new ViewHolder(rootView, brandClickListener);
        // Sizes the color layer as an itemWidth square, the same size the images in bindItem are
        // loaded at.
        holder.colorImage.getLayoutParams().width = itemWidth;
        holder.colorImage.getLayoutParams().height = itemWidth;
        return holder;
    }

    /**
     * While the cursor is invalid, for example null at construction, the count is 0, so the add
     * tile is hidden too; with 5 rows the count is 6.
     */
    @Override
    public int getItemCount() {
        // one tile more than the brands: the "add source" tile
        return dataValid ? super.getItemCount() + 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Real rows go through the base adapter's binding. For the extra position,
        // moveToPosition(rows) leaves the cursor after the last row, which is what bindItem tests:
        // with 5 rows, position 5 moves past row 4 and isAfterLast() becomes true.
        if (position < super.getItemCount()) {
            super.onBindViewHolder(holder, position);
        } else {
            cursor.moveToPosition(position);
            bindItem(holder, cursor);
        }
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Cursor cursor) {
        ViewHolder vh = (ViewHolder) holder;
        Context context = vh.itemView.getContext();
        // the tile after the last row is the "add source" tile
        if (cursor.isAfterLast()) {
            // Cancels Glide loads a brand left on this recycled holder, so a pending image does
            // not replace the plus icon.
            Glide.clear(vh.upImage);
            Glide.clear(vh.bottomImage);
            vh.colorImage.setBackgroundColor(context.getResources().getColor(R.color.white));
            vh.upImage.setImageResource(U.Resources.getResourceId(context, "drawable", "ic_plus"));
            vh.titleText.setVisibility(View.VISIBLE);
            // ViewHolder.onClick reads this flag to choose the settings path over brand selection.
            vh.isAddItem = true;
        } else {
            vh.brandId = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
            vh.logoUrl = cursor.getString(cursor.getColumnIndex("s_logo_image_url"));
            // s_color must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise it
            // throws IllegalArgumentException.
            vh.colorImage.setBackgroundColor(Color.parseColor(cursor.getString(cursor.getColumnIndex("s_color"))));
            // The photo goes to the lower layer and the logo to the upper one. Both are
            // center-cropped to the tile size and cached on disk after transformation (RESULT).
            Glide.with(context).load(cursor.getString(cursor.getColumnIndex("image_url")))
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .centerCrop()
                    .override(itemWidth, itemWidth).into(vh.bottomImage);
            Glide.with(context).load(cursor.getString(cursor.getColumnIndex("s_logo_image_url")))
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .centerCrop()
                    .override(itemWidth, itemWidth).into(vh.upImage);
            // Brand tiles hide the caption the add tile shows; INVISIBLE keeps its space in the
            // layout.
            vh.titleText.setVisibility(View.INVISIBLE);
            vh.isAddItem = false;
        }
    }

    /**
     * Holds the four tile views plus the row data and flag that bindItem stores, and handles its
     * own clicks.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView colorImage;
        public ImageView bottomImage;
        public ImageView upImage;
        public TextView titleText;
        public boolean isAddItem;
        public String brandId;
        public String logoUrl;

        public ViewHolder(View itemView, ViewHolder.OnBrandClickListener listener) {
            super(itemView);
            colorImage = (ImageView) itemView.findViewById(R.id.item_image_color);
            bottomImage = (ImageView) itemView.findViewById(R.id.item_image_bottom);
            upImage = (ImageView) itemView.findViewById(R.id.item_image_up);
            titleText = (TextView) itemView.findViewById(R.id.item_image_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            // The settings path casts the context to Activity, so this view must be inflated with
            // an Activity context.
            if (isAddItem) {
                SettingsActivity.start((Activity) context, 66);
            } else if (context instanceof TabsInterface){
                // The brand is stored in CategoryManager and the page preference is reset to 1
                // with commit(), which writes synchronously, all before toCategoryFeed is called.
                CategoryManager.getInstance(context).setSelected(null, brandId);
                CategoryManager.getInstance(context).setIsBrand(true);
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("category_page", 1).commit();
                ((TabsInterface) context).toCategoryFeed(true, 1);
            }
        }

        public interface OnBrandClickListener {
            void onBrandClick(View view, int position);
        }
    }

    /**
     * Callbacks for brandClickListener: one for the position equal to getItemCount(), one carrying
     * a row id.
     */
    public interface OnSourcesClickListener {
        void onAddSourceClick();
        void onChooseSourceClick(String brandId);
    }
}
