package com.gartevo.article.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gartevo.common.activity.BrowserActivity;
import com.gartevo.core.U;
import com.gartevo.core.fragment.CoreFragment;
import com.gartevo.services.content.item.ContentEntity;
import com.squareup.picasso.Picasso;

import ru.evrivia.sdk.nativead.EvriviaNativeView;

import unnamed.AdListener;

/**
 * A pager page that shows one ad: either an Evrivia native view or a banner from a web page or
 * image. Taps are reported to the host activity if it implements OnAdEventListener.
 */
public class AdFragment extends CoreFragment {

    private ViewGroup adContainer;
    private EvriviaNativeView evriviaView;
    private ContentEntity entity;
    private ProgressBar progressBar;

    public interface OnAdEventListener {
        void OnAdAfterView(String url, long start);

        void OnAdClick(String campaignId);

        void OnEvriviaVideoEnded();

        void OnAdView(String campaignId, String placement);
    }

    public static Fragment newInstance(ContentEntity args, int pos) {
        AdFragment adFragment = new AdFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", pos);
        bundle.putParcelable("data", args);
        adFragment.setArguments(bundle);
        return adFragment;
    }


    public void handleAdClick() {
        FragmentActivity activity;
        String uri = entity.getAd().getCampaignId();
        activity = getActivity();
        if (activity instanceof AdFragment.OnAdEventListener) {
            ((AdFragment.OnAdEventListener) activity).OnAdClick(uri);
        }
        uri = entity.getAd().getUrl();
        if (uri != null) {
            uri = uri.trim();
            Log.d(AdFragment.class.getSimpleName(), "uri:" + uri);
            if (uri.startsWith("http://play.google.com/store/apps/details?id=") || uri.startsWith("https://play.google.com/store/apps/details?id=")) {
                try {
                    String marketUri;
                    if (uri.startsWith("http://play.google.com/store/apps/details?id=")) {
                        // Keeps only the package query after "details?id=", so any extra query
                        // parameters carry over into the market URI.
                        marketUri = "market://details?id=" + uri.substring("http://play.google.com/store/apps/details?id=".length());
                    } else {
                        marketUri = "market://details?id=" + uri.substring("https://play.google.com/store/apps/details?id=".length());
                    }
                    Uri parse = Uri.parse(marketUri);
                    Intent intent = new Intent("android.intent.action.VIEW", parse);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    BrowserActivity.start(getActivity(), uri, null);
                }
            } else if (!URLUtil.isValidUrl(uri)) {
                Toast.makeText(getActivity(), "url " + uri + " isn't valid", Toast.LENGTH_SHORT).show();
            } else {
                BrowserActivity.start(getActivity(), uri, null);
            }
        }
    }

    @Override
    public String getLayoutName() {
        return "f_ad_classic";
    }

    @Override
    protected void onCreateView(View view, LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Without arguments there is no entity, so nothing is bound.
        if (getArguments() != null) {
            entity = getArguments().getParcelable("data");
            progressBar = (ProgressBar) view.findViewById(U.Resources.getId(getActivity(), "ad__progress_bar"));
            progressBar.setVisibility(ViewGroup.INVISIBLE);

            if (entity.getAd().isEvrivia()) {
                setupEvrivia(view);
            } else {
                bindBanner(view);
            }
            // A tag such as "view3" lets other code find this page's root view by pager position.
            view.setTag("view" + getArguments().getInt("pos"));
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the native ad view so it can be collected along with this view hierarchy.
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }
        evriviaView = null;
        progressBar = null;

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        entity = null;
        super.onDestroy();
    }

    class AdWebViewClient extends WebViewClient {
        private AdWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }


    /**
     * Priority order: web content URL, then the image for the current orientation, then the image
     * for the other orientation. A toast shows when none of them is a valid URL.
     */
    private void bindBanner(View view) {
        final Context context = getActivity();
        WebView webView = (WebView) view.findViewById(U.Resources.getId(context, "ad_webview"));
        ImageView imageView = (ImageView) view.findViewById(U.Resources.getId(context, "ad_imageview"));
        View onClickView = view.findViewById(U.Resources.getId(context, "ad_onclickview"));

        String webContentUrl = entity.getAd().getWebContentUrl();
        String img = null;
        String imgLandscape = null;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            img = entity.getAd().getImg();
            imgLandscape = entity.getAd().getImgLandscape();
        } else {
            img = entity.getAd().getImgLandscape();
            imgLandscape = entity.getAd().getImg();
        }

        if (webContentUrl != null && URLUtil.isValidUrl(webContentUrl)) {

            // Software layering is set before loading the page.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);

            AdWebViewClient adWebViewClient;
            adWebViewClient = new AdWebViewClient();
            WebChromeClient chromeClient = new WebChromeClient();
            webView.setWebChromeClient(chromeClient);

            // The WebView takes no touch or focus, so taps fall through to onClickView and are
            // handled by handleAdClick.
            webView.setClickable(false);
            webView.setLongClickable(false);
            webView.setWebViewClient(adWebViewClient);
            webView.setScrollContainer(false);
            webView.setFocusable(false);
            webView.setFocusableInTouchMode(false);

            imageView.setVisibility(ViewGroup.INVISIBLE);
            webView.loadUrl(webContentUrl);
        } else if (img != null && URLUtil.isValidUrl(img)) {
            Picasso.with(getActivity()).load(img).into(imageView);
            webView.setVisibility(ViewGroup.INVISIBLE);
        } else if (imgLandscape != null && URLUtil.isValidUrl(imgLandscape)) {
            Picasso.with(getActivity()).load(imgLandscape).into(imageView);
            webView.setVisibility(ViewGroup.INVISIBLE);
        } else {
            Toast.makeText(getActivity(), "banner url isn't valid", Toast.LENGTH_SHORT).show();
        }
        onClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAdClick();
            }
        });
    }


    private void setupEvrivia(View view) {
        adContainer = (ViewGroup) view.findViewById(U.Resources.getId(getActivity(), "evrivia_container"));
        if (adContainer != null) {
            adContainer.setVisibility(ViewGroup.VISIBLE);
            adContainer.addView(getEvriviaView(null));
        }
    }

    /**
     * Creates the native view once and reuses it on later calls. The listener is used only at
     * creation time.
     */
    public EvriviaNativeView getEvriviaView(AdListener listener) {

        if (evriviaView == null) {
            // The ad unit id is looked up by name, so the "evrivia_adunitid" string resource must
            // exist.
            evriviaView = new EvriviaNativeView(getActivity(), getActivity().getString(U.Resources.getResourceId(getActivity(), "string", "evrivia_adunitid")), listener, true);
            evriviaView.pause();
            evriviaView.setVisibility(ViewGroup.VISIBLE);
            evriviaView.setTag("adblock");

            RelativeLayout.LayoutParams evriviaParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            evriviaParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            evriviaView.setLayoutParams(evriviaParams);
            evriviaView.load();
        }
        return evriviaView;
    }
}
