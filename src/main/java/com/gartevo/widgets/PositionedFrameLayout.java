package com.gartevo.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Frame layout that places each child at a proportional point of the free space, set by xp/yp or
 * derived from layout_gravity.
 */
public class PositionedFrameLayout extends FrameLayout {
	/**
	 * One shared point is reused for every child, so layout must stay on the UI thread.
	 */
	static volatile PointF mCachePoint = new PointF();
	static float DEFAULT_XP = 0f;
	static float DEFAULT_YP = 0f;

	public PositionedFrameLayout(Context context) {
		super(context);
	}

	public PositionedFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PositionedFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, DEFAULT_XP, DEFAULT_YP);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	public boolean shouldDelayChildPressedState() {
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			final int cellWidth = child.getMeasuredWidth();
			final int cellHeight = child.getMeasuredHeight();
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();

			// Only the measured size is used; child margins are not applied here.
			reposition(r - l, b - t, cellWidth, cellHeight, lp.xp, lp.yp, mCachePoint);

			final int parentLeft = (int) mCachePoint.x;
			final int parentTop = (int) mCachePoint.y;

			child.layout(parentLeft, parentTop, parentLeft + cellWidth, parentTop
					+ cellHeight);
		}
	}

	/**
	 * Gravity maps to 0 for left or top, 0.5 for centre and 1 for right or bottom; anything else
	 * falls back to the defaults.
	 */
	protected static PointF parseGravity(int g) {
		return parseGravity(g, new PointF());
	}

	private static PointF parseGravity(int g, PointF result) {
		final int horizontalGravity = g & Gravity.HORIZONTAL_GRAVITY_MASK;
		switch (horizontalGravity) {
		case Gravity.LEFT:
			result.x = 0.0f;
			break;
		case Gravity.CENTER_HORIZONTAL:
			result.x = 0.5f;
			break;
		case Gravity.RIGHT:
			result.x = 1.0f;
			break;
		default:
			result.x = DEFAULT_XP;
			break;
		}

		final int verticalGravity = g & Gravity.VERTICAL_GRAVITY_MASK;
		switch (verticalGravity) {
		case Gravity.TOP:
			result.y = 0.0f;
			break;
		case Gravity.CENTER_VERTICAL:
			result.y = 0.5f;
			break;
		case Gravity.BOTTOM:
			result.y = 1.0f;
			break;
		default:
			result.y = DEFAULT_YP;
			break;
		}
		return result;
	}

	/**
	 * Reposition object.
	 * 
	 * @param parentRect
	 *            The bounds of the parent object
	 * @param childRect
	 *            The bounds of the child object
	 * @param xp
	 *            The proportional point to put the childRect on the parentRect.
	 * @param yp
	 *            The proportional point to put the childRect on the parentRect.
	 * @return The point indicating the new starting origin.
	 */
	protected static PointF reposition(RectF parentRect, RectF childRect,
			float xp, float yp) {
		return reposition(parentRect.width(), parentRect.height(),
				childRect.width(), childRect.height(), xp, yp, new PointF());
	}

	/**
	 * Reposition object.
	 * 
	 * @param w
	 *            The width of the parent.
	 * @param h
	 *            The height of the parent.
	 * @param cw
	 *            The width of the object.
	 * @param ch
	 *            The height of the object.
	 * @param xp
	 *            The horizontal proportion, clamped to 0..1, of the free space left of the object.
	 * @param yp
	 *            The vertical proportion, clamped to 0..1, of the free space above the object.
	 * @param result
	 *            The point that receives the new origin.
	 * @return The point indicating the new starting origin.
	 */
	private static PointF reposition(float w, float h, float cw, float ch,
			float xp, float yp, PointF result) {
		// Proportions are clamped to 0..1 so a child never starts outside the parent when it fits.
		final float xpc = xp > 1 ? 1.0f : (xp < 0 ? 0.0f : xp);
		final float ypc = yp > 1 ? 1.0f : (yp < 0 ? 0.0f : yp);

		// A child wider than the parent is pinned to the left edge. Example: parent 300, child
		// 100, xp 0.5 gives x = 100.
		if (w >= cw)
			result.x = (w - cw) * xpc;
		else
			result.x = 0;

		// A child taller than the parent is pinned to the top edge.
		if (h >= ch)
			result.y = (h - ch) * ypc;
		else
			result.y = 0;

		return result;
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {
		volatile static PointF sPointCache = new PointF();
		public float xp = 0f;
		public float yp = 0f;

		public LayoutParams(int width, int height, float xp, float yp) {
			super(width, height);

			this.xp = xp;
			this.yp = yp;
		}

		public LayoutParams(Context context, AttributeSet attributes) {
			super(context, attributes);

			TypedArray a = context.obtainStyledAttributes(attributes,
					R.styleable.PositionedFrameLayoutLP);
			int g = a
					.getInt(
							R.styleable.PositionedFrameLayoutLP_android_layout_gravity,
							0);
			// The gravity is parsed into a shared static point; explicit xp and yp attributes
			// override the values it gives.
			parseGravity(g, sPointCache);

			xp = a.getFloat(R.styleable.PositionedFrameLayoutLP_xp,
					sPointCache.x);
			yp = a.getFloat(R.styleable.PositionedFrameLayoutLP_yp,
					sPointCache.y);

			a.recycle();
		}

		/**
		 * Copying from generic params leaves xp and yp at 0, the top-left corner.
		 */
		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		public void setProportionalPoint(float xp, float yp) {
			this.xp = xp;
			this.yp = yp;
		}

		/**
		 * Views whose params are of another type are ignored; no relayout is requested here.
		 */
		public static void setProportionalPoint(View v, float xp, float yp) {
			if (v != null) {
				ViewGroup.LayoutParams lpSrc = v.getLayoutParams();
				if (lpSrc instanceof LayoutParams) {
					LayoutParams lp = (LayoutParams) lpSrc;
					lp.xp = xp;
					lp.yp = yp;
				}
			}
		}
	}
}
