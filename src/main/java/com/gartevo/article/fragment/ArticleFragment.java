package com.gartevo.article.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.gartevo.article.R;
import com.gartevo.article.utils.BodyUtils;
import com.gartevo.article.widget.ArticleWebView;
import com.gartevo.article.widget.CleanWebView;
import com.gartevo.article.widget.FontSizeButton;
import com.gartevo.article.widget.OriginalWebView;
import com.gartevo.common.fragment.CommonFragment;
import com.gartevo.common.service.CommonService;
import com.gartevo.core.app.CoreApplication;
import com.gartevo.pin.widget.ActionPinView;
import com.gartevo.services.content.item.ContentEntity;
import com.gartevo.services.content.item.PinEntity;
import com.gartevo.widgets.KProgressBar;

/**
 * A pager page showing one article in either the clean view or the original view, with share, pin,
 * font size and full-screen video support.
 */
public class ArticleFragment extends CommonFragment implements View.OnClickListener {

    public interface ActionsListener {
        public void closeFullScreenVideo();

        public void openBrowserClick(ContentEntity entity);

        public void pinCheck(String id);

        public void shareClick(ContentEntity entity);

        public void showFullScreenVideo(View view, WebChromeClient.CustomViewCallback customViewCallback);
    }

    private boolean cleanMode = false;
    private TextView readTypeView = null;
    private ContentEntity entity;
    private FrameLayout fullscreenContainer;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    private String readTypeTitle = null;
    private String cleanTitle = null;
    private OriginalWebView originalWebView = null;
    private CleanWebView cleanWebView = null;
    private KProgressBar originalProgress = null;
    private KProgressBar cleanProgress = null;
    private KProgressBar progressBar = null;
    private View shareButton;
    private ActionPinView pinView;
    private FontSizeButton fontSizeButton;
    /**
     * Shared by both web views. The clean view hides its spinner at 100 percent. The original view
     * sits in the same ">= 100" block, so its ">= 75" test is always true there.
     */
    WebChromeClient chromeClient = new WebChromeClient() {
        public void onProgressChanged(WebView webView, int progress) {
            if (progress >= 100) {
                if (webView == cleanWebView) {
                    if (cleanProgress != null) cleanProgress.setVisibility(View.GONE);
                    if (progressBar != null) progressBar.setVisibility(View.GONE);
                } else if (progress >= 75 && webView == originalWebView) {
                    if (originalProgress != null) originalProgress.setVisibility(View.GONE);
                    if (progressBar != null) progressBar.setVisibility(View.GONE);
                }
            }
        }

        // Full-screen video is shown inside this fragment's container. On phones rotation is
        // unlocked while it plays.
        public void onShowCustomView(View view, CustomViewCallback c) {
            if (fullscreenContainer != null) {
                customView = view;
                customViewCallback = c;
                fullscreenContainer.setVisibility(View.VISIBLE);
                fullscreenContainer.addView(customView);
                if (getResources().getString(R.string.screen_type).equals("phone")) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        }

        // Reverses onShowCustomView and locks phones back to sensor portrait. customViewCallback
        // must be set first, so this must not run before a view has been shown.
        public void onHideCustomView() {
            if (fullscreenContainer != null) {
                fullscreenContainer.removeView(customView);
                customViewCallback.onCustomViewHidden();
                customView = null;
                fullscreenContainer.setVisibility(View.GONE);
                if (getResources().getString(R.string.screen_type).equals("phone")) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
        }

    };

    public static ArticleFragment newInstance(ContentEntity entity, boolean isBanner) {
        ArticleFragment fragment = new ArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", entity);
        bundle.putBoolean("banner",isBanner);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getLayoutName() {
        return "f_article_classic";
    }

    @Override
    protected void onCreateView(View view, LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        entity = getArguments().getParcelable("data");
        cleanWebView = (CleanWebView) view.findViewById(R.id.article_clean);
        originalWebView = (OriginalWebView) view.findViewById(R.id.article_original);
        cleanWebView.setWebChromeClient(chromeClient);
        originalWebView.setWebChromeClient(chromeClient);

        readTypeView = (TextView) view.findViewById(R.id.read_type);
        if (readTypeView != null) {
            readTypeView.setOnClickListener(this);
        }

        fullscreenContainer = (FrameLayout) view.findViewById(R.id.article__fullscreen_video);

        readTypeTitle = BodyUtils.getReadTYpeTitle(getActivity(), entity.getContent().getUrl());
        cleanTitle = getResources().getString(R.string.article__read_clean_article);

        cleanProgress = (KProgressBar) view.findViewById(R.id.article__clean__progress_bar);
        originalProgress = (KProgressBar) view.findViewById(R.id.article__original__progress_bar);
        progressBar = (KProgressBar) view.findViewById(R.id.article__progress_bar);

        shareButton = view.findViewById(R.id.share);
        pinView = (ActionPinView) view.findViewById(R.id.pin);
        fontSizeButton = (FontSizeButton) view.findViewById(R.id.fontsize);

        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionClick(v);
                }
            });
        }

        // Pinned content always opens in clean mode. Otherwise the mode saved in
        // onSaveInstanceState is restored, and defaults to original mode when there is no saved
        // state.
        boolean isPin =isPinContent();

        if (!isPin && bundle != null) {
            cleanMode = bundle.getBoolean("clean");
        } else {
            cleanMode = isPin;
        }
        // Called after the progress bars and readTypeView are found, because switchReadMode reads
        // them.
        switchReadMode(cleanMode);

        if(getArguments().getBoolean("banner")) addBannerAd((ViewGroup) view.findViewById(R.id.article__banner_container));
    }

    private boolean isPinContent() {
        // Only the content tag "pin" counts. A null tag does not count.
        return  entity != null && entity.getContent() != null ? "pin".equals(entity.getContent().getTag()):false;
    }

    private void addBannerAd(ViewGroup bannerContainer) {
        final AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        String id = getActivity().getString(R.string.google_ad_unit_id);
        // The literal "@0" means no ad unit is configured, and then no banner is added.
        if(!id.equals("@0")) {
            adView.setAdUnitId(id);
            // Index 0 puts the banner before any existing children of the container.
            bannerContainer.addView(adView, 0);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("D606BD37CAB714CA0EE186C27218999A")
                    .addTestDevice("797853B0DB3CE062565BF616894FC3AE")
                    .build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    protected void onCommonServiceBound(final CommonService.CommonBinder binder) {
        super.onCommonServiceBound(binder);

        // The entity may already be cleared in onDestroy when the binding arrives late.
        if ((binder != null) && (entity != null)) {
            bindPinActions(binder, entity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (originalWebView != null) {
            originalWebView.onResume();
        }
        if (cleanWebView != null) {
            cleanWebView.onResume();
        }
        ArticleWebView activeWebView = getActiveWebView();
        if (activeWebView != null) {
            activeWebView.requestLayout();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (originalWebView != null) {
            originalWebView.onPause();
        }
        if (cleanWebView != null) {
            cleanWebView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("clean", cleanMode);
    }

    @Override
    public void onDestroyView() {
        fullscreenContainer = null;
        customView = null;

        originalProgress = null;
        cleanProgress = null;
        progressBar = null;

        if (readTypeView != null) {
            readTypeView.setOnClickListener(null);
            readTypeView = null;
        }
        if (shareButton != null) {
            shareButton.setOnClickListener(null);
            shareButton = null;
        }
        if (pinView != null) {
            pinView.release();
            pinView = null;
        }
        if (fontSizeButton != null) {
            fontSizeButton.release();
            fontSizeButton = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        entity = null;
        customViewCallback = null;

        super.onDestroy();
    }

    /**
     * The web views are destroyed only on detach, not in onDestroyView. This means they outlive
     * the view hierarchy between the two calls.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (cleanWebView != null) {
            cleanWebView.stopLoading();
            cleanWebView.removeAllViews();
            cleanWebView.destroy();
            cleanWebView = null;
        }
        if (originalWebView != null) {
            originalWebView.stopLoading();
            originalWebView.removeAllViews();
            originalWebView.destroy();
            originalWebView = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Flips the mode. Any click routed here toggles it, not only readTypeView.
        switchReadMode(!cleanMode);
        ArticleWebView activeWebView = getActiveWebView();
        if (activeWebView != null) {
            activeWebView.onResume();
            activeWebView.requestLayout();
        }
    }

    /**
     * Original mode is available only when CoreApplication.isBigGroup() is true. Otherwise both
     * branches end in clean mode. The read-type label shows the mode you would switch to, not the
     * current one.
     */
    private void switchReadMode(boolean isCleanMode) {
        if (CoreApplication.isBigGroup() && !isCleanMode) {

            if (cleanTitle == null) {
                cleanTitle = getResources().getString(R.string.article__read_clean_article);
            }

            // The spinner is shown only on the first load. A page that is already loaded switches
            // without one.
            if (!originalWebView.isLoaded()) {
                if (originalProgress != null) originalProgress.setVisibility(View.VISIBLE);
                if (cleanProgress != null) cleanProgress.setVisibility(View.GONE);
                if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
            }

            setReadTypeTitle(cleanTitle);
            cleanWebView.hide();
            // The hidden view is paused so that only the visible one runs.
            cleanWebView.onPause();
            originalWebView.onResume();
            Log.d("ArticleFragment", "Show original");
            originalWebView.loadEntity(entity);
            originalWebView.requestLayout();

            this.cleanMode = false;
        } else {
            if (readTypeTitle == null) {
                readTypeTitle = BodyUtils.getReadTYpeTitle(getActivity(), entity.getContent().getUrl());
            }

            if (!cleanWebView.isLoaded()) {
                Log.d("ArticleFragment", "Show clean pb");
                if (cleanProgress != null) cleanProgress.setVisibility(View.VISIBLE);
                if (originalProgress != null) originalProgress.setVisibility(View.GONE);
                if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
            }

            setReadTypeTitle(readTypeTitle);
            originalWebView.hide();
            originalWebView.onPause();
            cleanWebView.onResume();
            Log.d("ArticleFragment", "Show clean");
            cleanWebView.loadEntity(entity);
            cleanWebView.requestLayout();

            cleanMode = true;
        }
    }

    private void setReadTypeTitle(String title) {
        if (readTypeView != null) {
            readTypeView.setText(title);
        }
    }

    private void bindPinActions(final CommonService.CommonBinder binder, final ContentEntity entity) {
        if (pinView != null) {
            pinView.setOnActionListener(new ActionPinView.onActionListener() {

                // Notifies the host activity only when a binder exists.
                public void addPin(CommonService.OnSimpleCallback callback) {
                    if (binder != null) {
                        binder.addPin(new PinEntity(entity), callback);
                        FragmentActivity activity = getActivity();
                        if (activity != null && activity instanceof ArticleFragment.ActionsListener) {
                            ((ArticleFragment.ActionsListener) activity).pinCheck(entity.getContent().getId());
                        }
                    }
                }

                public void checkPin(CommonService.OnContainsCallback callback) {
                    if (binder != null) {
                        binder.isPinned(entity.getId(), callback);
                    }
                }

                // Unlike addPin, the host activity is notified even when there is no binder.
                public void removePin(CommonService.OnSimpleCallback callback) {
                    if (binder != null) {
                        binder.removePin(new PinEntity(entity), callback);
                    }
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof ArticleFragment.ActionsListener) {
                        ((ArticleFragment.ActionsListener) activity).pinCheck(entity.getContent().getId());
                    }
                }
            });
            pinView.checkPinState();
        }
    }

    /**
     * Dispatches by view id. Share and browser actions need the activity to implement
     * ActionsListener, and back is forwarded directly.
     */
    public void onActionClick(View v) {
        int viewId = v.getId();
        FragmentActivity activity = getActivity();
        if (viewId == R.id.share) {
            if (activity instanceof ArticleFragment.ActionsListener) {
                ((ArticleFragment.ActionsListener) activity).shareClick(entity);
            }
        } else if (viewId == R.id.browser || viewId == R.id.read_in_browser) {
            if (activity instanceof ArticleFragment.ActionsListener) {
                ((ArticleFragment.ActionsListener) activity).openBrowserClick(entity);
            }
        } else if (viewId == R.id.common__back_button) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Applies the zoom to both views so the size is kept when switching modes. Calling this after
     * onDetach throws, because the views are null by then.
     */
    public void setFontSize(int textpercent) {
        cleanWebView.setTextZoomAndResize(textpercent);
        originalWebView.setTextZoomAndResize(textpercent);
    }

    /**
     * Falls back to the original view whenever the clean view is not visible, even if the original
     * view is also hidden.
     */
    private ArticleWebView getActiveWebView() {
        ArticleWebView result = null;
        if (cleanWebView != null && cleanWebView.getVisibility() == View.VISIBLE) {
            result = cleanWebView;
        } else {
            if (originalWebView != null) {
                result = originalWebView;
            }
        }
        return result;
    }

    public boolean isFullScreen() {
        return fullscreenContainer != null && fullscreenContainer.getChildCount() > 0;
    }

    /**
     * Safe only while a custom view is showing, because onHideCustomView uses customViewCallback.
     */
    public void exitFullScreen() {
        if (chromeClient != null) {
            chromeClient.onHideCustomView();
        }
    }
}
