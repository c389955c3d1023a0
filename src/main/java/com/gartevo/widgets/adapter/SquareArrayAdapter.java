/*
 * Lays a flat array of items out as rows of mItemsInRow cells. Each list row is a
 * SquareFrameLayout holding a horizontal LinearLayout of equal-weight FrameLayout cells, and the
 * subclass's abstract getView fills each cell. The row's position is kept in a Holder tagged on
 * the row root, and the column index is tagged on each cell frame. The shared click listener
 * combines the two to recover the flat item index. It then dispatches to the set listener, else to
 * a Context that implements OnItemClickListener, else to the onItemClick hook.
 */
package com.gartevo.widgets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class SquareArrayAdapter<T> extends BaseAdapter {
		
	private T[] mItems;
	/**
	 * Cells per row; it also becomes SquareFrameLayout.itemsInRow, whose onMeasure uses it as an
	 * integer divisor, so zero would throw ArithmeticException there.
	 */
	private int mItemsInRow;
	private OnItemClickListener mOnItemClickListener;
	
	public interface OnItemClickListener {
		public void onItemClick(View view, int position, Object object);
	}
	
	private View.OnClickListener mOnChildClickListener =  			
			new View.OnClickListener() {				
				@Override
				public void onClick(View view) {	
					// The row comes from the Holder on the nearest SquareFrameLayout ancestor, and
					// the column from the tag on the clicked view's parent cell; for example, with
					// 3 per row, row 2 and column 1 give index 7.
					int position = ((Holder) findRoot(view).getTag()).position;					
					int column = (Integer) ((View) view.getParent()).getTag();
					int index = position * mItemsInRow + column;
					Context context = view.getContext();
					// An explicit listener wins over a Context that implements the interface, and
					// the overridable hook is used only when neither exists.
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(view, index, mItems[index]);
					} else if (context instanceof OnItemClickListener) {
						((OnItemClickListener) context).onItemClick(view, index, mItems[index]);
					} else {
						onItemClick(view, index, mItems[index]);
					}
				}
			};

	/**
	 * No-op by default; subclasses override it to handle clicks without registering a listener.
	 */
	protected void onItemClick(View view, int position, T object) {  
		
	}
	
	
	/**
	 * Defaults to two items per row.
	 */
	public SquareArrayAdapter(T[] objects) {
		this(objects, 2);
	}
	
	public SquareArrayAdapter(T[] objects, int itemsInRow) {		
		mItems = objects;
		mItemsInRow = itemsInRow;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public int getItemsInRow() {
		return mItemsInRow;
	}

	@Override
	public int getCount() {
		// Returns the number of rows, not items: 5 items at 2 per row give ceil(2.5) = 3 rows, and
		// the last row has one visible cell.
		return (int)Math.ceil((double)mItems.length / mItemsInRow);
	}

	@Override
	public long getItemId(int position) {
		return -1;
	}		

	@Override
	public T getItem(int position) {
		return mItems[position];
	}
	
	public T[] getItems() {
		return mItems;
	}
	
	/**
	 * Walks up the parent chain until it reaches a SquareFrameLayout, returning null if the chain
	 * ends first.
	 */
	private static View findRoot(View view) {
		View root = (View) view.getParent();
		if (root == null) {
			root = null;
		} else if (!(root instanceof SquareFrameLayout)) {
			root = findRoot(root);
		}
		return root;
	}
	
	/**
	 * Caches the row layout; position is overwritten on every bind so that a recycled row reports
	 * its current row to the click handler.
	 */
	static class Holder {
		LinearLayout row;
		int position;

		private Holder() {}
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View root;
		Holder holder;
		// A fresh row gets one weighted cell per column, each with width 0 and weight 1, so all
		// columns share the width equally.
		if (convertView == null) {
			Context context = parent.getContext();
			SquareFrameLayout container = new SquareFrameLayout(context);
			root = container;

			// layout for view
			// children have no ids - their column is found by tag
			
			LinearLayout linearLayout = new LinearLayout(context);
			for (int i = 0; i < mItemsInRow; i++) {
				linearLayout.addView(new FrameLayout(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}			
			container.itemsInRow = mItemsInRow;			
			container.addView(linearLayout);
			
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
						
			holder = new Holder();
			holder.row = linearLayout;
			
			// save as tag
			root.setTag(holder);
		} else {
			root = convertView;
			holder = (Holder) root.getTag();
		}
		// This must be reassigned even for recycled rows, otherwise clicks would resolve to the
		// row the view was first built for.
		holder.position = position;
		LinearLayout layout = holder.row;
		
		LayoutInflater inflater = 
				(LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// view constructing
		int start = position * mItemsInRow;
		int length = mItems.length;
		// Cells past the end of the array become INVISIBLE rather than GONE, so they still take
		// their share of width and the remaining cells keep the same size.
		for (int index = 0; index < mItemsInRow; index++) {
			FrameLayout frame = (FrameLayout) layout.getChildAt(index);
			int i = start + index;
			if (length > i) {
				frame.setVisibility(View.VISIBLE);
				View view = frame.getChildAt(0);
				// On first fill, the click listener and the column tag are attached; the tag is
				// set only here and the click handler depends on it.
				if (view == null) {
					// view is missing
					view = getView(inflater, i, null, frame);
					view.setOnClickListener(mOnChildClickListener);
					frame.setTag(index);
					frame.addView(view);
					root.requestLayout();
				} else {
					// view exists - show it and rebind
					frame.setVisibility(View.VISIBLE);
					// The existing child is passed as convertView and the returned view is not
					// added, so a subclass must rebind that view in place.
					view = getView(inflater, i, view, frame);
				}
			} else {
				frame.setVisibility(View.INVISIBLE);
			}
		}
		return root;
	}

	/**
	 * Here position is the flat item index and parent is the cell frame.
	 */
	protected abstract View getView(LayoutInflater inflater, int position, View convertView, ViewGroup parent);

	static class SquareFrameLayout extends FrameLayout {

		public int itemsInRow = 1;
		public SquareFrameLayout(Context context) {
			super(context);
		}

		/**
		 * The height spec is the width divided by items per row, with the width's mode: 600px wide
		 * at 3 per row gives a 200px-tall row.
		 */
		@Override
		protected void onMeasure(int wSpec, int hSpec) {
			int w = View.MeasureSpec.getSize(wSpec);
			int mode = View.MeasureSpec.getMode(wSpec);
			super.onMeasure(wSpec, View.MeasureSpec.makeMeasureSpec(w/itemsInRow, mode));
		}
	}
}
