/*
 * Keeps a single preview child inside this view and swaps it whenever the view type, content type,
 * text type or frame type inherited from PreviewView calls for a different class. On each data
 * change the nested ContainerInflater looks at the current child. If its class no longer fits, the
 * child is removed and parked in the shared PreviewView.sPool under a string tag. A replacement is
 * then taken from the pool under the tag for the current types, or, if none is pooled, inflated
 * from a layout chosen by name. The content entity is then pushed to that child, and failures are
 * reported through CrashUtils instead of thrown.
 */
package com.gartevo.head.widget.preview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.gartevo.core.C;
import com.gartevo.core.U;
import com.gartevo.core.utils.CrashUtils;
import com.gartevo.head.R;
import com.gartevo.head.widget.preview.content.ImagePreviewView;
import com.gartevo.head.widget.preview.content.VideoPreviewView;
import com.gartevo.head.widget.preview.content.text.FullImageAndText;
import com.gartevo.head.widget.preview.content.text.HalfImageAndText;
import com.gartevo.head.widget.preview.content.text.ImageAndTextFullscreenPreviewView;
import com.gartevo.head.widget.preview.content.text.ImageAndTextPreviewView;
import com.gartevo.head.widget.preview.content.text.StatusPreviewView;
import com.gartevo.head.widget.preview.content.text.TextPreviewView;
import com.gartevo.head.widget.preview.featured.FeaturedImagePreviewView;
import com.gartevo.head.widget.preview.featured.FeaturedVideoPreviewView;
import com.gartevo.head.widget.preview.featured.text.FeaturedImageAndTextFullscreenPreviewView;
import com.gartevo.head.widget.preview.featured.text.FeaturedImageAndTextPreviewView;
import com.gartevo.head.widget.preview.featured.text.FeaturedStatusPreviewView;
import com.gartevo.head.widget.preview.featured.text.FeaturedTextPreviewView;

/**
 * Being a PreviewView itself, the container can be passed as the container argument of the
 * inflater and of getPreview.
 */
public class PreviewViewContainer extends PreviewView
{
    public static final String TAG = "GarteVoL-PreviewViewContainer";

    /**
     * Returned by getPreviewContainer. Nothing in this class assigns it, so it stays null unless
     * it is set from elsewhere in the package.
     */
    PreviewView mContainer = null;
    /**
     * Created on first use by getContainerInflater and then reused for every later inflate and
     * recycle call.
     */
    private ContainerInflater mContainerInflater = null;

    public PreviewViewContainer(Context context) {
        super(context);
    }

    public PreviewViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scans the direct children in order and returns the first one that both has the
     * preview_container id and is a PreviewView. It returns null when there are no children or
     * none qualifies.
     */
    protected PreviewView findPreviewContainer() {
        final int childCount = getChildCount();
        PreviewView recyclable = null;

        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if (v.getId() == R.id.preview_container && v instanceof PreviewView) {
                recyclable = (PreviewView) v;
                break;
            }
        }
        return recyclable;
    }

    /**
     * Returns the mContainer field exactly as stored, with no lookup among the children.
     */
    protected PreviewView getPreviewContainer() {
        return mContainer;
    }

    /**
     * Only child 0 is looked at, and it is cast without a type check, so a non-PreviewView first
     * child would throw here. The result is null for a null container or one with no children.
     */
    protected PreviewView getPreview(PreviewView container) {
        PreviewView preview = null;
        if (container != null && container.getChildCount() >= 1) {
            preview = (PreviewView)container.getChildAt(0);
        }
        return preview;
    }

	@Override
	public void onDataSetChanged() {
        // Inflating first ensures child 0 matches the current types before the entity is handed
        // over. A stale child from an earlier type would otherwise get data meant for another
        // layout.
        inflateContainer(this);
		
		PreviewView preview = getPreview(this);
		if (null != preview) {
	        preview.setContentEntity(mContentEntity);
	        preview.onDataSetChanged();
		} else {
		    // This is reached when the container is still empty after inflating, for example when
		    // inflateView found no layout and returned null.
		    CrashUtils.sendException("preview is null");
		}
	}

    /**
     * Returns the first child to the pool only when isValidToRecycle says it no longer fits the
     * current types; a child that still fits stays attached. An empty container is left alone, and
     * a non-PreviewView first child is only reported.
     */
    public void onPageViewRecycle() {
        ContainerInflater inflater = getContainerInflater();

        PreviewView recyclable = null;
        View child = getChildAt(0);

        if (child != null) {
            if (child instanceof PreviewView) {
                recyclable = (PreviewView) child;
                if (inflater.isValidToRecycle(recyclable)) {
                    removeViewAt(0);
                    // The recycled tag uses the same colon-separated format that getObtainedTag
                    // builds. A view parked here is found again later when the same type
                    // combination asks the pool for one.
                    PreviewView.sPool.recycle(inflater.getRecycledTag(recyclable), recyclable);
                }

            } else {
                CrashUtils.sendException("first is not BasePreviewView");
            }
        }
    }

    /**
     * Uses the newContainerInflater hook once, so a subclass that overrides the hook decides which
     * inflater is used for the life of this view.
     */
    private ContainerInflater getContainerInflater() {
        if (null == mContainerInflater) {
            mContainerInflater = newContainerInflater();
        }
        return mContainerInflater;
    }

    /**
     * Holds the fixed swap routine and leaves five hooks to subclasses: when a child must go, the
     * pool keys used to park and fetch views, a check on fetched views, and how to inflate a fresh
     * one.
     */
    public static abstract class BaseContainerInflater {
        protected BaseContainerInflater() {}

        /**
         * One child is kept if it still fits, or it is pooled and the method runs again. No
         * children means fetch or inflate one. More than one child is only reported, and nothing
         * is added or removed.
         */
        public void inflateContainer(PreviewView container) {
            PreviewView recyclable = null;
            View child = null;

            final int childCount = container.getChildCount();
            if (childCount == 1) {
                child = container.getChildAt(0);
                if (child instanceof PreviewView) {

                    recyclable = (PreviewView) child;
                    // A true result means the child does not fit. When it is false the matching
                    // child stays in place and nothing else happens.
                    if (isValidToRecycle(recyclable)) {
                        container.removeViewAt(0);
                        PreviewView.sPool.recycle(getRecycledTag(recyclable), recyclable);
                        // After the removal the container has zero children, so this second call
                        // goes straight to the fetch-or-inflate branch and recurses no further.
                        inflateContainer(container);
                    }

                } else {
                    CrashUtils.sendException("first is not BasePreviewView");
                }

            } else if (childCount == 0) {
                // The tag reflects only the current types. A null return means the pool has
                // nothing parked under that tag, which leads to inflating a new view.
                PreviewView v = PreviewView.sPool.obtain(getObtainedTag());
                if (null != v) {
                    // The check only reports a mismatch; the fetched view is added either way.
                    assertObtained(v);
                    container.addView(v);
                } else {
                    // The inflated view is not attached by inflateView, so it must be added here.
                    // A null result means no layout id was chosen for the current types.
                    final View inflated = inflateView(container);
                    if (inflated != null) {
                        container.addView(inflated);
                    } else {
                        CrashUtils.sendException("Didn't find layout");
                    }
                }

            } else {
                // With several children the code cannot tell which one is the preview, so nothing
                // is changed beyond the report.
                CrashUtils.sendException("PreviewViewContainer.childCount > 1");
            }
        }

        /**
         * isValidToRecycle returns true when a view must be removed. getRecycledTag and
         * getObtainedTag must produce matching strings for the same type combination, or pooled
         * views are never reused.
         */
        protected abstract boolean isValidToRecycle(PreviewView view);
        protected abstract String getRecycledTag(PreviewView view);
        protected abstract String getObtainedTag();
        protected abstract View inflateView(PreviewView context);
        protected abstract void assertObtained(PreviewView view);
    }

    /**
     * Goes through getContainerInflater so the lazily created, possibly overridden inflater
     * handles the swap.
     */
    protected void inflateContainer(PreviewView container) {
        ContainerInflater containerInflater = getContainerInflater();
        containerInflater.inflateContainer(container);
    }

    /**
     * Overridable factory; the default builds the inner ContainerInflater, which reads this
     * container's type getters.
     */
    protected ContainerInflater newContainerInflater() {
        return new ContainerInflater();
    }

    /**
     * Layout variants for the half image-and-text frame. getSizeOfImageAndText returns one of
     * these, and inflateView maps each to its own layout.
     */
    public interface ImageTextSize{
        int IMAGE_TEXT_50 = 0;       // 默认
        int IMAGE_TEXT_60 = 1;
        int IMAGE_TEXT_70 = 2;
        int IMAGE_TEXT_T = 3;
    }

    /**
     * An inner, non-static class, so its hooks read the enclosing container's getViewType,
     * getContentType, getContentTextType, getType and getContext at call time.
     */
    public class ContainerInflater extends BaseContainerInflater {
        // A child is recycled when its class no longer matches the current view/content types.
        @Override
        protected boolean isValidToRecycle(PreviewView view) {
            boolean result = false;
            // Walks view type, then content type, then text type, then, for text types 2 and 3,
            // the frame type from getType, to find the one expected class. The result is true when
            // the child is some other class. Example: view type 0, content 1, text 1 with a
            // StatusPreviewView child gives true, so the child is replaced. Unmatched values,
            // including view types other than 0, 1 and 2, leave result false, so the child is
            // kept.
            switch (getViewType()) {
                case 0:
                    switch (getContentType()) {
                        case 0:
                            result = !view.getClass().equals(VideoPreviewView.class);
                            break;
                        case 1:
                            switch (getContentTextType()) {
                                case 0:
                                    result = !view.getClass().equals(StatusPreviewView.class);
                                    break;
                                case 1:
                                    result = !view.getClass().equals(TextPreviewView.class);
                                    break;
                                case 2:
                                    // The frame type chooses among three classes for the same text
                                    // type. A frame type outside -1, 0 and 1 leaves result false,
                                    // so the current child is kept.
                                    switch (getType()) {
                                        case -1:
                                            result = !view.getClass().equals(ImageAndTextPreviewView.class);
                                            break;
                                        case 0:
                                            result = !view.getClass().equals(HalfImageAndText.class);
                                            break;
                                        case 1:
                                            result = !view.getClass().equals(FullImageAndText.class);
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case 3:
                                    switch (getType()) {
                                        case -1:
                                            result = !view.getClass().equals(ImageAndTextFullscreenPreviewView.class);
                                            break;
                                        case 0:
                                            result = !view.getClass().equals(HalfImageAndText.class);
                                            break;
                                        case 1:
                                            result = !view.getClass().equals(FullImageAndText.class);
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 2:
                            result = !view.getClass().equals(ImagePreviewView.class);
                            break;
                        default:
                            result = false;
                            break;
                    }
                    break;
                case 1:
                    // For view type 1 only the ad class is expected, whatever the content type.
                    result = !view.getClass().equals(AdPreviewView.class);
                    break;
                case 2:
                    switch (getContentType()) {
                        case 0:
                            result = !view.getClass().equals(FeaturedVideoPreviewView.class);
                            break;
                        case 1:
                            switch (getContentTextType()) {
                                case 0:
                                    result = !view.getClass().equals(FeaturedStatusPreviewView.class);
                                    break;
                                case 1:
                                    result = !view.getClass().equals(FeaturedTextPreviewView.class);
                                    break;
                                case 2:
                                    result = !view.getClass().equals(FeaturedImageAndTextPreviewView.class);
                                    break;
                                case 3:
                                    result = !view.getClass().equals(FeaturedImageAndTextFullscreenPreviewView.class);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 2:
                            result = !view.getClass().equals(FeaturedImagePreviewView.class);
                            break;
                        default:
                            break;
                    }
                    break;
            }
            return result;
        }

        @Override
        protected String getRecycledTag(PreviewView view) {
            // Produces the pool key for a view being parked. A view matching none of the checks
            // gets an empty string as its key.
            String tag = "";
            // These are instanceof checks tested top to bottom, so a view that passes more than
            // one check gets the tag of the first check it passes. The fullscreen featured check
            // is placed ahead of the plain featured image-and-text one.
            if (view instanceof FeaturedVideoPreviewView) {
                tag += "2:0";
            } else if (view instanceof FeaturedStatusPreviewView) {
                tag += "2:1:0";
            } else if (view instanceof FeaturedTextPreviewView) {
                tag += "2:1:1";
            } else if (view instanceof FeaturedImageAndTextFullscreenPreviewView) {
                tag += "2:1:3";
            } else if (view instanceof FeaturedImageAndTextPreviewView) {
                tag += "2:1:2";
            } else if (view instanceof FeaturedImagePreviewView) {
                tag += "2:2";
            } else if (view instanceof VideoPreviewView) {
                tag += "0:0";
            } else if (view instanceof StatusPreviewView) {
                tag += "0:1:0";
            } else if (view instanceof TextPreviewView) {
                tag += "0:1:1";
            } else if (view instanceof ImageAndTextPreviewView) {
                tag += "0:1:2";
            } else if (view instanceof ImageAndTextFullscreenPreviewView) {
                tag += "0:1:3";
            } else if (view instanceof ImagePreviewView) {
                tag += "0:2";
            } else if (view instanceof AdPreviewView) {
                // Appending the int 1 to the string gives "1", the same key getObtainedTag builds
                // for view type 1.
                tag += 1;
            }

            return tag;
        }

        @Override
        protected String getObtainedTag() {
            // Builds the key from the current types. Example: view type 0, content 1, text 2 gives
            // "0:1:2"; view type 2, content 0 gives "2:0"; view type 1 gives just "1". The frame
            // type is not part of the key.
            String obtainedTag = String.valueOf(getViewType());
            switch (getViewType()) {
                case 0:
                case 2:
                    // Only view types 0 and 2 add the content type, and only content type 1 adds
                    // the text type as a third part.
                    obtainedTag += ":" + getContentType();
                    switch (getContentType()) {
                        case 1:
                            obtainedTag += ":" + getContentTextType();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }

            return obtainedTag;
        }

        @Override
        protected void assertObtained(PreviewView view) {
            // Follows the same type walk as isValidToRecycle but with instanceof checks, so
            // subclasses pass. Here result true means the fetched view does not fit.
            boolean result = false;
            switch (getViewType()) {
                case 0:
                    switch (getContentType()) {
                        case 0:
                            result = !(view instanceof VideoPreviewView);
                            break;
                        case 1:
                            switch (getContentTextType()) {
                                case 0:
                                    result = !(view instanceof StatusPreviewView);
                                    break;
                                case 1:
                                    result = !(view instanceof TextPreviewView);
                                    break;
                                case 2:
                                    switch (getType()) {
                                        case -1:
                                            result = !(view instanceof ImageAndTextPreviewView);
                                            break;
                                        case 0:
                                            result = !(view instanceof HalfImageAndText);
                                            break;
                                        case 1:
                                            result = !(view instanceof FullImageAndText);
                                            break;
                                        default:
                                            // Unlike the recycle check, unmatched values here
                                            // count as a mismatch and are reported.
                                            result = true;
                                            break;
                                    }
                                    break;
                                case 3:
                                    // For text type 3 only the fullscreen class is checked; the
                                    // frame type is not consulted on this path.
                                    result = !(view instanceof ImageAndTextFullscreenPreviewView);
                                    break;
                                default:
                                    result = true;
                                    break;
                            }
                            break;
                        case 2:
                            result = !(view instanceof ImagePreviewView);
                            break;
                        default:
                            result = true;
                            break;
                    }
                    break;
                case 1:
                    result = !(view instanceof AdPreviewView);
                    break;
                case 2:
                    switch (getContentType()) {
                        case 0:
                            result = !(view instanceof FeaturedVideoPreviewView);
                            break;
                        case 1:
                            switch (getContentTextType()) {
                                case 0:
                                    result = !(view instanceof FeaturedStatusPreviewView);
                                    break;
                                case 1:
                                    result = !(view instanceof FeaturedTextPreviewView);
                                    break;
                                case 2:
                                    result = !(view instanceof FeaturedImageAndTextPreviewView);
                                    break;
                                case 3:
                                    result = !(view instanceof FeaturedImageAndTextFullscreenPreviewView);
                                    break;
                                default:
                                    result = true;
                                    break;
                            }
                            break;
                        case 2:
                            result = !(view instanceof FeaturedImagePreviewView);
                            break;
                        default:
                            result = true;
                            break;
                    }
                    break;
                default:
                    result = true;
                    break;
            }

            if (result) {
                // The report carries the three type values and the actual class so the mismatching
                // combination can be traced.
                final String errorInfo = String.format("viewType: %s, contentType %s, contentTextType %s, class %s",
                        getViewType(), getContentType(), getContentTextType(), view.getClass());
                CrashUtils.sendException(errorInfo);
            }
        }

        @Override
        protected View inflateView(PreviewView container) {
            // The inflater comes from the enclosing container's context.
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Stays -1 when no branch picks a layout, which makes this method return null.
            int LayoutResId = -1;
            switch (getViewType()) {
                case 0:
                    switch (getContentType()) {
                        case 0:
                            LayoutResId = U.Resources.getLayoutId(getContext(), "v_preview__content__video");
                            break;
                        case 1:
                            switch (getContentTextType()) {
                                case 0:
                                    LayoutResId = U.Resources.getLayoutId(getContext(), "v_preview__content__text__status");
                                    break;
                                case 1:
                                    LayoutResId = U.Resources.getLayoutId(getContext(), "v_preview__content__text__text");
                                    break;
                                case 2:
                                    switch (getType()) {
                                        case -1:
                                            // In debug builds a missing frame type is reported and
                                            // no layout is chosen. In other builds the generic
                                            // image-and-text layout is used instead.
                                            if (C.DEBUG) {
                                                CrashUtils.sendException("frame_type is invalid");
                                                LayoutResId = -1;
                                            } else {
                                                LayoutResId = U.Resources.getLayoutId(getContext(), "v_preview__content__text__image_and_text");
                                            }
                                            break;
                                        case 0:
                                            // Reads the size from the container being filled, not
                                            // from this container. The size picks one of four
                                            // half-frame layouts.
                                            int size = getSizeOfImageAndText(container);
                                            switch (size) {
                                                case ImageTextSize.IMAGE_TEXT_50:
                                                    LayoutResId = U.Resources.getLayoutId(getContext(), "v_preview__half__image__and__text");
                                                    break;
                                                case ImageTextSize.IMAGE_TEXT_60:
                                                    LayoutResId = U.Resources.getLayoutId(getContext(), "v_preview__half__image__and__text_60");
                                                    break;
                                                case ImageTextSize.IMAGE_TEXT_70:
                                                    LayoutResId = U.Resources.getLayoutId(getContext(), "v_preview__half__image__and__text_70");
                                                    break;
                                                case ImageTextSize.IMAGE_TEXT_T:
                                                    LayoutResId = U.Resources.getLayoutId(getContext(), "v_preview__half__image__and__text_t");
                                                    break;
                                                default:
                                                    // Any size outside the four constants falls back to
                                                    // the plain half layout, the same one used for
                                                    // IMAGE_TEXT_50.
                                                    LayoutResId = U.Resources.getLayoutId(getContext(), "v_preview__half__image__and__text");
                                                    break;
                                            }
                                            break;
                                        case 1:
                                            LayoutResId = U.Resources.getLayoutId(getContext(), "v_preview__full__image__and__text");
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case 3:
                                    switch (getType()) {
                                        case -1:
                                            if (C.DEBUG) {
                                                CrashUtils.sendException("frame_type is invalid");
                                                LayoutResId = -1;
                                            } else {
                                                LayoutResId = U.Resources.getLayoutId(getContext(), "v_preview__content__text__image_and_text_fullscreen");
                                            }
                                            break;
                                        case 0:
                                            LayoutResId = U.Resources.getLayoutId(getContext(), "v_preview__half__image__and__text");
                                            break;
                                        case 1:
                                            LayoutResId = U.Resources.getLayoutId(getContext(), "v_preview__full__image__and__text");
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 2:
                            LayoutResId = U.Resources.getLayoutId(getContext(), "v_preview__content__image");
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    LayoutResId = U.Resources.getLayoutId(getContext(), "v_preview__ad");
                    break;
                case 2:
                    switch (getContentType()) {
                        case 0:
                            LayoutResId = U.Resources.getLayoutId(getContext(), "v_preview__featured__video");
                            break;
                        case 1:
                            switch (getContentTextType()) {
                                case 0:
                                    LayoutResId = U.Resources.getLayoutId(getContext(), "v_preview__featured__text__status");
                                    break;
                                case 1:
                                    LayoutResId = U.Resources.getLayoutId(getContext(), "v_preview__featured__text__text");
                                    break;
                                case 2:
                                    LayoutResId = U.Resources.getLayoutId(getContext(), "v_preview__featured__text__image_and_text");
                                    break;
                                case 3:
                                    LayoutResId = U.Resources.getLayoutId(getContext(), "v_preview__featured__text__image_and_text_fullscreen");
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 2:
                            LayoutResId = U.Resources.getLayoutId(getContext(), "v_preview__featured__image");
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            View child = null;
            // A layout name that U.Resources cannot resolve is not detected here; only the -1
            // sentinel skips inflation.
            if (LayoutResId != -1) {
                 // attachToRoot is false, so the view is returned unattached and takes layout
                 // params from the container. BaseContainerInflater adds it.
                 child = layoutInflater.inflate(LayoutResId, container, false);
            }
            return child;
        }
    }

    /**
     * Picks the frame type for the current orientation and falls back to the other orientation's
     * value when that one is -1. Example: in portrait with getFrameType -1 and
     * getFrameTypeLandscape 1, the result is 1. Both -1 gives -1.
     */
    private int getType() {
        Configuration configuration = getResources().getConfiguration();
        int frameType = -1;
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            frameType = (getFrameType() != -1) ? getFrameType() : getFrameTypeLandscape();
        } else {
            // Any orientation other than portrait, including undefined, takes the landscape-first
            // branch.
            frameType = (getFrameTypeLandscape() != -1) ? getFrameTypeLandscape() : getFrameType();
        }
        return frameType;
    }

    /**
     * Maps the container's frame type string to an ImageTextSize constant. A null container, a
     * null string or an unknown string gives 0, the IMAGE_TEXT_50 value. Example: in portrait,
     * mFrameType "half_image_and_text_70" gives 2, which makes inflateView use the _70 layout.
     */
    private int getSizeOfImageAndText(PreviewView container) {
        int size = 0;
        if (null != container) {
            String frameTypeValue = null;
            Configuration configuration = getResources().getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // These are fields read straight from the passed container rather than the getters
                // getType uses, and there is no fallback to the other orientation.
                frameTypeValue = container.mFrameType;
            } else {
                frameTypeValue = container.mFrameTypeLandscape;
            }
            // The strings are matched exactly and case-sensitively, so any other spelling keeps
            // the default size.
            if (null != frameTypeValue) {
                if (frameTypeValue.equals("half_image_and_text")) {
                    size = ImageTextSize.IMAGE_TEXT_50;
                } else if (frameTypeValue.equals("half_image_and_text_60")) {
                    size = ImageTextSize.IMAGE_TEXT_60;
                } else if (frameTypeValue.equals("half_image_and_text_70")) {
                    size = ImageTextSize.IMAGE_TEXT_70;
                } else if (frameTypeValue.equals("half_image_and_text_t")) {
                    size = ImageTextSize.IMAGE_TEXT_T;
                }
            }
        }

        return size;
    }
}
