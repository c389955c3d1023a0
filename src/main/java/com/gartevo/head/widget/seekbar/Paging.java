/*
 * Draws a row of small circles spread across the view's width, with one big circle marking a
 * position that may fall between them. Count and position each feed an AnimateCircleHelper whose
 * animated value is what onDraw reads, so the picture follows the animation rather than the stored
 * fields. The count is clamped to the min/max settings. Circle drawables, when set, replace the
 * default painted circles, and their bounds supply the sizes used in layout.
 */
package com.gartevo.head.widget.seekbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.gartevo.core.L;
import com.gartevo.core.utils.DrawableUtils;
import com.gartevo.core.utils.GUtils;

@SuppressLint("WrongCall")
public class Paging extends View{
  private static final String 		TAG = "GarteVoL-Paging";
  
  /**
   * Only one listener is held; it gets the big circle's horizontal offset on every draw.
   */
  OnPositionChangeListener  mOnPositionChangeListenerListener;
  int mCircleCount 						= 10;
  int mCircleCountMax 				= 100;
  int mCircleCountMin					= 1;
  /**
   * Target position in circle-index units; fractions place the big circle between small ones.
   */
  float mCirclePosition 			= 0;
  long mCirclePositionAnimateDuration = 800;
  long mCircleCountAnimateDuration 		= 600;
  /**
   * Null means painted circles: 10px green for small ones, 50px blue for the big one.
   */
  Drawable mSmallCircleDrawable		= null;
  Drawable mBigCircleDrawable = null;
  
  Circle mBigCircle 	= new BigCircle();
  Circle mSmallCircle   = new SmallCircle();
  SmallCircleLine mSmallCircleLine = new SmallCircleLine();
  
  /**
   * Overriding getDuration makes each animation start pick up the current setter value.
   */
  AnimateCircleHelper mCirclePositionAnimate = new AnimateCircleHelper() {
		@Override long getDuration(){
			return getCirclePositionAnimateDuration();
		}
  };
  
  AnimateCircleHelper mCircleCountAnimate = new AnimateCircleHelper() {
	  @Override long getDuration(){
		  return getCircleCountAnimateDuration();
	  }
  };
  
  public Paging(Context context) {
  	super(context);
  }
  
  public Paging(Context context, AttributeSet attrs) {
  	super(context, attrs);
  }
  
  public void setCircleCount(int count) {
		setCircleCount(count, false);
  }
  
  public void setCircleCount(int count, boolean animate) {
  	// The old count becomes the animation's start point.
  	float f = mCircleCount;
  	mCircleCount = count;
  	// Max is applied before min, so if min exceeds max, min wins. Example with defaults: 0 becomes
  	// 1 and 150 becomes 100.
  	if(mCircleCount > getCircleCountMax())
  		mCircleCount = getCircleCountMax();
  	if(mCircleCount <= getCircleCountMin())
  		mCircleCount = getCircleCountMin();
  	float t = mCircleCount;
  	mCircleCountAnimate.animate(f, t, animate);
  }

    public void registerChangelLineWidthListener(OnPositionChangeListener clayer) {
    	mOnPositionChangeListenerListener = clayer;
    }
  
	public int getCircleCount() {
		return mCircleCount;
	}

	public void setCircleCountMax(int max) {
		mCircleCountMax = max;
	}
	
	public int getCircleCountMax() {
		return mCircleCountMax;
	}

	public void setCircleCountMin(int min) {
		mCircleCountMin = min;
	}
	
	public int getCircleCountMin() {
		return mCircleCountMin;
	}

	public void setCirclePosition(float position) {
		setCirclePosition(position, false);
	}
	
	/**
	 * Position is not clamped here; drawCircleAt clamps it to the row at draw time.
	 */
	public void setCirclePosition(float position, boolean animate) {
		float f = mCirclePosition;
		mCirclePosition = position;
		float t = mCirclePosition;
		mCirclePositionAnimate.animate(f, t, animate);
		L.d(TAG, String.format("setCirclePosition, p:%s a:%s", position, animate));
	}
	
	public float getCirclePosition() {
		return mCirclePosition;
	}
	
	public long getCirclePositionAnimateDuration() {
		return mCirclePositionAnimateDuration;
	}
	
	public void setCirclePositionAnimateDuration(long duration) {
		mCirclePositionAnimateDuration = duration;
	}
	
	public long getCircleCountAnimateDuration() {
		return mCircleCountAnimateDuration;
	}
	
	public void setCircleCountAnimateDuration(long duration) {
		mCircleCountAnimateDuration = duration;
	}

	/**
	 * A drawable's bounds give the circle its size, so empty bounds make it zero-sized.
	 */
	public void setSmallCircleResource(int id) {
		mSmallCircleDrawable = getResourceDrawable(id);
		if(mSmallCircleDrawable != null)
			postInvalidate();
	}
	
	public void setBigCircleResource(int id) {
		mBigCircleDrawable = getResourceDrawable(id);
		if(mBigCircleDrawable != null)
			postInvalidate();
	}
	
	public Drawable getBigCircleDrawable() {
		return mBigCircleDrawable;
	}

	public float getBigCircleWidth() {
		return mBigCircle.getWidth();
	}
	
	public Drawable getSmallCircleDrawable() {
		return mSmallCircleDrawable;
	}
	
	Drawable getResourceDrawable(int id) {
		return DrawableUtils.getResourceDrawable(getResources(), id);
	}

	public interface OnPositionChangeListener {
	  public void onPositionChange(float dx);
  }

  class AnimateCircleHelper {
  	AnimateCircle animateCircle = new AnimateCircle();
  	ObjectAnimator animator = new ObjectAnimator();
  	
  	/**
  	 * While an animation runs, its current value is kept as the start, so retargeting mid-flight
  	 * does not jump back. Without animation the animator is cancelled and the value snaps to the
  	 * target.
  	 */
  	void animate(float from, float to, boolean animate) {
			if(!animator.isRunning()) 
				animateCircle.setValue(from);
			animateCircle.setValueNew(to);
			if(animate)
				animate();
    	else {
    		animator.cancel();
    		animateCircle.setValue(to);
    	}
    }

	/**
	 * The animator is reused: any running animation is cancelled, and nothing starts when start
	 * equals target.
	 */
	private void animate() {
		if(animator != null)
			animator.cancel();
		float f = animateCircle.getValue(); 
		float t = animateCircle.getValueNew(); 
		if(f != t) {
			animator.setTarget(animateCircle);
			// ObjectAnimator drives "value" through setValue, which posts a redraw on every frame.
			animator.setPropertyName("value");
			animator.setFloatValues(f, t);
			animator.setDuration(getDuration());
			animator.addListener(animateCircle);
			animator.setStartDelay(200);
			animator.start();
		}
	}
	
	/**
	 * Fallback only: both helpers in Paging override it.
	 */
	long getDuration() {
		return 500;
	}
  }
  
  class AnimateCircle extends AnimatorListenerAdapter {
		float newValue;
    float value;
    float oldValue;
		
    /**
     * Animator setter: each frame posts an invalidate, which is what makes the animation visible.
     */
    public void setValue(float value) {
      this.value = value;
      Paging.this.postInvalidate();
    }

    public float getValue() {
      return value;
    }
    
    public void setValueNew(float value) {
    	this.newValue = value;
    }

    public float getValueNew() {
      return newValue;
    }
    
    public void setValueOld(float value) {
    	this.oldValue = value;
    }

    public float getValueOld() {
      return oldValue;
    }
    
    @Override
    public void onAnimationStart(Animator animation) {
	    L.d(TAG, String.format("getValueOld: %s, getValue: %s", 
	    				getValueOld(), getValue()));
  	}
  }
  
  
  
  
  /**
   * Base shape with zero size and an empty draw; subclasses supply real sizes and painting.
   */
  class Drawing {
    float getWidth() {
    	return 0;
    }
		
    float getHeight() {
    	return 0;
    }

    void onDraw(Canvas canvas) {
    	
    }
  }
  
  class SmallCircleLine extends Drawing {
  	/**
  	 * These own instances read the same outer drawables, so their sizes match mSmallCircle and
  	 * mBigCircle.
  	 */
  	Circle smallCircle = new SmallCircle();
  	Circle bigCircle = new BigCircle();
 	
  	float getCircleCount() {
  		// Animated count, so it can be fractional while a count change plays.
  		return mCircleCountAnimate.animateCircle.value;
  	}
  	
  	float leftPadding() {
  		return Paging.this.leftPadding();
    }

    float rightPadding() {
    	return Paging.this.rightPadding();
    }
  	
  	@Override
  	float getWidth() {
  		// Horizontal span left for the row once both half-width paddings are removed.
  		return Paging.this.getWidth() - (leftPadding() + rightPadding());
  	}
  	
  	@Override
  	float getHeight() {
  		return bigCircle.getHeight();
  	}
    
    /**
     * Distance between neighbouring small circles. Example: width 300, big 50, small 10: padding
     * 20 per side, span 260; 10 circles give (260-10)/9 ≈ 27.8.
     */
    float getTranslateDx() {
    	float count = getCircleCount();
    	return (getWidth() - smallCircle.getWidth()) / (count - 1);
    }
    
    /**
     * index is clamped to [0, count-1]. The position listener, when one is registered, hears the
     * circle's offset.
     */
    void drawCircleAt(Canvas canvas, Drawing circle, float index) {
    	float pW = Paging.this.getWidth();
    	float pH = Paging.this.getHeight();
    	float count = getCircleCount();
    	float dx = 0;
    	if(index < 0)
    		index = 0;
    	else
    		if(index > (count - 1))
    			index = count - 1;
    	canvas.save();
    	// At dx 0 the big circle already centres on the first small circle, because leftPadding is
    	// half their width difference. Any other circle is shifted to share that centre.
    	if(circle.getWidth() != bigCircle.getWidth())
    		dx = leftPadding() - (circle.getWidth() - smallCircle.getWidth()) / 2;
    	// One circle is centred in the view (pW 300, big 50: dx 125). At two, that term vanishes
    	// and index 1 moves one full row width. Counts between interpolate.
    	if(count <= 2){
    		dx +=((pW / 2) - (circle.getWidth() / 2)) * (2 - count)
    				+ (getWidth() - smallCircle.getWidth()) * index;
    	}
    	else
    		dx += getTranslateDx() * index;
    	
    	if (mOnPositionChangeListenerListener != null)
    		mOnPositionChangeListenerListener.onPositionChange(dx);
    	// Vertically centres the circle in the view.
    	canvas.translate(dx, pH/2 - circle.getHeight()/2);
    	circle.onDraw(canvas);
    	canvas.restore();
    }
    
    @Override
    void onDraw(Canvas canvas) {
    	float pW = Paging.this.getWidth();
    	float pH = Paging.this.getHeight();
    	float count = getCircleCount();
    	float dx = 0;
    		
    	canvas.save();
    	// The first small circle sits at leftPadding, or is pushed toward the centre when count is
    	// 2 or less; with count 1 it is centred exactly.
    	dx = leftPadding();
    	if(count <= 2)
    		dx += ((pW / 2) - (smallCircle.getWidth() / 2)
    				- leftPadding()) * (2 - count);
    	canvas.translate(dx, pH/2 - smallCircle.getHeight()/2);
    	smallCircle.onDraw(canvas);
    	// The fraction is dropped: a count animating through 4.6 draws 1 + 3 = 4 circles.
    	int max = (int) (count - 1);
    	dx = getTranslateDx();
    	int index = 0;
    	for(;index < max; index++) {
    		// Translations accumulate until restore, so each circle lands one spacing right of the
    		// last.
    		canvas.translate(dx, 0);
    		smallCircle.onDraw(canvas);
    	}
    	
    	canvas.restore();
    	
    	L.d(TAG, String.format("onDraw, pW=%s pH=%s w=%s h=%s", 
    			pW, pH, getWidth(), getHeight()));
    }
  }
  
  /**
   * Painted blue and 50px square when no drawable is set. A drawable draws inside its own bounds,
   * relative to the origin the caller translated to.
   */
  class Circle extends Drawing {
  	Paint paint = new Paint();
  	
  	Circle() {
  		super();
  		getPaint().setColor(Color.BLUE);
  	}
  	
  	Paint getPaint() {
  		return paint;
  	}
  	
    @Override
    float getWidth() {
    	Drawable d = getDrawable();
	    return d != null ? GUtils.getRectWidth(d.getBounds()) : 50;
    }
    
    @Override
    float getHeight() {
    	Drawable d = getDrawable();
	    return d != null ? GUtils.getRectHeight(d.getBounds()) : 50;
    }
    
    float getRadius() {
    	// Uses the smaller half so a non-square size still yields a circle inside the box.
    	return Math.min(getWidth()/2, getHeight()/2);
    }
    
    Drawable getDrawable() {
    	return null;
    }

    @Override
    void onDraw(Canvas canvas) {
	    Drawable d = getDrawable();
	    if(d != null)
	    	d.draw(canvas);
	    else
	    	canvas.drawCircle(getWidth()/2, getHeight()/2, getRadius(), getPaint());
    }
  }
  
  class BigCircle extends Circle {
  	@Override
  	Drawable getDrawable() {
  		return mBigCircleDrawable;
  	}
  }
  
  /**
   * Defaults to 10px and green when no drawable is set.
   */
  class SmallCircle extends Circle {
  	SmallCircle() {
  		super();
  		getPaint().setColor(Color.GREEN);
  	}

  	@Override
  	Drawable getDrawable() {
  		return mSmallCircleDrawable;
  	}
  	
  	@Override
  	float getWidth() {
  		return getDrawable() == null ? 10 : super.getWidth();
  	}
    
    @Override
  	float getHeight() {
    	return getDrawable() == null ? 10 : super.getHeight();
    }
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
  	// The row is drawn first so the big circle, placed at the animated position, lands on top.
  	mSmallCircleLine.onDraw(canvas);
  	mSmallCircleLine.drawCircleAt(canvas, mBigCircle, mCirclePositionAnimate.animateCircle.value);
	  super.onDraw(canvas);
  }
  

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
  	int desiredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
  	int desiredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
  	int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
  	int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
  	// The same size and mode are passed on, so measuring matches View's default handling of these
  	// specs.
  	desiredWidth = View.MeasureSpec.makeMeasureSpec(desiredWidth, widthMode);
  	desiredHeight = View.MeasureSpec.makeMeasureSpec(desiredHeight, heightMode);
  	super.onMeasure(desiredWidth, desiredHeight);
  }
  
  /**
   * Half the big/small width difference keeps the big circle inside the view at either end; big 50
   * and small 10 give 20.
   */
  float leftPadding() {
  	return (mBigCircle.getWidth() - mSmallCircle.getWidth()) / 2;
  }
  
  float rightPadding() {
  	return leftPadding();
  }
}
