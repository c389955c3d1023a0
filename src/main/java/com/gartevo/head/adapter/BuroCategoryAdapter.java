/*
 * A RecyclerView adapter that shows one category node as a list of sources. Position 0 is a fixed
 * "read all" row for the node itself, and position n (n ≥ 1) is child n − 1. A row is highlighted
 * green when its section id equals the id given to the constructor, and shadowed otherwise. Clicks
 * go from the holder, through a listener built in onCreateViewHolder, to the
 * OnSourcesClickListener, which receives either the chosen child's id or the node's id.
 */
package com.gartevo.head.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartevo.category.item.CategoryNode;
import com.gartevo.core.U;
import com.gartevo.core.utils.ResourcesUtils;
import com.gartevo.head.R;
import com.gartevo.services.content.item.SectionEntity;
import com.squareup.picasso.Picasso;

public class BuroCategoryAdapter extends
		RecyclerView.Adapter<BuroCategoryAdapter.ViewHolder> {

	private CategoryNode mNode;
	private OnSourcesClickListener mOnSourceClickListener;
	private String mId;

	public static class ViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		public ImageView image;
		public ImageView color;
		public TextView text;
		/**
		 * Set once per holder; clicks are reported by adapter position, not by the bound data.
		 */
		public OnSectionClickListener listener;

		public interface OnSectionClickListener {
			public void onSectionClick(View view, int position);
		}

		public ViewHolder(View itemView, OnSectionClickListener listener) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.source_image);
			color = (ImageView) itemView.findViewById(R.id.color_filter);
			text = (TextView) itemView.findViewById(R.id.source_text);
			this.listener = listener;
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// getAdapterPosition can be NO_POSITION (-1) during a layout change; that click is
			// ignored.
			int position = getAdapterPosition();
			if (position == RecyclerView.NO_POSITION) return;
			listener.onSectionClick(v, position);
		}

	}

	public BuroCategoryAdapter(CategoryNode node, String id) {
		mNode = node;
		mId = id;
	}

	public void setNodes(CategoryNode node) {
		mNode = node;
	}

	public void setOnSourceClickListener(OnSourcesClickListener onSourceClickListener) {
		mOnSourceClickListener = onSourceClickListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				U.Resources.getLayoutId(parent.getContext(), "e_source"), parent,
				false);
		ViewHolder vh = new ViewHolder(v,
				new ViewHolder.OnSectionClickListener() {

					@Override
					public void onSectionClick(View view, int position) {
						// The click is dropped until a source listener is set, or while the node
						// is null.
						if (mOnSourceClickListener != null && mNode != null) {
							if (position > 0) {
								// The shift of one accounts for the read-all row: with three
								// children, positions 1 to 3 map to children 0 to 2.
								mOnSourceClickListener
										.onChooseSourceClick(mNode.getChilds()
												.get(position - 1).getId());
							} else {
								// The read-all row passes the node's own id.
								mOnSourceClickListener.onReadAllClick(mNode.getId());
							}
						}
					}
				});
		return vh;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Context c = holder.itemView.getContext();
		// Row 0 stands for the node itself, so its highlight compares the node's SectionEntity id
		// with mId.
		if (position == 0) {
			Picasso.with(c).load("null").fit().centerCrop().into(holder.image);
			// A null or empty mId means nothing is selected, so every row gets the shadow color.
			if (mId != null && !mId.isEmpty()) {
				if (((SectionEntity) mNode.getObject()).getId().equals(mId)) {
					holder.color.setBackgroundColor(c.getResources().getColor(
							ResourcesUtils.getResourceId(c, "color", "buro_green")));
				} else {
					holder.color.setBackgroundColor(c.getResources().getColor(
							ResourcesUtils.getResourceId(c, "color", "buro_shadow")));
				}
			} else {
				holder.color.setBackgroundColor(c.getResources().getColor(
						ResourcesUtils.getResourceId(c, "color", "buro_shadow")));
			}
			// setText with an int looks up and shows that string resource.
			holder.text.setText(U.Resources.getResourceId(c, "string", "read_all_topics"));
		} else {
			SectionEntity section = (SectionEntity) mNode.getChilds()
					.get(position - 1).getObject();
			if (mId != null && !mId.isEmpty()) {
				if (section.getId().equals(mId)) {
					holder.color.setBackgroundColor(c.getResources().getColor(
							ResourcesUtils.getResourceId(c, "color", "buro_green")));
				} else {
					holder.color.setBackgroundColor(c.getResources().getColor(
							ResourcesUtils.getResourceId(c, "color", "buro_shadow")));
				}
			} else {
				holder.color.setBackgroundColor(c.getResources().getColor(
						ResourcesUtils.getResourceId(c, "color", "buro_shadow")));
			}
			Picasso.with(c).load(section.getImageUrl()).fit().centerCrop()
					.into(holder.image);
			holder.text.setText(section.getTitle());
		}
	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		// One extra row for the read-all entry, so a node with no children still shows one row.
		return mNode.getChilds().size() + 1;
	}

	public static interface OnSourcesClickListener {
		public void onChooseSourceClick(String sectionId);
		public void onReadAllClick(String sectionId);
	}

}
