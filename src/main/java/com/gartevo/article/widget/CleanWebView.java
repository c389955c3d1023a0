/*
 * Renders article HTML from strings against the assets base URL. It exposes itself to page
 * JavaScript as "Kula" so the page can report its height, and it intercepts link clicks. Gallery
 * links are parsed into an image list and a start index and passed to GalleryActivity. Other links
 * notify the open listener and then fall back to default WebViewClient handling. Content is loaded
 * only once, guarded by the loaded flag that show sets.
 */
package com.gartevo.article.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartevo.article.activity.GalleryActivity;
import com.gartevo.services.content.item.ContentEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CleanWebView extends ArticleWebView {

    public CleanWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(this, "Kula");
        setWebClient(context);
    }

    /**
     * Registers neither the Kula bridge nor the link client, so resize and gallery links only work
     * for views inflated from XML.
     */
    public CleanWebView(Context context) {
        super(context);
    }

    /**
     * JavascriptInterface calls arrive off the UI thread, so the layout change is posted to it.
     * The height is in CSS pixels and is scaled by screen density: 500 at density 2 gives 1000 px.
     */
    @JavascriptInterface
    public void resize(final float height) {
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                layoutParams.height = (int) (height * getResources().getDisplayMetrics().density);
                Log.d("ArticleFragment", "resize");
                setLayoutParams(layoutParams);
            }
        });
    }

    public void loadEntity(ContentEntity entity) {

        // Skipped once loaded, so repeated calls only make the view visible again.
        if (!isLoaded())
            loadDataWithBaseURL("file:///android_asset/", entity.getContent().getBody(), "text/html", "UTF-8", null);
        super.show();

    }

    public void loadHtml(String html) {

        if (!isLoaded())
            loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
        super.show();

    }

    public void setWebClient(final Context context) {

        this.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("ArticleFragment", "[!] shouldOverrideUrlLoading: url = " + url);

                String json = null;
                try {
                    // Decoding exposes the JSON in the query for parsing. If decoding fails, the
                    // raw URL is used instead.
                    json = URLDecoder.decode(url, "UTF-8");
                    Log.d("ArticleFragment", "[!] json: url = " + json);
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                    json = url;
                }

                return handleUrl(view, json);
            }

            // Gallery links carry a JSON payload with the image list and the start index
            private boolean handleUrl(WebView view, String url) {
                boolean handled = false;
                String gallery = "gallery?json=";

                // Everything after the first gallery?json= marker is parsed as JSON. When the
                // marker is absent, index is -1 and startIndex goes unused.
                int index = url.indexOf(gallery, 0);
                int length = url.length();
                int startIndex = index + gallery.length();

                if (index != -1) {
                    url = url.substring(startIndex, length);
                    ArrayList<String> images = new ArrayList<>();
                    int itemIndex = 0;

                    // On a parse error, the images and index read so far are still passed on, with
                    // the index left at 0 if it was not read.
                    try {
                        JSONObject jsonObj = new JSONObject(url);
                        itemIndex = jsonObj.getInt("index");
                        JSONArray jsonImages = jsonObj.getJSONArray("images");
                        for (int i = 0; i < jsonImages.length(); i++) {
                            images.add(jsonImages.getString(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    String [] imagesArr = new String[images.size()];
                    imagesArr = images.toArray(imagesArr);

                    GalleryActivity.start(context, imagesArr, itemIndex);
                    handled = true;
                }
                else {

                    // Default handling returns false, so the WebView loads the link itself after
                    // the listener is told.
                    if(urlOpenListener != null)
                        urlOpenListener.open();

                    handled = super.shouldOverrideUrlLoading(view, url);
                }

                return handled;
            }

        });

    }



}
