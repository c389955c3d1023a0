/*
 * Loads a URL into a WebView with JavaScript enabled and shows a progress bar while pages load.
 * Link clicks stay inside the same WebView. HTML5 full-screen video moves into a separate
 * container, and on phones orientation is unlocked while it shows. The view fields are filled in
 * onCreateView and then read by the clients, the listeners, and the canGoBack and goBack methods
 * the host activity calls. A share button sends the title and URL as plain text.
 */
package com.gartevo.common.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.gartevo.common.R;
import com.gartevo.core.U;
import com.gartevo.core.fragment.CoreFragment;
import com.gartevo.services.content.item.ContentEntity;

public class BrowserFragment extends CoreFragment {

    WebView webView = null;
    ProgressBar progressBar = null;
    FrameLayout fullscreenContainer = null;
    View customView = null;
    WebChromeClient.CustomViewCallback customViewCallback = null;
    ContentEntity contentEntity = null;
    String url = null;
    /**
     * Returns true after loading the link itself, so every navigation stays in this WebView
     * instead of going to another app. The overview and wide-viewport settings are reapplied on
     * each navigation.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.getSettings().setLoadWithOverviewMode(true);
            view.getSettings().setUseWideViewPort(true);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shown here and hidden in onProgressChanged, so the bar covers only the start of each
            // load.
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }
    };
    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Hides the bar on the first progress report of any value, not only at 100.
            progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Skipped when the layout has no full-screen container. The view and callback are kept
            // so onHideCustomView can remove the view and tell the WebView it was hidden.
            if (fullscreenContainer != null) {
                customView = view;
                customViewCallback = callback;
                fullscreenContainer.setVisibility(View.VISIBLE);
                fullscreenContainer.addView(customView);
                // On phone layouts, as chosen by the screen_type string, rotation is freed so
                // video can play in landscape.
                if (getResources().getString(R.string.screen_type).equals("phone")) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        }

        @Override
        public void onHideCustomView() {
            if (fullscreenContainer != null) {
                // The view is removed before customView is cleared, because removeView needs the
                // reference. Relies on the callback stored by onShowCustomView.
                fullscreenContainer.removeView(customView);
                customViewCallback.onCustomViewHidden();

                customView = null;

                fullscreenContainer.setVisibility(View.GONE);
                if (getResources().getString(R.string.screen_type).equals("phone")) {
                    // Locks phones back to portrait, which follows the sensor between upright and
                    // upside-down.
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
        }
    };

    /**
     * The argument keys must match the keys read in onCreateView.
     */
    public static BrowserFragment newInstance(String url, ContentEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putString("com.gartevo.common.extra.url", url);
        bundle.putParcelable("com.gartevo.common.extra.content_entity", entity);

        BrowserFragment browserFragment = new BrowserFragment();
        browserFragment.setArguments(bundle);

        return browserFragment;
    }

    @Override
    protected void onCreateView(
            View fragmentView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read on each view creation, so url and contentEntity always follow the
        // bundle given to newInstance.
        url = getArguments().getString("com.gartevo.common.extra.url");
        contentEntity = (ContentEntity) getArguments().getParcelable("com.gartevo.common.extra.content_entity");

        webView = (WebView) fragmentView.findViewById(U.Resources.getId(getActivity(), "browser_webview"));
        progressBar = (ProgressBar) fragmentView.findViewById(U.Resources.getId(getActivity(), "browser_progress_bar"));
        fullscreenContainer = (FrameLayout) fragmentView.findViewById(U.Resources.getId(getActivity(), "fullscreen_video"));

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);


        View backToArticle = fragmentView.findViewById(U.Resources.getId(getActivity(), "back_to_article"));
        View share = fragmentView.findViewById(U.Resources.getId(getActivity(), "share"));

        share.setOnClickListener(shareClickListener);
        backToArticle.setOnClickListener(backClickListener);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT < 19) {
            // scale for APIs below 19
            webView.setInitialScale(1);
        }

        webView.loadUrl(url);
    }

    /**
     * Needs webView, which is assigned in onCreateView.
     */
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }


    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the whole host activity rather than stepping back in web history.
            getActivity().finish();
        }
    };

    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a ContentEntity, the shared title is empty.
            if (contentEntity != null) {
                shareContent(getActivity(), url, contentEntity.getContent().getMainImgUrl(), contentEntity.getContent().getTitle());
            } else {
                shareContent(getActivity(), url, null, "");
            }
        }
    };

    /**
     * The text is the title and URL joined by a space: title "News" and URL u give "News u", and
     * an empty title leaves a leading space. The chooser is titled with the share string.
     */
    public static void shareContent(Context context, String url, String imgUrl, String title) {
        String shareMessage = context.getString(R.string.share);
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_TEXT, title + " " + url);
        context.startActivity(Intent.createChooser(share, shareMessage));
    }
}
