/*
 * Base layout for a preview card that shows one ContentEntity, which may be regular content, an ad
 * or a sponsored item. It sorts the bound entity into view, ad, content, frame and text types, and
 * wires a pin toggle that reads and writes pin state through PinUtils. It sizes spacer children
 * from a side string, and the pass goes recursively into nested PreviewViews. Nested previews read
 * the side string and actual geometry from the outermost PreviewView above them. Call
 * setContentEntity after the children are inflated and before notifyDataSetChanged. Detaching from
 * the window clears the binding, and the shared Pool keeps detached views for reuse, keyed by
 * string.
 */
package com.gartevo.head.widget.preview;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.gartevo.core.L;
import com.gartevo.core.utils.CrashUtils;
import com.gartevo.head.R;
import com.gartevo.head.listener.OnSingleTapConfirmedListener;
import com.gartevo.pin.PinUtils;
import com.gartevo.services.content.item.ContentEntity;
import com.gartevo.services.content.item.PageEntity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses fill the layout in onDataSetChanged and may override the protected type getters.
 */
public class PreviewView extends RelativeLayout {
	public static final String TAG = "GarteVoL-PreviewView";

	public interface ActionsListener {
		void pinInit(final ContentEntity contentEntity, View pinButton);
	}

	/**
	 * COUNT is the number of real view types, 0 through 2, and leaves out NONE.
	 */
	public static interface ViewType {
		public int NONE = -1;
		public int CONTENT = 0;
		public int AD = 1;
		public int FEATURED = 2;

		public int COUNT = 3;
	}

	public static interface ContentType {
		/**
		 * Subtypes returned by getContentTextType.
		 */
		static interface Text {
			public int NONE = -1;
			public int STATUS = 0;
			public int TEXT = 1;
			public int IMAGE_AND_TEXT = 2;
			public int IMAGE_AND_TEXT_FULLSCREEN = 3;
		}

		public int NONE = -1;
		public int VIDEO = 0;
		public int TEXT = 1;
		public int IMAGE = 2;
	}

	public static interface AdType {
		public int NONE = -1;
		public int WEB = 0;
		public int NATIVE = 1;
		public int WEB_AND_NATIVE = 2;
	}

	/**
	 * Inherits every ContentType constant, which is why getFeaturedType can return getContentType
	 * directly.
	 */
	public static interface FeaturedType extends ContentType {

	}

	/**
	 * Int codes that getFrameType and getFrameTypeLandscape produce from the string frame names.
	 */
	public static interface FrameType {
		public int FULL_IMAGE_AND_TEXT = 1;
		public int HALF_IMAGE_AND_TEXT = 0;
		public int NONE = -1;
	}
	
	/**
	 * HALF_IMAGE_AND_TEXT_T is not matched by getFrameType, so that name yields FrameType.NONE.
	 */
	public interface FrameTypePortrait {
		String FULL_IMAGE_AND_TEXT = "full_image_and_text";
		String HALF_IMAGE_AND_TEXT = "half_image_and_text";
		String HALF_IMAGE_AND_TEXT_60 = "half_image_and_text_60";
		String HALF_IMAGE_AND_TEXT_70 = "half_image_and_text_70";
		String HALF_IMAGE_AND_TEXT_T = "half_image_and_text_t";
	}
	
	public interface FrameTypeLandscape {
		String FULL_IMAGE_AND_TEXT = "full_image_and_text";
		String HALF_IMAGE_AND_TEXT = "half_image_and_text";
	}

	/**
	 * For each key, the pool keeps a stack of soft references, so the GC may reclaim a pooled view
	 * before anyone obtains it again.
	 */
	public static class Pool {
		static public interface Recycled {
			public void onObtain();
			public void onRecycle();
		}

		HashMap<String, ArrayList<SoftReference<PreviewView>>> mReserve = new HashMap<String, ArrayList<SoftReference<PreviewView>>>();

		/**
		 * Returns null when the key has no live view left, and the caller must then create one.
		 */
		public PreviewView obtain(String key) {
			PreviewView view = takeFromReserve(key);
			if (view instanceof Recycled) {
				((Recycled) view).onObtain();
				L.d(TAG, "onObtain: " + view.getClass().getSimpleName());
			}
			return view;
		}

		PreviewView takeFromReserve(String key) {
			ArrayList<SoftReference<PreviewView>> reserve = mReserve.get(key);
			return reserve == null ? null : takeFromReserve(reserve);
		}

		// Pops from the end, skipping references already cleared by the GC
		PreviewView takeFromReserve(ArrayList<SoftReference<PreviewView>> reserve) {
			// Each cleared reference is removed as it is met. For example, [A, cleared, cleared]
			// pops both cleared entries, returns A and leaves the list empty.
			int index = reserve.size();
			if (index > 0) {
				index--;
				SoftReference<PreviewView> ref = reserve.get(index);
				reserve.remove(index);
				PreviewView view = ref.get();
				return view == null ? takeFromReserve(reserve) : view;
			} else {
				return null;
			}
		}

		/**
		 * The view is detached from its parent first, so the one handed back by obtain can be
		 * added to a layout again. A null view is still stored as a reference to null, and
		 * takeFromReserve discards it later.
		 */
		public void recycle(String key, PreviewView view) {
			if (view != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				if (parent != null) {
					parent.removeView(view);
				}
			}
			if (view instanceof Recycled) {
				((Recycled) view).onRecycle();
				L.d(TAG, "onRecycle: " + view.getClass().getSimpleName());
			}
			ArrayList<SoftReference<PreviewView>> reserve = mReserve.get(key); 
			if (reserve == null) {
				reserve = new ArrayList<SoftReference<PreviewView>>();
				mReserve.put(key, reserve);
			}
			// Entries are appended at the end, so obtain returns the most recently recycled view
			// first.
			reserve.add(new SoftReference<PreviewView>(view));
		}
	}

	/**
	 * Static values shared by every instance. Top and bottom can be set; left and right are fixed
	 * raw pixel values that dpToPx never converts.
	 */
	public static int TOP_SPACE_PADDING = 0;
	public static int BOTTOM_SPACE_PADDING = 0;
	private static int LEFT_SPACE_PADDING = 0;
	private static int RIGHT_SPACE_PADDING = 200;

	/**
	 * One pool for every PreviewView in the process.
	 */
	protected static Pool sPool = new Pool();

	View.OnClickListener onPinClickListener;
	View pinView;

	public static void setTopSpacePadding(int padding) {
		TOP_SPACE_PADDING = padding;
	}
	public static int getTopSpacePadding() {
		return TOP_SPACE_PADDING;
	}
	public static void setBottomSpacePadding(int padding) {
		BOTTOM_SPACE_PADDING = padding;
	}
	public static int getBottomSpacePadding() {
		return BOTTOM_SPACE_PADDING;
	}

	/**
	 * Holds words such as "top" or "left". Only the outermost PreviewView's value takes effect.
	 */
	protected String mTopLeftBottomRight = "";
	public void setTopLeftBottomRight(String topLeftBottomRight) {
		mTopLeftBottomRight = topLeftBottomRight;
	}
	public String getTopLeftBottomRight() {
		ViewParent parent = getParent();
		// Walks up while the parent is a PreviewView, so a nested preview ignores its own field.
		return parent instanceof PreviewView ? ((PreviewView) parent).getTopLeftBottomRight() : mTopLeftBottomRight;
	}

	private int mActualLeftMargin = 0;
	private int mActualTopMargin = 0;
	private int mActualWidth = 0;
	private int mActualHeight = 0;

	public ContentEntity mContentEntity = null;

	protected String mFrameType = null;
	protected String mFrameTypeLandscape = null;

	/**
	 * Cached pin state: set from PinUtils in setContentEntity and checkPins, and flipped by the
	 * click listener.
	 */
	boolean isPinned = false;


	public PreviewView(Context context) {
		super(context);
	}

	public PreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Without an entity the result is NONE and an ad gives AD. A non-ad with a non-empty sponsor
	 * name gives FEATURED; for example, sponsor "X" gives FEATURED, and a null adInfo gives
	 * CONTENT.
	 */
	protected int getViewType() {
		int type = ViewType.NONE;
		if (mContentEntity != null) {
			if (!mContentEntity.isAd()) {
				ContentEntity.ContentData.AdInfo adInfo = mContentEntity.getContent().getAdInfo();
				type = (adInfo == null || TextUtils.isEmpty(adInfo.getSponsorName())) ? ViewType.CONTENT : ViewType.FEATURED;
			} else if (mContentEntity.isAd()) {
				type = ViewType.AD;
			}
		}
		return type;
	}

	protected int getAdType() {
		int type = AdType.NONE;
		if (getViewType() == ViewType.AD) {
			ContentEntity.AdData adData = mContentEntity.getAd();
			String url = adData.getWebContentUrl();
			String img = adData.getImg();
			// Only null is checked, so empty strings count as present. A URL and an image give
			// WEB_AND_NATIVE, an image alone gives NATIVE, a URL alone gives WEB, and neither
			// gives NONE.
			type = url != null && img != null ? AdType.WEB_AND_NATIVE : img != null ? AdType.NATIVE : url != null ? AdType.WEB : type;
		}
		return type;
	}

	protected int getContentType() {
		int viewType = getViewType();
		return viewType == ViewType.CONTENT || viewType == ViewType.FEATURED ? ContentType.TEXT : ContentType.NONE; 
	}

	protected int getFeaturedType() {
		return getContentType();
	}

	protected int getFrameType() {
		int frameType = FrameType.NONE;
		int viewType = getViewType();
		// Ads and unset frame names give NONE. For example, "half_image_and_text_70" maps to
		// HALF_IMAGE_AND_TEXT, which is 0.
		if ((viewType == ViewType.CONTENT || viewType == ViewType.FEATURED) && mFrameType != null) {
			if (mFrameType.equals(FrameTypePortrait.FULL_IMAGE_AND_TEXT)) {
				frameType = FrameType.FULL_IMAGE_AND_TEXT;
			} else if (mFrameType.equals(FrameTypePortrait.HALF_IMAGE_AND_TEXT) || mFrameType.equals(FrameTypePortrait.HALF_IMAGE_AND_TEXT_60) || mFrameType.equals(FrameTypePortrait.HALF_IMAGE_AND_TEXT_70)) {
				frameType = FrameType.HALF_IMAGE_AND_TEXT;
			}
		}
		return frameType;
	}

	protected int getFrameTypeLandscape() {
		int frameType = FrameType.NONE;
		int viewType = getViewType();
		if ((viewType == ViewType.CONTENT || viewType == ViewType.FEATURED) && mFrameTypeLandscape != null) {
			if (mFrameTypeLandscape.equals(FrameTypeLandscape.FULL_IMAGE_AND_TEXT)) {
				frameType = FrameType.FULL_IMAGE_AND_TEXT;
			} else if (mFrameTypeLandscape.equals(FrameTypeLandscape.HALF_IMAGE_AND_TEXT) || mFrameTypeLandscape.equals(FrameTypePortrait.HALF_IMAGE_AND_TEXT_60) || mFrameTypeLandscape.equals(FrameTypePortrait.HALF_IMAGE_AND_TEXT_70)) {
				frameType = FrameType.HALF_IMAGE_AND_TEXT;
			}
		}
		return frameType;
	}

	protected int getContentTextType() {
		int viewType = getViewType();
		if (viewType == ViewType.CONTENT || viewType == ViewType.FEATURED) {
			String top_left_bottom_right = getTopLeftBottomRight();
			// A status item wins over the side string. Fullscreen needs the exact string "left top
			// right bottom " in that order with its trailing space, so "top left bottom right "
			// gives IMAGE_AND_TEXT.
			if (mContentEntity.getContent().isStatus()) {
				return ContentType.Text.STATUS;
			} else if (top_left_bottom_right != null && top_left_bottom_right.equals("left top right bottom ")) {
				return ContentType.Text.IMAGE_AND_TEXT_FULLSCREEN;
			} else {
				return ContentType.Text.IMAGE_AND_TEXT;
			}
		}
		return ContentType.Text.NONE;
	}

	protected int getFeaturedTextType() {
		return getContentTextType();
	}

	public void setContentEntity(ContentEntity contentEntity) {
		// A null argument is reported and the previous binding is kept.
		if (contentEntity == null) {
			CrashUtils.sendException("ContentEntity is null");
		} else {
			mContentEntity = contentEntity;
			// Searched within this view's subtree, so the pin button must already be inflated.
			pinView = findViewById(R.id.head__pin__preview);
			isPinned = PinUtils.isPinned(getContext(), mContentEntity.getContent().getId());
			if (pinView != null) {
				pinView.setSelected(isPinned);
				onPinClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the mContentEntity field at click time, not the entity passed in.
						// The pin view's selected state is not changed here.
						if (isPinned) {
							PinUtils.unpin(getContext(), mContentEntity);
						} else {
							PinUtils.pin(getContext(), mContentEntity);
						}
						isPinned = !isPinned;
					}
				};
				pinView.setOnClickListener(onPinClickListener);
			}
		}

	}

	/**
	 * Re-reads the pin state and leaves the view alone when no entity is bound.
	 */
	public void checkPins ( ) {
		View pinedView = findViewById(R.id.head__pin__preview);
		if (mContentEntity != null) {
			isPinned = PinUtils.isPinned(getContext(), mContentEntity.getContent().getId());
			if (pinedView != null) {
				pinedView.setSelected(isPinned);
			}
		}
	}

	public void changePinState ( ) {
		View pinedView = findViewById(R.id.head__pin__preview);
		if (pinedView != null) {
			// Runs onPinClickListener when setContentEntity has installed it.
			pinedView.performClick();
		}
	}

	/**
	 * Needs a bound entity and matches mContentEntity.getId(), not the content id. Each matching
	 * entry flips the selection, so a duplicated id flips it back.
	 */
	public void changePinState ( ArrayList<String> pinned ) {
		for (String s : pinned) {
			if (s.equals(mContentEntity.getId())) {
				View pinedView = findViewById(R.id.head__pin__preview);
				if (pinedView != null) {
					if (pinedView.isSelected()) {
						pinedView.setSelected(false);
					} else {
						pinedView.setSelected(true);
					}
				}
			}
		}
	}

	/**
	 * Stored raw and mapped only when getFrameType or getFrameTypeLandscape is called.
	 */
	public void setFrameType(String allTypes, String allTypesLandscape) {
		mFrameType = allTypes;
		mFrameTypeLandscape = allTypesLandscape;
	}

	public ContentEntity getContentEntity() {
		return mContentEntity;
	}

	public void setActualLeftMargin(int actualLeftMargin) {
		mActualLeftMargin = actualLeftMargin;
	}

	/**
	 * The geometry getters delegate up the PreviewView chain the same way getTopLeftBottomRight
	 * does.
	 */
	public int getActualLeftMargin() {
		ViewParent parent = getParent();
		return parent instanceof PreviewView ? ((PreviewView) parent).getActualLeftMargin() : mActualLeftMargin;
	}

	public void setActualTopMargin(int actualTopMargin) {
		mActualTopMargin = actualTopMargin;
	}

	public int getActualTopMargin() {
		ViewParent parent = getParent();
		return parent instanceof PreviewView ? ((PreviewView) parent).getActualTopMargin() : mActualTopMargin;
	}

	public void setActualWidth(int actualWidth) {
		mActualWidth = actualWidth;
	}

	public int getActualWidth() {
		ViewParent parent = getParent();
		return parent instanceof PreviewView ? ((PreviewView) parent).getActualWidth() : mActualWidth;
	}

	public void setActualHeight(int actualHeight) {
		mActualHeight = actualHeight;
	}

	public int getActualHeight() {
		ViewParent parent = getParent();
		return parent instanceof PreviewView ? ((PreviewView) parent).getActualHeight() : mActualHeight;
	}

	public void notifyDataSetChanged() {
		// Without a bound entity the change is reported and no refresh happens.
		if (mContentEntity == null) {
			CrashUtils.sendException("notifyDataSetChanged: mContentEntity is null");
		} else {
			onPreDataSetChanged();
		}
	}

	private void onPreDataSetChanged() {
		onDataSetChanged();

		// Runs after the subclass hook. Sides are matched by contains, so "left top" sets the top
		// spacer to TOP_SPACE_PADDING, left to LEFT_SPACE_PADDING (0), and bottom and right to 0.
		// A null string skips all spacer and visibility changes.
		String topLeftBottomRight = getTopLeftBottomRight();
		if (topLeftBottomRight != null) {
			toggleHeight(R.id.top, TOP_SPACE_PADDING, topLeftBottomRight.contains("top"));
			toggleHeight(R.id.bottom, BOTTOM_SPACE_PADDING, topLeftBottomRight.contains("bottom"));
			toggleWidth(R.id.left, LEFT_SPACE_PADDING, topLeftBottomRight.contains("left"));
			toggleWidth(R.id.right, RIGHT_SPACE_PADDING, topLeftBottomRight.contains("right"));
			
			toggleGoneOn(topLeftBottomRight);
		}

	}

	/**
	 * Empty here, so subclasses fill it in.
	 */
	public void onDataSetChanged() {

	};

	private void toggleHeight(int id, int padding, boolean toggle) {

		boolean isChanged = false;

		// A matched spacer is not descended into. Other nested PreviewViews are searched
		// recursively, and each requests layout only for its own changed children.
		for (int i = 0, c = getChildCount(); i < c; i++) {
			View child = getChildAt(i);
			if (child.getId() == id) {
				// Assumes the matched child already has LayoutParams.
				child.getLayoutParams().height = toggle ? padding : 0;
				isChanged = true;
			} else if (child instanceof PreviewView) {
				((PreviewView) child).toggleHeight(id, padding, toggle);
			}
		}

		if (isChanged) {
			requestLayout();
		}

	}

	private void toggleWidth(int id, int padding, boolean toggle) {

		boolean isChanged = false;

		for (int i = 0, c = getChildCount(); i < c; i++) {
			View child = getChildAt(i);
			if (child.getId() == id) {
				child.getLayoutParams().width = toggle ? padding : 0;
				isChanged = true;
			} else if (child instanceof PreviewView) {
				((PreviewView) child).toggleWidth(id, padding, toggle);
			}
		}

		if (isChanged) {
			requestLayout();
		}

	}

	// Children tagged "gone_on_<side>" are hidden when that side is present
	private void toggleGoneOn(String topLeftBottomRight) {
		for (int i = 0, c = getChildCount(); i < c; i++) {
			View child = getChildAt(i);
			// A child with a String tag is not descended into, even when it is a PreviewView. Tags
			// other than the four gone_on_ ones leave visibility as it is.
			if (child.getTag() instanceof String) {
				String tag = (String) child.getTag();
				String s = null;
				s = tag.equals("gone_on_top") ? "top" : tag.equals("gone_on_bottom") ? "bottom" : tag.equals("gone_on_left") ? "left" : tag.equals("gone_on_right") ? "right" : null;
				if (s != null) {
					int v = topLeftBottomRight.contains(s) ? View.GONE : View.VISIBLE;
					child.setVisibility(v);
				}
			} else if (child instanceof PreviewView) {
				((PreviewView) child).toggleGoneOn(topLeftBottomRight);
			}
		}
	}
	
	/**
	 * Exists only between attach and detach, so touches outside that window are not turned into
	 * taps.
	 */
	GestureDetector mTapGestureListener = null;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Returns false for both gestures when no listener is set.
		mTapGestureListener = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return mOnSingleTapConfirmedListener != null ? mOnSingleTapConfirmedListener.onSingleTapConfirmed(PreviewView.this, e) : false;
			}
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return mOnSingleTapConfirmedListener != null ? mOnSingleTapConfirmedListener.onDoubleTapConfirmed(PreviewView.this, e) : false;
			}
	    });

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// mFrameType, mFrameTypeLandscape and isPinned are kept. The others return to their
		// initial values, and the pool stack may hand the view out again later.
		mContentEntity = null;
		mTopLeftBottomRight = "";
		mActualLeftMargin = 0;
		mActualTopMargin = 0;
		mActualWidth = 0;
		mActualHeight = 0;
		mTapGestureListener = null;
		mOnSingleTapConfirmedListener = null;
		onPinClickListener = null;
		pinView = null;
	}
	
	OnSingleTapConfirmedListener mOnSingleTapConfirmedListener = null;
	public void setOnSingleTapConfirmedListener(OnSingleTapConfirmedListener onSingleTapConfirmedListener) {
		mOnSingleTapConfirmedListener = onSingleTapConfirmedListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mTapGestureListener != null) {
			// The detector's result is ignored, and the return value comes from RelativeLayout's
			// own handling.
			mTapGestureListener.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		L.d(TAG, "finalize: " + getClass().getSimpleName());
	}
	
	public void checkType(PageEntity.Frame frame) {
		final int orientation = getResources().getConfiguration().orientation;
		// Any orientation other than portrait, including undefined, uses the landscape borders.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setPaddings(frame.borders);
		} else {
			setPaddings(frame.bordersLand);
		}
	}
	
	private void setPaddings(PageEntity.Frame.Border[] arr) {
		// A null array leaves the current padding alone. Any side not listed becomes 0, and a
		// later entry for the same side overrides an earlier one.
		if (arr != null) {
			int top = 0, left = 0, right = 0, bottom = 0;
			for (PageEntity.Frame.Border frame : arr) {
				try {
					switch (frame.type) {
					case "top": top = dpToPx(Integer.parseInt(frame.size)); break;
					case "left": left = dpToPx(Integer.parseInt(frame.size)); break;
					case "right": right = dpToPx(Integer.parseInt(frame.size)); break;
					case "bottom": bottom = dpToPx(Integer.parseInt(frame.size)); break;
					default: break;
					}
				} catch (NumberFormatException e) {
					L.e("Frame border size exception");
				}
			}
			setPadding(left, top, right, bottom);
		}
	}
	
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
		// Scales by physical horizontal dpi over 160, not by the display density. For example, an
		// xdpi of 320 turns 8 dp into 16 px.
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));       
		return px;
	}
}
