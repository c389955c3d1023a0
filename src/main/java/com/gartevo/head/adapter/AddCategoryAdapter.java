/*
 * Lists category nodes for a sticky-header list, grouping them under two headers by their checked
 * flag. Checked nodes fall under "your topics" and the rest under "add more topics". Items use a
 * different layout for each state, and each holder records which layout its view came from, so a
 * recycled view of the wrong kind is rebuilt rather than reused. Each node's object must be a
 * SectionEntity, whose title is shown.
 */
package com.gartevo.head.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartevo.category.item.CategoryNode;
import com.gartevo.core.U;
import com.gartevo.head.R;
import com.gartevo.services.content.item.SectionEntity;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AddCategoryAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private ArrayList<CategoryNode> mCategoryNodes;

	public AddCategoryAdapter(ArrayList<CategoryNode> categoryNodes) {
		mCategoryNodes = categoryNodes;
	}

	@Override
	public int getCount() {
		return mCategoryNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mCategoryNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = inflater
					.inflate(U.Resources.getLayoutId(parent.getContext(), "e_list_header"), parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.text_header);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		if (mCategoryNodes.get(position).isChecked()) {
			holder.text.setText(parent.getContext().getString(R.string.categories__your_topics));
		} else {
			holder.text.setText(parent.getContext().getString(R.string.categories__add_more_topics));
		}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Header id 1 is for checked nodes and 2 for unchecked ones. The sticky list draws a new
		// header wherever this id changes between neighbouring positions.
		return mCategoryNodes.get(position).isChecked() ? 1 : 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			holder = new ViewHolder();
			// The checked flag decides both the layout and which text view id is looked up in it.
			if (mCategoryNodes.get(position).isChecked()) {
				convertView = inflater.inflate(
						U.Resources.getLayoutId(parent.getContext(), "e_check_theme"),
						parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text_checked);
				holder.checked = true;
			} else {
				convertView = inflater
						.inflate(U.Resources.getLayoutId(parent.getContext(), "e_uncheck_theme"), parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text_unchecked);
				holder.checked = false;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled view built for the other state is dropped, and calling again with a null
			// convertView inflates the right layout. For example, a checked-layout view handed in
			// for an unchecked node is replaced.
			if (holder.checked != mCategoryNodes.get(position).isChecked()) {
				convertView = this.getView(position, null, parent);
				return convertView;
			}
		}
		// The cast throws if the node's object is not a SectionEntity.
		SectionEntity section = (SectionEntity) mCategoryNodes.get(position).getObject();
		holder.text.setText(section.getTitle());
		return convertView;
	}

	class HeaderViewHolder {
		TextView text;
	}

	class ViewHolder {
		TextView text;
		boolean checked;
	}

}
