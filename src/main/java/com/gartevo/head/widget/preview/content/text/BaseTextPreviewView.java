/*
 * Binds a content item's text fields and pictures into child views found after inflation, and
 * stops the picture loads when the view is recycled. onFinishInflate looks up each child by id and
 * wraps the main image and the thumbnail in ImageTarget objects. onDataSetChanged then fills
 * whichever views exist, and for a new main-image URL picks a target size and starts Picasso loads
 * through those targets, or a Glide load for GIFs. Each ImageTarget remembers its last URL so
 * repeated binds skip reloading, and onRecycle cancels the loads and forgets that URL on the main
 * thread.
 */
package com.gartevo.head.widget.preview.content.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartevo.common.utils.FaceDetectionUtils;
import com.gartevo.core.C;
import com.gartevo.core.L;
import com.gartevo.core.utils.Utils;
import com.gartevo.head.R;
import com.gartevo.head.widget.preview.PreviewView;
import com.gartevo.services.content.item.ContentEntity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import com.bumptech.glide.Glide;

/**
 * Every child view field stays null when the inflated layout has no view with that id, so each use
 * below checks for null first.
 */
public class BaseTextPreviewView extends PreviewView implements PreviewView.Pool.Recycled {

    protected ImageView mImage = null;
    protected ImageView mGif = null;
    protected ImageView mImageColor = null;
    protected ImageView mThumb = null;
    protected ImageView mSourceIcon = null;
    protected ImageView mAuthorIcon = null;

    protected Button mVideo = null;

    protected TextView mWho = null;
    public TextView mDate = null;
    protected TextView mCategoryName = null;
    protected TextView mTitle = null;
    protected TextView mDescriptionText = null;
    protected TextView mBody = null;

    protected TextView mDebug = null;
    protected TextView mSection = null;
    protected TextView mSlash = null;

    private FrameLayout mWebViewContainer;
    private WebView mWebview = null;
    /**
     * Created only when the matching view exists; the thumbnail target keeps Picasso's memory
     * cache, the main one skips it. They are held in fields because Picasso keeps only a weak
     * reference to a Target.
     */
    ImageTarget mImageTarget = null;
    ImageTarget mThumbTarget = null;

    public BaseTextPreviewView(Context context) {
        super(context);
    }

    public BaseTextPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImage = (ImageView) findViewById(R.id.image);
        mGif = (ImageView) findViewById(R.id.image_gif);
        mImageColor = (ImageView) findViewById(R.id.image__color);
        mThumb = (ImageView) findViewById(R.id.thumb);
        mSourceIcon = (ImageView) findViewById(R.id.source_icon);
        mAuthorIcon = (ImageView) findViewById(R.id.author_icon);
        mVideo = (Button) findViewById(R.id.video);
        mTitle = (TextView) findViewById(R.id.title);
        mDescriptionText = (TextView) findViewById(R.id.subtitle);
        mDate = (TextView) findViewById(R.id.date);
        mCategoryName = (TextView) findViewById(R.id.category_name);
        mWho = (TextView) findViewById(R.id.who);
        mBody = (TextView) findViewById(R.id.body);
        mSection = (TextView) findViewById(R.id.section_name);
        mSlash = (TextView) findViewById(R.id.slash);
        // onDataSetChanged relies on this pairing: whenever mImage is non-null, mImageTarget is
        // too.
        if (mImage != null) {
            mImageTarget = new ImageTarget(mImage);
        }
        if (mThumb != null) {
            mThumbTarget = new ImageTarget(mThumb, true);
        }
        injectDebug();
    }

    /**
     * In debug builds only, turns on Picasso logging and adds a green-on-black overlay with 10 px
     * padding, placed 20 px from the top-left corner.
     */
    void injectDebug() {
        if (C.DEBUG) {
            //With this the logs from picasso should appear
            Picasso.with(getContext()).setDebugging(true);
            TextView debug = new TextView(getContext());
            debug.setTextColor(0xff00ff00);
            debug.setBackgroundColor(Color.BLACK);
            int padding = 10;
            debug.setPadding(padding, padding, padding, padding);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 2 * padding;
            lp.topMargin = 2 * padding;
            debug.setLayoutParams(lp);
            addView(debug);
            mDebug = debug;
        }
    }

    void updateDebug() {
        if (mDebug != null) {

        }
    }

    /**
     * Public and overridable, so a subclass can style the body text; a null text becomes an empty
     * span rather than being passed to setText as null.
     */
    public Spanned getPreviewSpanned(String text) {
        if (text == null) {
            text = "";
        }
        return new SpannableString(text);
    }

    @Override
    public void onDataSetChanged() {
        updateDebug();
        // Ads and a missing entity return here, leaving the views with whatever the previous bind
        // put in them.
        if (mContentEntity == null || mContentEntity.isAd()) {
            return;
        }
        final ContentEntity.ContentData content = mContentEntity.getContent();
        if (mTitle != null) {
            mTitle.setText(content.getTitle());
        }
        if (mSection != null) {
            mSection.setText(content.getSection());
        }
        if (mSlash != null) {
        }
        // Visibility is set both ways because a reused view may have been hidden by an earlier
        // item with no description.
        if (mDescriptionText != null) {
            final String title = content.getDescriptionText();
            if (title != null && !title.isEmpty()) {
                mDescriptionText.setVisibility(VISIBLE);
                mDescriptionText.setText(title);
            } else {
                mDescriptionText.setVisibility(GONE);
            }
        }
        if (mWho != null) {
            mWho.setText(content.getAuthorName());
        }
        if (mDate != null) {
            String timeStamp = Utils.timestampToRelativeTimeSpan(getContext(), content.getTimestamp());
            mDate.setText(timeStamp);
        }
        if (mCategoryName != null) {
            mCategoryName.setText(content.getCategory());
        }
        // The body shows the same description text as the subtitle, passed through
        // getPreviewSpanned.
        if (mBody != null) {
            mBody.setText(getPreviewSpanned(content.getDescriptionText()));
        }
        if (mImage != null) {
            // The main target's last requested URL; it is null before the first load and after
            // onRecycle, which forces a reload.
            final String oldUrl = mImageTarget.getOldUrl();
            final String mainImageUrl = content.getMainImgUrl();
            if (mainImageUrl != null && mainImageUrl.length() > 0) {
                // Takes the last three characters as the extension, e.g. ".../a.gif" gives "gif";
                // the match is case-sensitive.
                String ext = mainImageUrl.substring(mainImageUrl.length() - 3);
                // GIFs go to Glide into mGif and bypass the Picasso targets and their remembered
                // URL; without a GIF view the URL falls through to the Picasso path.
                if (mGif != null && ext.equals("gif")) {
                    Glide.with(getContext())
                            .load(mainImageUrl)
                            .asGif()
                            .into(mGif);
                } else if (oldUrl == null || !oldUrl.equals(mainImageUrl)) {
                    Picasso picasso = Picasso.with(getContext());
                    int width, height;
                    Object[][] attrs;
                    if (TextUtils.isEmpty(mainImageUrl)) {
                        width = height = -1;
                        attrs = new Object[][]{
                                new Object[]{true, false, null, mThumbTarget},
                                new Object[]{true, false, null, mImageTarget}
                        };
                    } else {
                        // Records which fallback sized the image, for the log line below: "0"
                        // measured size used, "1" or "2" height halved, "3" the preview's own size
                        // used. An image not yet laid out inside a LinearLayout logs "023".
                        String detect = "";
                        // The size falls back from the laid-out size to the measured size to the
                        // preview's own size. Example: a preview of 1080x1920 whose image is
                        // tagged "text_preview_hack_height" requests 1080x960.
                        width = mImage.getWidth();
                        height = mImage.getHeight();

                        if (width <= 0 || height <= 0) {
                            width = mImage.getMeasuredWidth();
                            height = mImage.getMeasuredHeight();
                            detect += "0";
                        }
                        if (width <= 0 || height <= 0) {
                            width = getActualWidth();
                            height = getActualHeight();
                            Object tag = mImage.getTag();
                            if (tag instanceof String && "text_preview_hack_height".equals(tag)) {
                                height = height / 2;
                                detect += "1";
                            } else if (tag instanceof String && "text_preview_hack_width".equals(tag)) {
                                width = width / 2;
                            } else if (mImage.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                                height = height / 2;
                                detect += "2";
                            }
                            detect += "3";
                        }
                        L.d("GarteVoL-PreviewView", String.format(detect + " | w: %s, h: %s", width, height));
                        String thumb = content.getLowResImg();

                        // May be null; the targets then use a plain resize and centre crop instead
                        // of cropping around this point.
                        final PointF focus = FaceDetectionUtils.detectNormalizedCenterOfFacesOrNull(mContentEntity);

                        // Each row is {flag, use, url, target, focus}. With no distinct low-res
                        // image the thumbnail row is disabled and only the main image loads;
                        // otherwise both load at the same size and focus, the thumbnail usually
                        // arriving first.
                        if (TextUtils.isEmpty(thumb) || thumb.equals(mainImageUrl)) {
                            attrs = new Object[][]{
                                    new Object[]{true, false, null, mThumbTarget, null},
                                    new Object[]{false, true, mainImageUrl, mImageTarget, focus}
                            };
                        } else {
                            // load lower quality fast
                            attrs = new Object[][]{
                                    new Object[]{false, true, thumb, mThumbTarget, focus},
                                    new Object[]{false, true, mainImageUrl, mImageTarget, focus}
                            };
                        }
                    }
                    // Index 0 of each row is not read here; index 1 decides whether the row loads
                    // at all.
                    for (Object[] attr : attrs) {
                        boolean use = (Boolean) attr[1];
                        String url = (String) attr[2];
                        ImageTarget target = (ImageTarget) attr[3];
                        PointF center = (PointF) attr[4];
                        // A null target means the layout has no view for that picture.
                        if (target != null && use) {
                            target.loadInto(picasso, url, width, height, center);
                        }
                    }
                }
            }
        }

        if (mImageColor != null && content.getCategoryColor() != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the category colour must be a valid colour string.
            int color = Color.parseColor(content.getCategoryColor());
            mImageColor.setBackgroundColor(color);
        }
    }

    @Override
    public void onObtain() {
        L.d("GarteVoL-PreviewView", "onObtain: " + this);
    }

    @Override
    public void onRecycle() {
        L.d("GarteVoL-PreviewView", "onRecycle: " + this);
        final Picasso picasso = Picasso.with(getContext());
        Handler handler = new Handler(getContext().getMainLooper());
        for (final ImageTarget target : new ImageTarget[]{mImageTarget, mThumbTarget}) {
            if (target != null) {
                Runnable cancel = new Runnable() {
                    @Override
                    public void run() {
                        target.cancelRequest(picasso);
                        target.onRecycle();
                    }
                };
                if (Looper.myLooper() == handler.getLooper()) {
                    cancel.run();
                } else {
                    handler.post(cancel);
                }

            }
        }
        // Clearing the body text keeps a reused view from briefly showing the previous item's
        // text.
        if (mBody != null) {
            mBody.setText(null);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        onRecycle();
    }

    /**
     * A Picasso Target that also takes part in the pool's obtain and recycle calls; both hooks are
     * no-ops unless a subclass overrides them.
     */
    static abstract class BaseTarget implements Target, PreviewView.Pool.Recycled {

        abstract String getOldUrl();

        @Override
        public void onRecycle() {
        }

        @Override
        public void onObtain() {
        }

        abstract void cancelRequest(Picasso picasso);

        abstract void loadInto(Picasso picasso, String url, int width, int height, PointF focus);
    }

    /**
     * Loads one URL at a time into one ImageView and skips a request when the URL matches the last
     * one requested.
     */
    static class ImageTarget extends BaseTarget {

        boolean useMemoryCache;
        ImageView iv;
        long startTime;
        /**
         * Shown while loading, on failure and after recycle, so the previous item's picture never
         * stays visible.
         */
        Drawable mTransparentDrawable = new ColorDrawable(Color.TRANSPARENT);

        /**
         * Set when a request is issued, not when it succeeds, so a failed URL is not retried until
         * onRecycle clears this field.
         */
        String oldUrl;

        ImageTarget(ImageView iv) {
            this(iv, false);
        }

        ImageTarget(ImageView iv, boolean useMemoryCache) {
            this.useMemoryCache = useMemoryCache;
            this.iv = iv;
        }

        @Override
        String getOldUrl() {
            return oldUrl;
        }

        @Override
        void cancelRequest(Picasso picasso) {
            picasso.cancelRequest(this);
        }

        @Override
        void loadInto(Picasso picasso, String url, int width, int height, PointF focus) {
            if (url == null || !url.equals(oldUrl)) {
                RequestCreator requestCreator = picasso.load(url);
                // With a known size the bitmap is decoded at that size, without Picasso's fade,
                // cropped centrally or around the focus point; without one the image loads at full
                // size.
                if (width > 0 && height > 0) {
                    requestCreator
                            .config(C.DEFAULT_BITMAP_CONFIG)
                            .noFade();
                    if (focus == null) {
                        requestCreator.resize(width, height).centerCrop();
                    } else {
                        requestCreator.transform(new CenterCropToPoint(width, height, focus));

                    }
                    // Skipping the memory cache means main images are not read from it; only the
                    // thumbnail target, built with useMemoryCache true, uses it.
                    if (!useMemoryCache) {
                        requestCreator.skipMemoryCache();
                    }
                    requestCreator.into(this);
                } else {
                    requestCreator.noFade();
                    if (!useMemoryCache) {
                        requestCreator.skipMemoryCache();
                    }
                    requestCreator.into(this);
                }
                oldUrl = url;
                // Read by onBitmapLoaded to time the load.
                startTime = System.currentTimeMillis();
            }

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // Cancels a fade still running from an earlier load and restores full alpha before
            // blanking the view.
            iv.animate().cancel();
            iv.setAlpha(1f);
            iv.setImageDrawable(mTransparentDrawable);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            iv.animate().cancel();
            iv.setAlpha(1f);
            iv.setImageDrawable(mTransparentDrawable);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Guesses the source from elapsed time since loadInto: over 300 ms counts as network,
            // over 100 ms as disk, else memory. A 250 ms load counts as disk and gets no fade;
            // only a network guess fades in from alpha 0 over 500 ms.
            long time = System.currentTimeMillis();
            Picasso.LoadedFrom realFrom;
            time = time - startTime;
            // guess the real source from the load time
            if (time > 300) {
                realFrom = Picasso.LoadedFrom.NETWORK;
            } else if (time > 100) {
                realFrom = Picasso.LoadedFrom.DISK;
            } else {
                realFrom = Picasso.LoadedFrom.MEMORY;
            }
            final Drawable d = new BitmapDrawable(iv.getResources(), bitmap);

            iv.setImageDrawable(d);

            if (realFrom == Picasso.LoadedFrom.NETWORK) {
                iv.setAlpha(0f);
                iv.animate().alpha(1f).setDuration(500).start();
            }

        }

        @Override
        public void onRecycle() {
            // Clearing oldUrl makes the next loadInto request again even for the same URL.
            iv.animate().cancel();
            iv.setImageDrawable(mTransparentDrawable);
            oldUrl = null;
        }
    }

    /**
     * Picasso's centre crop to width x height, but around a normalized (0..1) focus point: the
     * point lands as near the middle as the image edges allow.
     */
    static class CenterCropToPoint implements Transformation {
        final int width;
        final int height;
        final PointF focus;

        CenterCropToPoint(int width, int height, PointF focus) {
            this.width = width;
            this.height = height;
            this.focus = focus;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            // Scales so the crop covers the target, then clamps the crop box to the source.
            // Example: source 2000x1000, target 500x500, focus (0.9, 0.5): scale 0.5 gives a
            // 1000x1000 crop, x = 1800 - 500 = 1300 clamped to 1000, y = 0, and the matrix scales
            // by 0.5 to 500x500.
            float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
            int cropWidth = Math.min(source.getWidth(), Math.round(width / scale));
            int cropHeight = Math.min(source.getHeight(), Math.round(height / scale));
            int x = Math.round(focus.x * source.getWidth() - cropWidth / 2f);
            int y = Math.round(focus.y * source.getHeight() - cropHeight / 2f);
            x = Math.max(0, Math.min(x, source.getWidth() - cropWidth));
            y = Math.max(0, Math.min(y, source.getHeight() - cropHeight));
            Matrix matrix = new Matrix();
            matrix.setScale((float) width / cropWidth, (float) height / cropHeight);
            Bitmap result = Bitmap.createBitmap(source, x, y, cropWidth, cropHeight, matrix, true);
            // createBitmap can return the source itself; Picasso's Transformation contract
            // requires recycling the source only when a new bitmap is returned.
            if (result != source) {
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            return "centerCropToPoint(" + width + "," + height + "," + focus.x + "," + focus.y + ")";
        }
    }
}
