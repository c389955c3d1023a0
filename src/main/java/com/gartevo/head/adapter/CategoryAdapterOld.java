/*
 * An ArrayAdapter of SectionEntity items that inflates its own row layout and shows each section's
 * title. It attaches one shared touch listener to each row's tick view. The listener is set only
 * when a row is first inflated, and recycled rows keep the one they already have.
 */
package com.gartevo.head.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gartevo.core.utils.ResourcesUtils;
import com.gartevo.head.R;
import com.gartevo.services.content.item.SectionEntity;

public class CategoryAdapterOld extends ArrayAdapter<SectionEntity> {

	private View.OnTouchListener mOnTouchListener;

	public CategoryAdapterOld(Context context,
			View.OnTouchListener onTouchListener) {
		super(context, 0);
		mOnTouchListener = onTouchListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(
					ResourcesUtils.getLayoutId(parent.getContext(), "e_category"),
					parent, false);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.tick = convertView.findViewById(R.id.tick);
			if (holder.tick != null) {
				// Rows whose layout has no tick view get no listener.
				holder.tick.setOnTouchListener(mOnTouchListener);
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		SectionEntity section = this.getItem(position);
		// Skipped for null items or for a layout without a title view.
		if (section != null && holder.title != null) {
			holder.title.setText(section.getTitle());
		}

		return convertView;
	}

	static class Holder {
		private TextView title;
		private View tick;
	}

	private LayoutInflater getLayoutInflater() {
		return (LayoutInflater) this.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

}
