/*
 * A SeekBar that draws vertically. It swaps width and height for measuring and sizing, rotates the
 * canvas for drawing, and computes progress from the touch y coordinate itself. Change events go
 * only to the listener stored here, which this class calls directly, so a listener must be set
 * before any touch or setProgressAndThumb.
 */
package com.gartevo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class KSeekBar extends SeekBar
{
	String LOG_TAG = "KSeekBar";
	private int lastProgress = 0;
	private OnSeekBarChangeListener onChangeListener;

	public KSeekBar(Context context) {
		super(context);
	}

	public KSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public KSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The base class receives the swapped size, matching the rotated drawing.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas c) {
		// draw vertically
		c.rotate(-90);
		// After rotating by -90 degrees, shifting by the height brings the horizontal drawing back
		// into the view bounds with progress increasing upward.
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}


	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener onChangeListener)
	{
		// Kept here and not passed to the base class, so the base SeekBar never reports changes
		// itself. All callbacks come from onTouchEvent and setProgressAndThumb.
		this.onChangeListener = onChangeListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean res = false;
		if (isEnabled()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				onChangeListener.onStartTrackingTouch(this);
				setPressed(true);
				setSelected(true);
				break;
			case MotionEvent.ACTION_MOVE:
				super.onTouchEvent(event);

				// calculate progress based on y-coordinate,
				// if progress outside good case, move it to nearest end.
				int progress = getMax()
						- (int) (getMax() * event.getY() / getHeight()); // <-- calculate progress.
				// Progress is max minus the y fraction of max, so the top gives max and the bottom
				// gives 0. For example, with max 100 and height 200, y = 50 gives 100 - 25 = 75,
				// and y = -10 gives 105, which is clamped to 100.
				progress = ((progress < 0) ? 0 : progress); // <-- if outside range.
				progress = ((progress > getMax()) ? getMax() : progress);
				setProgress(progress);
				if (progress != lastProgress) {
					lastProgress = progress;
					onChangeListener.onProgressChanged(this, progress, true);
				}
				// Re-runs size handling with the current size so the base class places the thumb
				// again for the new progress.
				onSizeChanged(getWidth(), getHeight(), 0, 0);
				setPressed(true);
				setSelected(true);
				break;
			case MotionEvent.ACTION_UP:
				onChangeListener.onStopTrackingTouch(this);
				setPressed(false);
				setSelected(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				super.onTouchEvent(event);
				setPressed(false);
				setSelected(false);
				break;
			}
			res = true;
		}
		return res;
	}

	public synchronized void setProgressAndThumb(int progress) {
		setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		if (progress != lastProgress) {
			lastProgress = progress;
			onChangeListener.onProgressChanged(this, progress, true);
		}
	}

	public synchronized void setMaximum(int maxium) {
		setMax(maxium);
	}

	public synchronized int getMaximum() {
		return getMax();
	}
}
