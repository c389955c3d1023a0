package com.gartevo.core.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * Static helpers for sizing drawables, recoloring, view placement and hit testing; view
 * coordinates come from getLocationInWindow, so they are window-relative.
 */
public class GUtils
{
	public static float getRectWidth(Rect rect)
	{
		final int right = rect.right;
		final int left = rect.left;

		// Absolute difference, so an inverted rect (right < left) still gives a positive width,
		// e.g. left 30, right 10 gives 20.
		return Math.abs(right - left);
	}

	public static float getRectHeight(Rect rect)
	{
		final int bottom = rect.bottom;
		final int top = rect.top;

		// Absolute difference, so an inverted rect still gives a positive height.
		return Math.abs(bottom - top);
	}

	/**
	 * Keeps the top edge and moves only the bottom; the height is truncated to int, so 12.9
	 * becomes 12.
	 */
	public static void setDrawableHeight(Drawable drawable, float height)
	{
		final Rect dBounds = drawable.getBounds();
		// getBounds returns the drawable's own Rect, so this line already changes it; setBounds
		// then applies the change.
		dBounds.bottom = dBounds.top + (int) height;
		drawable.setBounds(dBounds);
	}

	/**
	 * Keeps the left edge and moves only the right; the width is truncated to int.
	 */
	public static void setDrawableWidth(Drawable drawable, float width)
	{
		final Rect dBounds = drawable.getBounds();
		dBounds.right = dBounds.left + (int) width;
		drawable.setBounds(dBounds);
	}

	public static float getDrawableHeight(Drawable drawable)
	{
		final Rect dBounds = drawable.getBounds();
		return getRectHeight(dBounds);
	}

	public static float getDrawableWidth(Drawable drawable)
	{
		final Rect dBounds = drawable.getBounds();
		return getRectWidth(dBounds);
	}

	// ---------------------------------------------------------------------
	//
	// color functions
	//
	// ---------------------------------------------------------------------

	/**
	 * Function change color alpha
	 * 
	 * @param col
	 * @param pFactor
	 *            a value between 0 .. 1.0f
	 * @return new color with the factor alpha in it
	 */
	public static int changeAlphaInColor(int col, float pFactor)
	{
		final int r = Color.red(col);
		final int g = Color.green(col);
		final int b = Color.blue(col);

		// The previous alpha of col is dropped and replaced. A factor of 0.5 gives 127, not 128,
		// because the cast truncates; factors outside 0..1 are not clamped.
		int alpha = (int) (pFactor * 0xff);

		return Color.argb(alpha, r, g, b);
	}

	// ---------------------------------------------------------------------
	//
	// math function
	//
	// ---------------------------------------------------------------------

	/**
	 * Get the new point to put child in parent
	 * 
	 * @param parentSize
	 * @param childSize
	 * @return the new distance to put child with in parent
	 */
	public static float centerInParent(float parentSize, float childSize)
	{
		// Offset that centers the child, e.g. parent 100 and child 40 give 30. This is negative
		// when the child is larger than the parent.
		return parentSize / 2 - childSize / 2;
	}

	// ---------------------------------------------------------------------
	//
	// activity function
	//
	// ---------------------------------------------------------------------

	/**
	 * @return true if the view is fully visible in the window
	 */
	public static boolean isVisibleInWindow(View view)
	{
		// The window rect is the full default display size at origin 0,0, so this compares window
		// coordinates against display size.
		final WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
		final Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		Rect window = new Rect(0, 0, width, height);

		int[] viewLoc = new int[2];
		view.getLocationInWindow(viewLoc);
		Rect viewRec = new Rect(viewLoc[0], viewLoc[1], viewLoc[0] + view.getWidth(), viewLoc[1] + view.getHeight());
		// Contains needs the view rect fully inside, so a view partly off-screen, or with zero
		// width or height, may give false.
		return window.contains(viewRec);
	}

	/**
	 * @return the center of view
	 */
	public static int[] centerOfView(View view)
	{
		// get the location of view
		int[] viewLoc = new int[2];
		// The array is reused as the result: it holds the top-left first and then the center.
		view.getLocationInWindow(viewLoc);

		// get the center of view
		viewLoc[0] += (view.getWidth() / 2);
		// Integer division, so an odd size rounds down, e.g. height 15 adds 7.
		viewLoc[1] += (view.getHeight() / 2);

		return viewLoc;
	}

	public static int[] getViewLocation(View view)
	{
		int[] viewLoc = new int[2];
		view.getLocationInWindow(viewLoc);
		return viewLoc;
	}

	// ---------------------------------------------------------------------
	//
	// collision detection
	//
	// ---------------------------------------------------------------------

	public static boolean contains(View view, PointF target)
	{
		return contains(view, target.x, target.y);
	}

	/**
	 * @return true if view contain the point x, y
	 */
	public static boolean contains(View view, float x, float y)
	{
		int[] viewLoc = new int[2];
		view.getLocationInWindow(viewLoc);
		// Builds the view bounds in window coordinates, so x and y must be window coordinates too.
		RectF rect = new RectF(viewLoc[0], viewLoc[1], viewLoc[0] + view.getWidth(), viewLoc[1] + view.getHeight());

		return contains(rect, x, y);

	}

	/**
	 * @return true if view, grown by half the size of otherView, contains the target point
	 */
	public static boolean contains(View view, View otherView, PointF target)
	{
		return contains(view, otherView, target.x, target.y);
	}

	/**
	 * @return true if view, grown by half the size of otherView, contains the point x, y
	 */
	public static boolean contains(View view, View otherView, float x, float y)
	{
		int[] viewLoc = new int[2];
		view.getLocationInWindow(viewLoc);
		// Only the size of otherView is used, not its position.
		RectF rect = new RectF(viewLoc[0], viewLoc[1], viewLoc[0] + view.getWidth(), viewLoc[1] + view.getHeight());

		RectF oRect = new RectF(0, 0, otherView.getWidth(), otherView.getHeight());

		return contains(rect, oRect, x, y);
	}

	/**
	 * @return true if view, grown by half the size of rect, contains the target point
	 */
	public static boolean contains(View view, RectF rect, PointF target)
	{
		int[] viewLoc = new int[2];
		view.getLocationInWindow(viewLoc);
		// Here the view is the rect that grows, and the RectF argument only supplies the size to
		// grow by.
		RectF oRect = new RectF(viewLoc[0], viewLoc[1], viewLoc[0] + view.getWidth(), viewLoc[1] + view.getHeight());
		
		return contains(oRect, rect, target.x, target.y);
	}

	/**
	 * @return true if rect contains the point x, y
	 */
	public static boolean contains(RectF rect, float x, float y)
	{
		return rect.contains(x, y);
	}

	/**
	 * @return true if rect, grown by half the size of view, contains the target point
	 */
	public static boolean contains(RectF rect, View view, PointF target)
	{
		// Only the size of the view matters; it is placed at the origin.
		RectF dRect = new RectF(0, 0, view.getWidth(), view.getHeight());
		return contains(rect, dRect, target.x, target.y);
	}

	/**
	 * @return true if rect, grown by half the size of view, contains the point x, y
	 */
	public static boolean contains(RectF rect, View view, float x, float y)
	{
		RectF dRect = new RectF(0, 0, view.getWidth(), view.getHeight());
		return contains(rect, dRect, x, y);
	}

	/**
	 * @return true if oRect, grown by half the size of dRect, contains the point x, y
	 */
	public static boolean contains(RectF oRect, RectF dRect, float x, float y)
	{
		// Growing by half of dRect on each side is the same as asking whether a dRect centered on
		// x,y overlaps oRect. For example, oRect 0..10 with dWidth 4 accepts x from -2 to 12,
		// before the RectF edge rules apply.
		final float dWidth = dRect.width();
		final float dHeight = dRect.height();

		final float left = oRect.left - dWidth / 2;
		final float top = oRect.top - dHeight / 2;
		final float right = oRect.right + dWidth / 2;
		final float bottom = oRect.bottom + dHeight / 2;

		// A new rect is assigned, so the caller's oRect is not changed.
		oRect = new RectF(left, top, right, bottom);

		return oRect.contains(x, y);
	}

	/**
	 * @return -1 if the two rects do not intersect, else the area of the rect
	 *         bounding both
	 */
	public static float computeUnionArea(View view, View otherView, PointF target)
	{
		return computeUnionArea(view, otherView, target.x, target.y);
	}

	/**
	 * @return -1 if the two rects do not intersect, else the area of the rect
	 *         bounding both
	 */
	public static float computeUnionArea(View view, View otherView, float x, float y)
	{
		int[] viewLoc = new int[2];
		view.getLocationInWindow(viewLoc);
		final RectF rect = new RectF(viewLoc[0], viewLoc[1], viewLoc[0] + view.getWidth(), viewLoc[1] + view.getHeight());

		final float width = otherView.getWidth();
		final float height = otherView.getHeight();

		// otherView is placed as if it were centered on x,y; its real position is ignored.
		final float left = x - width / 2;
		final float top = y - height / 2;
		final float right = x + width / 2;
		final float bottom = y + height / 2;

		RectF otherRect = new RectF(left, top, right, bottom);

		return computeUnionArea(rect, otherRect);
	}

	/**
	 * @return -1 if the two rects do not intersect, else the area of the rect
	 *         bounding both
	 */
	public static float computeUnionArea(RectF oRect, RectF dRect, PointF target)
	{
		final float dWidth = dRect.width();
		final float dHeight = dRect.height();

		final float left = target.x - dWidth / 2;
		final float top = target.y - dHeight / 2;
		final float right = target.x + dWidth / 2;
		final float bottom = target.y + dHeight / 2;

		// The RectF passed in is replaced here, so the caller's dRect keeps its old value.
		dRect = new RectF(left, top, right, bottom);

		return computeUnionArea(oRect, dRect);
	}

	/**
	 * @return -1 if the two rects do not intersect, else the area of the rect
	 *         bounding both
	 */
	public static float computeUnionArea(RectF rect, View view, PointF target)
	{
		final float dWidth = view.getWidth();
		final float dHeight = view.getHeight();

		final float left = target.x - dWidth / 2;
		final float top = target.y - dHeight / 2;
		final float right = target.x + dWidth / 2;
		final float bottom = target.y + dHeight / 2;

		RectF dRect = new RectF(left, top, right, bottom);

		return computeUnionArea(rect, dRect);
	}

	/**
	 * @return the area of the rect bounding both rects, or -1 if they do not
	 *         intersect
	 */
	public static float computeUnionArea(RectF oRect, RectF dRect)
	{
		float unionArea = -1;
		// RectF.intersects needs a strictly positive overlap, so rects that only touch at an edge
		// return -1.
		if (RectF.intersects(oRect, dRect))
		{
			final float unionSLeft = Math.min(oRect.left, dRect.left);
			final float unionSTop = Math.min(oRect.top, dRect.top);
			final float unionSRight = Math.max(oRect.right, dRect.right);
			final float unionSBottom = Math.max(oRect.bottom, dRect.bottom);

			// This is the area of the bounding box of both rects, not the area of their overlap.
			// For example, 0..10 and 5..15 on both axes give 15*15 = 225.
			unionArea = (unionSRight - unionSLeft) * (unionSBottom - unionSTop);
		}

		return unionArea;
	}

}
