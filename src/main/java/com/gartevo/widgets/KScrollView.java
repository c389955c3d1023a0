/*
 * A ScrollView that reports its scroll position and touch phases to registered
 * ObservableScrollViewCallbacks, and tracks the last scroll direction. It saves both scroll values
 * across instance-state save and restore. None of this tracking runs until addScrollViewCallback
 * has been called at least once. While the content is at the top and the finger moves down, a move
 * event is offered to the parent, or to mTouchInterceptionViewGroup if that is set. If that view
 * intercepts, the gesture is restarted there as a new ACTION_DOWN.
 */
package com.gartevo.widgets;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;

public class KScrollView extends ScrollView implements ActionBarLayout.Scrollable
{
	public enum ScrollState
	{
		STOP, UP, DOWN
	}

	/**
	 * Both ints are written and read in the same order, prevScrollY then scrollY, and that order
	 * must match.
	 */
	static class SavedState extends BaseSavedState
	{
		int prevScrollY;
		int scrollY;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			prevScrollY = in.readInt();
			scrollY = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(prevScrollY);
			out.writeInt(scrollY);
		}

		public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	public interface OnScrollChangedListener
	{
		void onScrollChanged(int top);
	}

	/**
	 * Stays null until addScrollViewCallback runs. Every tracking path checks it first.
	 */
	private ArrayList<ActionBarLayout.ObservableScrollViewCallbacks> mCallbacks;
	private ScrollState mScrollState;
	private boolean mFirstScroll;
	private boolean mDragging;
	private boolean mIntercepted;
	private MotionEvent mPrevMoveEvent;
	private ViewGroup mTouchInterceptionViewGroup;

	private int mPrevScrollY;
	private int mScrollY;

	public KScrollView(Context context) {
		super(context);
	}

	public KScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state)
	{
		SavedState savedState = (SavedState) state;
		mPrevScrollY = savedState.prevScrollY;
		mScrollY = savedState.scrollY;
		super.onRestoreInstanceState(savedState.getSuperState());
	}

	@Override
	public Parcelable onSaveInstanceState()
	{
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.prevScrollY = mPrevScrollY;
		ss.scrollY = mScrollY;
		return ss;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		// With no callbacks, mScrollY and mPrevScrollY are not updated either, so
		// getCurrentScrollY keeps its old value.
		if (mCallbacks == null)
			return;
		mScrollY = t;
		for (ActionBarLayout.ObservableScrollViewCallbacks c : mCallbacks)
			c.onScrollChanged(t, mFirstScroll, mDragging);

		// Only the first scroll change after an ACTION_DOWN is reported with firstScroll true.
		if (mFirstScroll)
		{
			mFirstScroll = false;
		}

		// A growing offset gives UP and a shrinking one gives DOWN. An equal offset keeps the
		// previous state, which stays null until the first real change.
		if (mPrevScrollY < t)
		{
			mScrollState = ScrollState.UP;
		}
		else if (t < mPrevScrollY)
		{
			mScrollState = ScrollState.DOWN;
		}
		mPrevScrollY = t;
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mCallbacks != null)
		{
			switch (ev.getActionMasked())
			{
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				break;
			// ACTION_DOWN is caught in the intercept pass, so callbacks hear it even when a child
			// ends up handling the touch.
			case MotionEvent.ACTION_DOWN:
				mDragging = true;
				mFirstScroll = true;
				for (ActionBarLayout.ObservableScrollViewCallbacks c : mCallbacks)
				{
					c.onDownMotionEvent();
				}
				break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mCallbacks != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIntercepted = false;
				mDragging = false;
				for (ActionBarLayout.ObservableScrollViewCallbacks c : mCallbacks) {
					c.onUpOrCancelMotionEvent(mScrollState);
				}
				break;
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				// On the first move there is no earlier event, so it is compared with itself and
				// diffY is 0. Later moves compare against an obtainNoHistory copy, because the
				// framework may recycle the original event object.
				if (mPrevMoveEvent == null) {
					mPrevMoveEvent = ev;
				}
				float diffY = ev.getY() - mPrevMoveEvent.getY();
				mPrevMoveEvent = MotionEvent.obtainNoHistory(ev);
				// True when the content is at the top and the finger is not moving up. For
				// example, scrollY 0 with a 5px downward move gives 0 - 5 = -5. After the parent
				// has intercepted once, later moves return false until ACTION_UP or ACTION_CANCEL
				// clears mIntercepted.
				if (getCurrentScrollY() - diffY <= 0) {
					if (mIntercepted) {
						return false;
					}
					ViewGroup parent;
					if (mTouchInterceptionViewGroup == null) {
						parent = (ViewGroup) getParent();
					} else {
						parent = mTouchInterceptionViewGroup;
					}
					float offsetX = 0;
					float offsetY = 0;
					// Adds each view's position minus its scroll offset up to the parent, turning
					// this view's touch coordinates into the parent's.
					for (View v = this; v != null && v != parent; v = (View) v
							.getParent()) {
						offsetX += v.getLeft() - v.getScrollX();
						offsetY += v.getTop() - v.getScrollY();
					}
					final MotionEvent event = MotionEvent.obtainNoHistory(ev);
					event.offsetLocation(offsetX, offsetY);
					if (parent.onInterceptTouchEvent(event)) {
						mIntercepted = true;

						// The copy is turned into ACTION_DOWN and dispatched later through post,
						// so the parent starts a fresh gesture outside this event's dispatch.
						event.setAction(MotionEvent.ACTION_DOWN);
						final ViewGroup finalParent = parent;
						post(new Runnable() {
							@Override
							public void run() {
								finalParent.dispatchTouchEvent(event);
							}
						});
						return false;
					}
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void addScrollViewCallback(ActionBarLayout.ObservableScrollViewCallbacks callback) {
		// The list is created even when callback is null, so a null call still turns on the
		// tracking with an empty list.
		if (mCallbacks == null) {
			mCallbacks = new ArrayList<ActionBarLayout.ObservableScrollViewCallbacks>();
		}

		if (callback != null) {
			mCallbacks.add(callback);
		}
	}

	@Override
	public int getCurrentScrollY() {
		return mScrollY;
	}
}
