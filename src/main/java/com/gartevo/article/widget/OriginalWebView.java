/*
 * Shows an article's original web page by loading its URL once, guarded by the loaded flag. It
 * notifies the open listener on every link navigation, then lets default handling have the WebView
 * follow the link.
 */
package com.gartevo.article.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartevo.services.content.item.ContentEntity;

public class OriginalWebView extends ArticleWebView {

    public OriginalWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebClient(context);
    }

    /**
     * Sets up neither the view-port settings nor the link client, so link opens are not reported
     * to the listener.
     */
    public OriginalWebView(Context context) {
        super(context);
    }

    public void loadEntity(ContentEntity entity) {

        if (!isLoaded()) {
            loadUrl(entity.getContent().getUrl());
        }
        super.show();
    }

    public void openUrl(String url) {

        if (!isLoaded()) {
            loadUrl(url);
        }
        super.show();
    }

    public void setWebClient(final Context context) {

        this.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                if(urlOpenListener != null)
                    urlOpenListener.open();
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

    }

}
