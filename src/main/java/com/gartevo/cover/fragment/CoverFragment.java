/*
 * Shows up to three paired cover and info flippers that page through one content cursor. Each pair
 * is tinted by one entry of a randomly chosen color set. onCreateView collects the flippers, loads
 * the three color sets and binds any cursor given through newInstance or setCursor, and
 * refreshCovers rebinds later cursors. Only the first flipper carries the change listener, so its
 * auto-advance steps every other flipper forward and picks new colors. A tap on any flipper moves
 * the parent fragment's ViewPager to the first non-ad page from index 1.
 */
package com.gartevo.cover.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gartevo.common.utils.AdUtils;
import com.gartevo.core.fragment.CoreFragment;
import com.gartevo.cover.R;
import com.gartevo.cover.widget.CoverAdapterViewFlipper;
import com.gartevo.services.db.gartevo.controller.ContentController;

import java.util.ArrayList;
import java.util.Random;

import unnamed.ContentCursorAdapter;

public class CoverFragment extends CoreFragment {

	/**
	 * Cursor handed in before the view exists; onCreateView binds it only if it is set.
	 */
	ContentController.ContentCursor mCoverCursor = null;
	private CoverAdapterViewFlipper.OnChangeListener mOnChangeListener = new CoverAdapterViewFlipper.OnChangeListener() {
		@Override
		public void changeShadow() {
			// This runs from the first flipper's showNext before that flipper advances, so it is
			// skipped here. All other cover flippers and the info flippers are stepped once to
			// stay in step with it. colorSet[i] needs each color array to hold an entry for every
			// flipper slot.
			CoverAdapterViewFlipper f = mFlippers.get(0);
			// nextInt(3) returns 0, 1 or 2, one index for each of the three sets loaded in
			// onCreateView.
			mLastColorSet = mRand.nextInt(3);
			String[] colorSet = mColorSets.get(mLastColorSet);
			for (int i = 0; i < mFlippers.size(); i++) {
				CoverAdapterViewFlipper flipper = mFlippers.get(i);
				CoverAdapterViewFlipper infoFlipper = mInfoFlippers.get(i);
				if (flipper != null) {
					ContentCursorAdapter adapter = (ContentCursorAdapter) flipper
							.getAdapter();
					if (adapter != null) {
						adapter.setHighlightColor(colorSet[i]);
					}
					if (flipper != f) {
						flipper.showNext();
					}
				}
				if (infoFlipper != null) {
					ContentCursorAdapter adapter = (ContentCursorAdapter) infoFlipper
							.getAdapter();
					if (adapter != null) {
						adapter.setHighlightColor(colorSet[i]);
					}
					if (infoFlipper != f) {
						infoFlipper.showNext();
					}
				}
			}
		}
	};
	private ArrayList<CoverAdapterViewFlipper> mFlippers = null;
	private ArrayList<CoverAdapterViewFlipper> mInfoFlippers = null;
	private ArrayList<String[]> mColorSets = null;
	int mLastColorSet = 0;
	private Random mRand = new Random();

	public static CoverFragment newInstance(ContentController.ContentCursor p) {
		CoverFragment fragment = new CoverFragment();
		fragment.setCursor(p);
		return fragment;
	}

	@Override
	public String getLayoutName() {
		return "f_cover_classic";
	}

	@Override
	protected void onCreateView(View fragmentView, LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		Log.d("oncreateview", this.toString());
		mFlippers = new ArrayList<CoverAdapterViewFlipper>();
		int[] flipperIds = { R.id.cover_flipper_1, R.id.cover_flipper_2, R.id.cover_flipper_3, };
		mInfoFlippers = new ArrayList<CoverAdapterViewFlipper>();
		int[] infoFlipperIds = { R.id.cover_flipper_1__info, R.id.cover_flipper_2__info, R.id.cover_flipper_3__info, };
		// The flippers are counted before any is set up because each one needs the total before
		// its adapter is created. For example, if only cover_flipper_1 and cover_flipper_2 are in
		// the layout, both get a count of 2.
		int flipperCount = 0;
		for (int i : flipperIds) {
			CoverAdapterViewFlipper f = (CoverAdapterViewFlipper) fragmentView
					.findViewById(i);
			if (f != null) {
				flipperCount++;
			}
		}
		for (int i = 0; i < flipperIds.length; i++) {
			int id = flipperIds[i];
			int infoId = infoFlipperIds[i];
			CoverAdapterViewFlipper flipper = (CoverAdapterViewFlipper) fragmentView
					.findViewById(id);
			CoverAdapterViewFlipper infoFlipper = (CoverAdapterViewFlipper) fragmentView
					.findViewById(infoId);
			if (flipper != null) {
				mFlippers.add(flipper);
				flipper.setIndexAndTouchListener(mOnTouchListener, flipperCount,
						i);
			} else {
				// A null placeholder keeps list position i equal to the flipper's index.
				// changeShadow relies on this to pick colorSet[i] and to pair cover and info
				// flippers.
				mFlippers.add(null);
			}
			if (infoFlipper != null) {
				mInfoFlippers.add(infoFlipper);
				infoFlipper.setIndexAndTouchListener(mOnTouchListener, flipperCount,
						i);
			} else {
				mInfoFlippers.add(null);
			}

		}
		// The order matters because mLastColorSet is an index into this list.
		mColorSets = new ArrayList<String[]>();
		mColorSets.add(getResources().getStringArray(R.array.cover_colors_1));
		mColorSets.add(getResources().getStringArray(R.array.cover_colors_2));
		mColorSets.add(getResources().getStringArray(R.array.cover_colors_3));

		if (mCoverCursor != null) {
			refreshCovers(mCoverCursor, 0);
		}
		// Only the first flipper gets the listener; the others advance from changeShadow rather
		// than on their own.
		mFlippers.get(0).setOnChangeListener(mOnChangeListener);

		fragmentView.setTag("view0");
	}

	public void refreshCovers(ContentController.ContentCursor p, int page) {
		// Does nothing before the views exist or when the cursor has no rows. The page argument
		// only takes effect for flippers bound for the first time.
		if (mFlippers != null && p.getContentCursor().getCount() > 0) {
			mLastColorSet = mRand.nextInt(3);
			CoverAdapterViewFlipper f = mFlippers.get(0);
			// Flipping stops while adapters swap cursors, so no advance fires mid-rebind, and it
			// restarts afterwards.
			f.stopFlipping();
			for (CoverAdapterViewFlipper flipper : mFlippers) {
				if (flipper != null) {
					flipper.bindCursor(p, page, mColorSets.get(mLastColorSet));
				}
			}
			for (CoverAdapterViewFlipper flipper : mInfoFlippers) {
				if (flipper != null) {
					flipper.bindCursor(p, page, mColorSets.get(mLastColorSet));
				}
			}
			f.startFlipping();
		}
	}

	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		private float mPointX;
		private float mPointY;
		// Allowed movement, in pixels, between down and up for the gesture to count as a tap.
		private int mTolerance = 50;

		@Override
		public boolean onTouch(android.view.View v, MotionEvent event) {
			switch (event.getAction()) {
			case android.view.MotionEvent.ACTION_DOWN: {
				mPointX = event.getX();
				mPointY = event.getY();
				break;
			}
			case android.view.MotionEvent.ACTION_UP: {
				// The bounds are strict on both axes. Down at (100, 200) and up at (140, 230)
				// differ by 40 and 30, both under 50, so it is a tap; a move of exactly 50 is not.
				boolean sameX = mPointX + mTolerance > event.getX()
						&& mPointX - mTolerance < event.getX();
				boolean sameY = mPointY + mTolerance > event.getY()
						&& mPointY - mTolerance < event.getY();
				if (sameX && sameY) {
					Fragment parent = CoverFragment.this.getParentFragment();
					if (parent != null) {
						View parentView = parent.getView();
						if (parentView != null) {
							ViewPager pager = (ViewPager) parentView
									.findViewById(R.id.pager);
							// Starts at page 1 and steps past each position AdUtils.Head reports
							// as an ad, so the pager lands on the first content page.
							int newPage = 1;
							while (AdUtils.Head.posIsAd(newPage)) {
								newPage++;
							}
							pager.setCurrentItem(newPage, true);
						}
					}
				}
			}
			}
			// Always consumes the event, so the flipper gets no other touch handling.
			return true;
		}
	};

	@Override
	public void onDestroy() {
		mOnTouchListener = null;
		mOnChangeListener = null;
		mRand = null;
		// Each flipper is stopped and released, dropping its listeners and adapter, before the
		// list is cleared.
		if (mFlippers != null) {
			for (CoverAdapterViewFlipper flipper : mFlippers) {
				if (flipper != null) {
					flipper.stopFlipping();
					flipper.release();
				}
			}
			mFlippers.clear();
		}
		mFlippers = null;
		if (mInfoFlippers != null) {
			for (CoverAdapterViewFlipper flipper : mInfoFlippers) {
				if (flipper != null) {
					flipper.stopFlipping();
					flipper.release();
				}
			}
			mInfoFlippers.clear();
		}
		mInfoFlippers = null;
		Log.d("ondetroy", this.toString());
		super.onDestroy();
	}

	public int getCurrentPage() {
		// Returns 0 before onCreateView or after onDestroy, when the list is null.
		return mFlippers != null ? mFlippers.get(0).getDisplayedChild() : 0;
	}

	public void setCursor(ContentController.ContentCursor mCursor) {
		this.mCoverCursor = mCursor;
	}
}
