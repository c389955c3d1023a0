/*
 * Shows section tiles in a RecyclerView, each a square colored tile with a background image and a
 * logo loaded through Glide, followed by one extra "add" tile after the last node. Each view
 * holder gets the adapter's shared listener. That listener turns a clicked adapter position into
 * onAddSourceClick for the extra tile, or into onChooseSourceClick with the node's id.
 */
package com.gartevo.head.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartevo.category.item.CategoryNode;
import com.gartevo.core.U;
import com.gartevo.head.R;
import com.gartevo.services.content.item.SectionEntity;

import java.util.ArrayList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ChooseSectionAdapter extends RecyclerView.Adapter<ChooseSectionAdapter.ViewHolderImage> {

    private ArrayList<CategoryNode> mNodes;

    private OnSourcesClickListener mOnSourceClickListener;

    /**
     * Side of each square tile in pixels; it sizes both the color view and the Glide requests.
     */
    private int width;

    public ChooseSectionAdapter(ArrayList<CategoryNode> nodes, int width) {
        mNodes = nodes;

        this.width = width;
    }

    @Override
    public ViewHolderImage onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(U.Resources.getLayoutId(parent.getContext(), "e_recycle_image"), parent, false);
        // listener is an instance field set when the adapter is constructed, so it is already
        // non-null here even though it is declared further down.
        ViewHolderImage viewHolderImage = new ViewHolderImage(view, listener);
        viewHolderImage.imageColor.getLayoutParams().width = width;
        viewHolderImage.imageColor.getLayoutParams().height = width;

        return viewHolderImage;
    }

    @Override
    public void onBindViewHolder(final ViewHolderImage viewHolderImage, final int position) {
        final Context context = viewHolderImage.itemView.getContext();

        // Position size is the trailing add tile. Pending Glide loads are cleared first so an
        // image requested for this recycled tile cannot land on it later, and the plus drawable
        // replaces the logo.
        if (position == mNodes.size()) {
            Glide.clear(viewHolderImage.imageUp);
            Glide.clear(viewHolderImage.imageBottom);

            viewHolderImage.imageColor.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewHolderImage.imageUp.setImageResource(U.Resources.getResourceId(context, "drawable", "t__bm__sections_plus"));
            viewHolderImage.textView.setVisibility(View.VISIBLE);
        } else {

            // Node objects are cast to SectionEntity. The color must be a string Color.parseColor
            // accepts, such as #RRGGBB, or it throws IllegalArgumentException.
            SectionEntity object = (SectionEntity) mNodes.get(position).getObject();

            viewHolderImage.imageColor.setBackgroundColor(Color.parseColor(object.getColor()));

            // DiskCacheStrategy.RESULT caches the cropped, width-by-width image on disk, so later
            // binds reuse it without resizing again.
            Glide.with(context)
                    .load(object.getImageUrl())
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .centerCrop()
                    .override(width, width)
                    .into(viewHolderImage.imageBottom);


            Glide.with(context)
                    .load(object.getLogoImageUrl())
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .centerCrop()
                    .override(width, width)
                    .into(viewHolderImage.imageUp);

            // INVISIBLE hides the label while keeping its space in the layout.
            viewHolderImage.textView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // One extra tile for adding. With 4 nodes, positions 0 to 3 are sections and position 4 is
        // the add tile.
        return mNodes.size() + 1;
    }

    public static class ViewHolderImage extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageColor;
        public ImageView imageBottom;
        public ImageView imageUp;
        public TextView textView;

        public OnSectionClickListener mListener;

        public ViewHolderImage(View itemView, OnSectionClickListener listener) {
            super(itemView);

            this.mListener = listener;

            imageColor = (ImageView) itemView.findViewById(R.id.item_image_color);
            imageBottom = (ImageView) itemView.findViewById(R.id.item_image_bottom);
            imageUp = (ImageView) itemView.findViewById(R.id.item_image_up);
            textView = (TextView) itemView.findViewById(R.id.item_image_text);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION while the holder's row is being removed or a
            // data change awaits layout, and such clicks are ignored.
            if (position == RecyclerView.NO_POSITION) return;
            mListener.onSectionClick(v, position);
        }

        public interface OnSectionClickListener {
            void onSectionClick(View v, int position);
        }
    }

    public interface OnSourcesClickListener {
        void onChooseSourceClick(String id);

        void onAddSourceClick();
    }

    public void setOnSourceClickListener(OnSourcesClickListener onSourceClickListener) {
        mOnSourceClickListener = onSourceClickListener;
    }

    ViewHolderImage.OnSectionClickListener listener = new ViewHolderImage.OnSectionClickListener() {
        @Override
        public void onSectionClick(View v, int position) {
            if (position == mNodes.size()) {
                if (mOnSourceClickListener != null)
                    mOnSourceClickListener.onAddSourceClick();
            } else {
                if (mOnSourceClickListener != null)
                    mOnSourceClickListener.onChooseSourceClick(mNodes.get(position).getId());
            }
        }
    };

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it alter what
     * rows bind without notifying the adapter.
     */
    public ArrayList<CategoryNode> getNodes() {
        return mNodes;
    }
}
