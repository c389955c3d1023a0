/*
 * Fills an ad tile from the content entity held by PreviewView. It looks up its optional WebView
 * and ImageView once after inflation. On each data change it shows one or both of them, as the ad
 * type requires, and loads the ad's web URL or image into them. Entities that are not ads leave
 * the tile untouched.
 */
package com.gartevo.head.widget.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ImageView;

import com.gartevo.head.R;
import com.gartevo.services.content.item.ContentEntity;
import com.squareup.picasso.Picasso;

/**
 * The grid tile of an ad: its web content in a WebView, its image, or both, as getAdType says.
 */
public class AdPreviewView extends PreviewView {

    protected WebView mWebView = null;
    protected ImageView mImage = null;

    public AdPreviewView(Context context) {
        super(context);
    }

    public AdPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Either view may be missing from the layout, which leaves its field null;
        // onDataSetChanged then skips that view.
        mWebView = (WebView) findViewById(R.id.ad_webview);
        mImage = (ImageView) findViewById(R.id.image);
    }

    @Override
    public void onDataSetChanged() {
        if (mContentEntity == null || !mContentEntity.isAd()) {
            return;
        }
        final ContentEntity.AdData ad = mContentEntity.getAd();
        final int adType = getAdType();
        if (mWebView != null) {
            // WEB_AND_NATIVE shows both views; a type that matches neither case hides both.
            boolean web = adType == AdType.WEB || adType == AdType.WEB_AND_NATIVE;
            mWebView.setVisibility(web ? VISIBLE : GONE);
            if (web) {
                // The URL is loaded only when the WebView is made visible.
                mWebView.loadUrl(ad.getWebContentUrl());
            }
        }
        if (mImage != null) {
            boolean image = adType == AdType.NATIVE || adType == AdType.WEB_AND_NATIVE;
            mImage.setVisibility(image ? VISIBLE : GONE);
            if (image) {
                Picasso.with(getContext()).load(ad.getImg()).into(mImage);
            }
        }
    }
}
