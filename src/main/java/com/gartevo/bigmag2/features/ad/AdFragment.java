/*
 * Shows one AdEntity, passed in the arguments under "data", and handles taps on it. By bannerType,
 * setup loads the HTML banner into a WebView (0), loads an image with Picasso (1), or shows a
 * toast (-1). For images, the landscape URL is used outside portrait orientation. An overlay view
 * takes taps and calls handleAdClick. handleAdClick reports the click to an activity that
 * implements OnAdEventListener, then opens the link in the store app or a browser.
 */
package com.gartevo.bigmag2.features.ad;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.gartevo.common.utils.BrowserUtils;
import com.gartevo.core.U;
import com.gartevo.core.fragment.CoreFragment;
import com.squareup.picasso.Picasso;

public class AdFragment extends CoreFragment {

    private AdEntity entity;

    /**
     * The entity is stored as a Parcelable in the arguments Bundle, so the fragment gets it back
     * after it is recreated.
     */
    public static Fragment newInstance(AdEntity entity) {
        Fragment fragment = new AdFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", entity);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host activity implements this; this class calls only OnAdClick.
     */
    public interface OnAdEventListener {
        public void OnAdAfterView(String campaignId, long showtime);

        public void OnAdView(String campaignId, String url);

        public void OnAdClick(String campaignId);
    }

    public void handleAdClick() {
        FragmentActivity activity = getActivity();
        // The click is reported before navigation, even when clickUrl is null or invalid.
        if (activity instanceof OnAdEventListener) ((OnAdEventListener) activity).OnAdClick(entity.campaignId);

        String uri = entity.clickUrl;
        if (uri != null) {
            Log.d(AdFragment.class.getSimpleName(), "uri:" + uri);
            if (entity.isPlayStoreLink()) {
                // Tries the market URI so the store app opens. If no app can handle it, the web
                // link opens in a browser instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, entity.getMarketUri()));
                } catch (ActivityNotFoundException anfe) {
                    BrowserUtils.openBrowser(getActivity(), uri);
                }
            } else if (URLUtil.isValidUrl(uri)) {
                BrowserUtils.openBrowser(getActivity(), uri);
            } else {
                // A non-store link that URLUtil rejects is not opened; the toast shows the
                // rejected value.
                Toast.makeText(getActivity(), "url " + uri + " isn't valid", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private ProgressBar progressBar;
    
    @Override
    protected void onCreateView(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments nothing is set up: entity stays null and no click listener is
        // attached.
        if (getArguments() != null) {
            entity = getArguments().getParcelable("data");

            progressBar = (ProgressBar) rootView.findViewById(U.Resources.getId(getActivity(),"ad__progress_bar"));
            progressBar.setVisibility(View.INVISIBLE);
            setupAdViews(rootView);
        }
    }

    private ViewGroup container;

    @Override
    public void onDestroyView() {
        // Drops view references once the hierarchy is torn down, so they are not kept past it.
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        progressBar = null;
        super.onDestroyView();
    }

    private void setupAdViews(View rootView) {
        WebView webView = (WebView) rootView.findViewById(U.Resources.getId(getActivity(),"ad_webview"));
        ImageView imageView = (ImageView) rootView.findViewById(U.Resources.getId(getActivity(),"ad_imageview"));
        View onclickView = rootView.findViewById(U.Resources.getId(getActivity(),"ad_onclickview"));

        switch (entity.bannerType) {
            case 0:
                /**
                 * setup WebView
                 */
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                WebSettings settings = webView.getSettings();
                // JavaScript runs for the HTML banner; overview mode with a wide viewport scales
                // the page to fit the view width.
                settings.setJavaScriptEnabled(true);
                settings.setLoadWithOverviewMode(true);
                settings.setUseWideViewPort(true);
                AdWebViewClient adWebviewClient = new AdWebViewClient();
                WebChromeClient webChromeClient = new WebChromeClient();
                webView.setWebChromeClient(webChromeClient);
                // The WebView takes no clicks, focus or scrolling; the overlay view set up at the
                // end handles clicks.
                webView.setClickable(false);
                webView.setLongClickable(false);
                webView.setWebViewClient(adWebviewClient);
                webView.setScrollContainer(false);
                webView.setFocusable(false);
                webView.setFocusableInTouchMode(false);
                imageView.setVisibility(View.INVISIBLE);
                webView.loadUrl(entity.bannerUrl);
                break;
            case 1:
                /**
                 * setup ImageView
                 */

                String imageUrl = entity.bannerUrl;
                // Portrait uses bannerUrl; any other orientation uses landscapeImageUrl, which
                // AdEntity fills with the portrait URL when no landscape image exists.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    imageUrl = entity.bannerUrl;
                } else {
                    imageUrl = entity.landscapeImageUrl;
                }
                Picasso.with(getActivity()).load(imageUrl).into(imageView);
                // Each type hides the view it does not use; in the error case both keep their
                // layout visibility.
                webView.setVisibility(View.INVISIBLE);
                break;
            case -1:
                /**
                 * show error message
                 */
                Toast.makeText(getActivity(), "banner url isn't valid", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

        // Attached for every banner type, the error case included, so taps always reach
        // handleAdClick.
        onclickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAdClick();
            }
        });
    }

    /**
     * Each override only delegates to WebViewClient. Because a client is set, links followed in
     * the banner load inside the WebView rather than in another app.
     */
    class AdWebViewClient extends WebViewClient {

        private AdWebViewClient() {
            super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }
}
