/*
 * An AdapterViewFlipper whose item layout and in/out animators come from XML attributes, and which
 * reports each forward step to an optional listener before advancing. bindCursor creates a
 * ContentCursorAdapter on the first call and only swaps the cursor after that.
 * setIndexAndTouchListener must therefore run before the first bind for the index and count to
 * reach the adapter.
 */
package com.gartevo.cover.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterViewFlipper;

import com.gartevo.core.U;
import com.gartevo.cover.R;
import com.gartevo.services.db.gartevo.controller.ContentController;

import unnamed.ContentCursorAdapter;

public class CoverAdapterViewFlipper extends AdapterViewFlipper {

	private String layoutName;
	private int flipperCount = 0;
	private int index = 0;
	OnChangeListener changeListener = null;

	public CoverAdapterViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CoverAdapterViewFlipper);
		try {
			layoutName = typedArray
					.getString(R.styleable.CoverAdapterViewFlipper_flipper_layout);
			// The animator attributes hold resource names, which are resolved here to ids of type
			// "animator".
			int in = U.Resources.getResourceId(context, "animator",
					typedArray
							.getString(R.styleable.CoverAdapterViewFlipper_animator_in));
			setInAnimation(context, in);
			int out = U.Resources.getResourceId(context, "animator",
					typedArray
							.getString(R.styleable.CoverAdapterViewFlipper_animator_out));
			setOutAnimation(context, out);
		} finally {
			// Recycled in finally so the TypedArray is returned even if a lookup throws.
			typedArray.recycle();
		}
	}

	public CoverAdapterViewFlipper(Context context) {
		super(context);
	}

	public void setIndexAndTouchListener(View.OnTouchListener l, int flipperCount, int index) {
		this.flipperCount = flipperCount;
		this.index = index;
		setOnTouchListener(l);
	}

	public void bindCursor(ContentController.ContentCursor p, int startPage, String[] s) {
		ContentCursorAdapter adapter = (ContentCursorAdapter) getAdapter();
		// Later calls keep the existing adapter, so startPage and s are ignored after the first
		// bind. s[index] gives this flipper its own color from the set.
		if (adapter == null) {
			setAdapter(new ContentCursorAdapter(getContext(), p,	0, this.layoutName, this.flipperCount, index, s[index]));
			setDisplayedChild(startPage);
		} else {
			adapter.changeCursor(p.getContentCursor());
		}
	};

	public interface OnChangeListener {
		public void changeShadow();
	}

	public void setOnChangeListener(OnChangeListener o) {
		changeListener = o;
	}

	@Override
	public void showNext() {
		// The listener runs before the displayed child changes.
		if (changeListener != null) {
			changeListener.changeShadow();
		}
		super.showNext();
	};

	public void release() {
		// Drops the listeners and the adapter so the view no longer refers to the fragment's
		// listener objects.
		changeListener = null;
		setOnTouchListener(null);
		setAdapter(null);
	}

}
