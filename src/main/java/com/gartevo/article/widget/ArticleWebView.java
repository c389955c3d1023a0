/*
 * WebView base for article pages. It tracks whether content has been loaded and lets subclasses
 * notify a listener when a link is opened. show marks the view as loaded and visible.
 * requestResize only asks the page for its height after that. The attribute-set constructor
 * enables JavaScript and wide-viewport overview layout, which the resize script needs.
 */
package com.gartevo.article.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class ArticleWebView extends WebView {

    private boolean loaded = false;
    protected OnUrlOpenListener urlOpenListener;

    /**
     * Skips setViewPort, so JavaScript stays at the WebView default of off.
     */
    public ArticleWebView(Context context) {
        super(context);
    }

    public ArticleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setViewPort();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        setLoaded(true);
        setVisibility(View.VISIBLE);
    }

    /**
     * The page is measured again because a text zoom change alters its height.
     */
    public void setTextZoomAndResize(int zoom) {
        getSettings().setTextZoom(zoom);
        requestResize();
    }

    // Asks the page to report its content height back through the "Kula" interface
    public void requestResize(){
        if(isLoaded())
            loadUrl("javascript:Kula.resize(document.body.getBoundingClientRect().height)");
    }

    public void setViewPort() {
        WebSettings settings = getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    public void setOnUrlOpenListener(OnUrlOpenListener listener) {
        this.urlOpenListener = listener;
    }

    public interface OnUrlOpenListener {
        void open();
    }

}
