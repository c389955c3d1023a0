/*
 * Lays out one page's frames as PreviewView children of a FrameLayout, each placed by margins and
 * size worked out from the frame's fractional position for the current orientation. setPageEntity
 * grows the child set to the frame count, hides the extra children, and binds each frame to a
 * child through its tag, content and type. onMeasure then recomputes every bound child's margins
 * from the real measured size. Taps, long presses and double taps on children go through one inner
 * listener to the registered callbacks or the hosting Context. Child listeners are wired on attach
 * and cleared on detach, and pool recycling is forwarded to the containers.
 */
package com.gartevo.head.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gartevo.core.L;
import com.gartevo.core.U;
import com.gartevo.head.R;
import com.gartevo.head.listener.OnSingleTapConfirmedListener;
import com.gartevo.head.widget.preview.PreviewView;
import com.gartevo.head.widget.preview.PreviewViewContainer;
import com.gartevo.services.content.item.ContentEntity;
import com.gartevo.services.content.item.PageEntity;

/**
 * A pool calls onObtain and onRecycle on this view as it is handed out and taken back.
 */
public class PageView extends FrameLayout implements PreviewView.Pool.Recycled {
    public static final String TAG = "GarteVoL-PageView";

    public interface OnPreviewClickListener {
        void onPreviewClick(PreviewView previewView, ContentEntity articleEntity);
    }

    public interface OnPreviewLongClickListener {
        boolean onPreviewLongClick(PreviewView previewView, ContentEntity articleEntity);
    }

    public interface OnPreviewSetArticleEntityViewListener {
        void onPreviewSetArticleEntity(PreviewView previewView, ContentEntity articleEntity);
    }

    public interface OnPreviewDoubleTapListener {
        void onPreviewDoubleTapListener(PreviewView previewView, ContentEntity articleEntity);
    }

    Handler mHandler = new Handler();
    PageEntity mPageEntity = null;
    /**
     * Shared by all children; it is created lazily in setPageEntity, or on attach, and nulled on
     * detach.
     */
    OnChildClickListener mOnChildClickListener;
    OnPreviewClickListener mOnPreviewClickListener = null;
    OnPreviewLongClickListener mOnPreviewLongClickListener = null;
    OnPreviewSetArticleEntityViewListener
            mOnPreviewSetArticleEntityViewListener = null;

    class OnChildClickListener implements
            View.OnClickListener,
            View.OnLongClickListener,
            OnSingleTapConfirmedListener {

        private OnChildClickListener() {
        }

        @Override
        public boolean onLongClick(View view) {
            // Children that are not PreviewViews are ignored, and false leaves the long press
            // unconsumed when no listener is set.
            if (view instanceof PreviewView) {
                PreviewView previewView = (PreviewView) view;
                if (null != mOnPreviewLongClickListener) {
                    return mOnPreviewLongClickListener.onPreviewLongClick(
                            previewView, previewView.getContentEntity());
                }
            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(View view, MotionEvent motionEvent) {
            // A confirmed single tap is handled exactly like a click and is always consumed.
            onClick(view);
            return true;
        }

        @Override
        public void onClick(View view) {
            if (view instanceof PreviewView) {
                PreviewView previewView = (PreviewView) view;
                if (null != mOnPreviewClickListener) {
                    mOnPreviewClickListener.onPreviewClick(previewView, previewView.getContentEntity());
                }
            }
        }

        @Override
        public boolean onDoubleTapConfirmed(View view, MotionEvent motionEvent) {
            if (view instanceof PreviewView) {
                PreviewView previewView = (PreviewView) view;
                // Double taps go to the hosting Context, if it implements the interface, not to a
                // listener set here; the event is consumed either way.
                if (view.getContext() instanceof OnPreviewDoubleTapListener) {
                    ((OnPreviewDoubleTapListener)view.getContext()).onPreviewDoubleTapListener(
                            previewView, previewView.getContentEntity());
                }
            }
            return true;
        }
    }

    public PageView(Context context) {
        super(context);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreviewClickListener(OnPreviewClickListener listener) {
        mOnPreviewClickListener = listener;
    }

    public void setOnPreviewLongClickListener(OnPreviewLongClickListener listener) {
        mOnPreviewLongClickListener = listener;
    }

    public void setOnPreviewSetArticleEntityViewListener(
            OnPreviewSetArticleEntityViewListener listener) {
        mOnPreviewSetArticleEntityViewListener = listener;
    }

    public PageEntity getPageEntity() {
        return mPageEntity;
    }

    public void setPageEntity(final PageEntity pageEntity) {
        mPageEntity = pageEntity;

        if (null != mPageEntity) {

            // numDiff is negative when there are more children than frames; the loop then adds
            // nothing, because children are only ever hidden, never removed. For example, 3
            // children and 5 frames add 2 new containers.
            int numChildCount = getChildCount();
            int numFrameCount = pageEntity.getFrames().length;
            int numDiff = numFrameCount - numChildCount;

            for (int i = 0; i < numDiff; i++) {
                PreviewView previewView = new PreviewViewContainer(getContext());
                addView(previewView);
                // When the view is not yet attached, onAttachedToWindow wires these listeners
                // later.
                if (isAttachedToWindow()) {
                    if (null == mOnChildClickListener) mOnChildClickListener = new OnChildClickListener();
                    previewView.setOnSingleTapConfirmedListener(mOnChildClickListener);
                    previewView.setOnLongClickListener(mOnChildClickListener);
                }
            }

            // After the additions this equals the child count. For example, 5 children and 3
            // frames make children 3 and 4 GONE.
            int numMaxCount = Math.max(numChildCount, numFrameCount);

            for (int i = 0; i < numMaxCount; i++) {
                View childView = getChildAt(i);
                if (i < numFrameCount) {
                    childView.setVisibility(VISIBLE);
                } else {
                    childView.setVisibility(GONE);
                    // Clearing the tag makes onMeasure skip hidden children.
                    childView.setTag(null);
                }
            }

            // The cast needs the view's Context to be an Activity, or it throws
            // ClassCastException. The size found here is only provisional, because onMeasure
            // recomputes it from the measure spec.
            Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
            final Point size = new Point();

            display.getSize(size);
            size.y -= getStatusBarHeight();

            pageEntity.forEachPreview(new PageEntity.ForEachPreview() {
                // The index advances once per visited frame, so the n-th frame is bound to the
                // n-th child.
                int index = 0;

                @Override
                public boolean onEachPreview(PageEntity.Frame frame) {

                    PreviewView previewView = ((PreviewView) getChildAt(index++));
                    // This runs before setContentEntity, so the view still holds its previous
                    // content when the listener sees it.
                    if (null != mOnPreviewSetArticleEntityViewListener) {
                        mOnPreviewSetArticleEntityViewListener.onPreviewSetArticleEntity(
                                previewView, frame.content);
                    }
                    // The frame kept in the tag is what onMeasure reads to size this child again.
                    previewView.setTag(frame);
                    previewView.setBackgroundResource(
                            U.Resources.getDrawableId(getContext(), "border"));
                    previewView.setTopLeftBottomRight(getTopLeftBottomRight(frame));

                    setActualMeasurement(previewView, frame, size.x, size.y);

                    previewView.setContentEntity(frame.content);
                    previewView.setFrameType(frame.type, frame.typeLandscape);
                    previewView.checkType(frame);
                    previewView.notifyDataSetChanged();

                    return true;
                }
            });

            // This triggers onMeasure, which applies margins for the real page size.
            requestLayout();
        }
    }

    /**
     * getIdentifier returns 0 when the resource is missing, and the height is then 0.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Multiplies the frame fractions by the page size, writes them into the child's layout params
     * in place, and mirrors them into the view's actual-size fields. The cast works because
     * children added through addView get FrameLayout params, which are margin params.
     */
    private void setActualMeasurement(PreviewView previewView, PageEntity.Frame frame, int pageWidth, int pageHeight) {
        ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) previewView.getLayoutParams();

        float[] _position = getFramePosition(frame);
        float[] percentageLRTW = new float[]{_position[0], _position[1], _position[2], _position[3]};

        lp.leftMargin = (int) (percentageLRTW[0] * pageWidth);
        lp.topMargin = (int) (percentageLRTW[1] * pageHeight);
        lp.width = (int) (percentageLRTW[2] * pageWidth);
        lp.height = (int) (percentageLRTW[3] * pageHeight);

        // Margins within 2px of an edge snap to 0, so truncation leaves no thin gap.
        if (lp.leftMargin <= 2) {
            lp.leftMargin = 0;
        }

        if (lp.topMargin <= 2) {
            lp.topMargin = 0;
        }

        // This stretches a child that ends within 2px of the far edge to reach it exactly. For
        // example, with a width of 1080, left 0.5 and width 0.499, the margin is 540 and the width
        // 538, so 1078 >= 1078 sets the width to 540.
        if (lp.leftMargin + lp.width >= pageWidth - 2) {
            lp.width = pageWidth - lp.leftMargin;
        }

        if (lp.topMargin + lp.height >= pageHeight - 2) {
            lp.height = pageHeight - lp.topMargin;
        }

        previewView.setActualLeftMargin(lp.leftMargin);
        previewView.setActualTopMargin(lp.topMargin);
        previewView.setActualWidth(lp.width);
        previewView.setActualHeight(lp.height);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        int numChildCount = getChildCount();

        for (int i = 0; i < numChildCount; i++) {
            View view = getChildAt(i);
            if (view instanceof PreviewView) {
                PreviewView previewView = (PreviewView) view;
                mOnChildClickListener = new OnChildClickListener();
                previewView.setOnSingleTapConfirmedListener(mOnChildClickListener);
                previewView.setOnLongClickListener(mOnChildClickListener);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        int numChildCount = getChildCount();

        for (int i = 0; i < numChildCount; i++) {
            View view = getChildAt(i);
            if (view instanceof PreviewView) {
                PreviewView previewView = (PreviewView) view;
                mOnChildClickListener = null;
                previewView.setOnLongClickListener(null);
                previewView.setOnSingleTapConfirmedListener(null);

                previewView.setActualLeftMargin(0);
                previewView.setActualTopMargin(0);
                previewView.setActualWidth(0);
                previewView.setActualHeight(0);
            }
        }

        setPageEntity(null);
    }

    @Override
    public void onObtain() {
        L.d(TAG, "onObtain: " + this);
    }

    @Override
    public void onRecycle() {
        L.d(TAG, "onRecycle: " + this);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView instanceof PreviewViewContainer) {
                ((PreviewViewContainer) childView).onPageViewRecycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int pageWidth = MeasureSpec.getSize(widthMeasureSpec);
        int pageHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int childrenCount = getChildCount();

        if (getContext().getResources().getString(R.string.screen_type).equals("tablet")) {
            pageHeight -= getContext().getResources().getDimension(R.dimen.seek_paging_bar_height__tablet);
        }

        for (int i = 0; i < childrenCount; i++) {
            // The cast needs every child to be a PreviewView, or it throws ClassCastException.
            PreviewView child = (PreviewView) getChildAt(i);

            PageEntity.Frame frame = (PageEntity.Frame) child.getTag();
            // Hidden children have a null tag and keep their previous layout params.
            if (null != frame) {
                setActualMeasurement(child, frame, pageWidth, pageHeight);
            }

        }

        int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(pageWidth, widthMode);
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(pageHeight, heightMode);

        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
    }

    /**
     * Builds a space-separated list of the page edges this frame touches, within a tolerance of
     * 0.01, with a trailing space, or an empty string for an inner frame. For example, left 0, top
     * 0.5, width 1 and height 0.5 give "left right bottom ".
     */
    public String getTopLeftBottomRight(PageEntity.Frame frame) {
        String topLeftBottomRight = "";
        float[] _position = getFramePosition(frame);
        float[] positionLRTW = new float[]{_position[0], _position[1], _position[2], _position[3]};

        if (positionLRTW[0] <= 0.01f) {      //left
            topLeftBottomRight += "left ";
        }

        if (positionLRTW[1] <= 0.01f) {      //top
            topLeftBottomRight += "top ";
        }

        if (positionLRTW[0] + positionLRTW[2] + 0.01f >= 1) {  //right
            topLeftBottomRight += "right ";
        }

        if (positionLRTW[1] + positionLRTW[3] + 0.01f >= 1) {      //bottom
            topLeftBottomRight += "bottom ";
        }

        return topLeftBottomRight;
    }

    /**
     * Binds the current entity again; nothing happens when it is null.
     */
    public void notifyDataSetChanged() {
        setPageEntity(mPageEntity);
    }

    /**
     * Returns {left, top, width, height} as page fractions. Only landscape uses positionLand,
     * while portrait and any other orientation use position.
     */
    private float[] getFramePosition(PageEntity.Frame frame) {
        float l, t, w, h;
        switch (getContext().getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                l = frame.position.left;
                t = frame.position.top;
                w = frame.position.width;
                h = frame.position.height;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                l = frame.positionLand.left;
                t = frame.positionLand.top;
                w = frame.positionLand.width;
                h = frame.positionLand.height;
                break;
            default:
                l = frame.position.left;
                t = frame.position.top;
                w = frame.position.width;
                h = frame.position.height;
                break;
        }
        float[] position = new float[]{l, t, w, h};
        return position;
    }
}
