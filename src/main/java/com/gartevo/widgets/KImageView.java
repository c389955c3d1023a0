/*
 * An ImageView that draws its image plainly, clipped to a circle, or with its two bottom corners
 * cut round. The shape comes from the draw_type XML attribute and defaults to T_NONE. The corner
 * radius comes from the image_radius dimension. Both masked modes draw into an offscreen layer and
 * restore it afterward, so the masking touches only this view's pixels.
 */
package com.gartevo.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class KImageView extends ImageView
{
	static final int T_NONE = 0;
	static final int T_CIRCLE = 1;
	static final int T_ROUNDED_CORNERS = 2;

	/**
	 * Static, so every instance shares the value loaded by whichever instance was constructed
	 * last.
	 */
	static float mRadius = 0;

	static Paint mPaintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);

	static Paint mPaintRoundedCorners = new Paint(Paint.ANTI_ALIAS_FLAG);
	int mType = T_NONE;

	static {
		mPaintCircle.setStyle(Paint.Style.FILL);
		mPaintCircle.setColor(0xffff0000);
		mPaintCircle.setStrokeWidth(0);
		mPaintCircle.setAlpha(0xff);
		mPaintCircle.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		mPaintRoundedCorners.setStyle(Paint.Style.FILL);
		mPaintRoundedCorners.setColor(0xffff0000);
		mPaintRoundedCorners.setStrokeWidth(0);
		mPaintRoundedCorners.setAlpha(0xff);
		mPaintRoundedCorners.setXfermode(new PorterDuffXfermode(
			PorterDuff.Mode.DST_OUT));
	}

	public KImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = getResources().getDimension(R.dimen.image_radius);

		TypedArray ta = context.obtainStyledAttributes(attrs,
			R.styleable.KImageView);
		mType = ta.getInteger(R.styleable.KImageView_draw_type, T_NONE);
		ta.recycle();
	}

	public KImageView(Context context) {
		super(context);
		mRadius = getResources().getDimension(R.dimen.image_radius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = this.getWidth();
		float h = this.getHeight();

		if (mType == T_CIRCLE) {
			Path p = new Path();
			int width = getWidth();
			int height = getHeight();
			// The radius is half the larger side, so on a non-square view the circle spans the
			// longer side and leaves the shorter sides uncut.
			p.addCircle(width / 2, height / 2, Math.max(width / 2, height / 2),
				Path.Direction.CW);

			// alpha layer and full color layer flags
			canvas.saveLayer(0, 0, w, h, null, 12);

			canvas.clipPath(p);

			super.onDraw(canvas);
			canvas.restore();
		} else if (mType == T_ROUNDED_CORNERS)
		{
			Path p = new Path();
			int width = getWidth();
			int height = getHeight();
			float r = mRadius;
			RectF rect = new RectF();

			// bottom left
			rect.set(0, height - 2 * r, 2 * r, height);
			// Each corner piece is a quarter arc of radius r plus the corner point, closed into
			// the small region outside the arc. For example, with r = 8 and height 100, the
			// bottom-left box is (0, 84, 16, 100), and the arc runs from (8, 100) to (0, 92).
			p.arcTo(rect, 90, 90, true);
			p.lineTo(0, height);
			p.close();

			// bottom right
			rect.set(width - 2 * r, height - 2 * r, width, height);
			p.addArc(rect, 0, 90);
			p.lineTo(width, height);
			p.close();

			// The layer covers the whole view so the full image is drawn; only the bottom corners
			// are rounded.
			canvas.saveLayer(0, 0, w, h, null, 12);


			super.onDraw(canvas);

			// Drawn after the image with a DST_OUT paint, which clears the layer's existing pixels
			// wherever the corner pieces are painted. This leaves transparent rounded bottom
			// corners.
			canvas.drawPath(p, mPaintRoundedCorners);

			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}
