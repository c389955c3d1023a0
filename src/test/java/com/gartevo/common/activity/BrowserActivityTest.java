/*
 * Tests the in-app browser and the Custom Tabs path under Robolectric, with the servers rule
 * around each test. An article fetched through ContentApi is opened with BrowserActivity.start
 * from a bare host activity, and Screens.follow brings up the started activity. The WebView's
 * shadow then reports loads, history and back calls. Another test recreates the activity and
 * counts its fragments. A third registers a Custom Tabs service so that BrowserUtils.openBrowser
 * starts a tab, whose share PendingIntent is then fired by hand.
 */
package com.gartevo.common.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.customtabs.CustomTabsIntent;
import android.webkit.WebView;

import com.gartevo.common.utils.BrowserUtils;
import com.gartevo.core.U;
import com.gartevo.services.content.item.ContentEntity;
import com.gartevo.services.net.retrofit.ContentApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import testsupport.Screens;
import testsupport.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An article's page opens in the in-app browser as HeadActivity opens it; share, back and close. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Rule
    public final Servers servers = new Servers();

    @Test
    public void articlePageOpensSharesGoesBackAndCloses() throws Exception {
        // Fetches content 110 and wraps the first entry, so the url and title are those the server
        // returns.
        ContentEntity article = ContentEntity.newContent(
                ContentApi.getContent(-1, new String[]{"110"}, null, 1, 1, null).getData().getContents()[0]);
        String url = article.getContent().getUrl();
        Activity magazine = Robolectric.setupActivity(Activity.class);

        BrowserActivity.start(magazine, url, article);
        Activity browser = Screens.follow(magazine, 5000);

        WebView webView = browser.findViewById(U.Resources.getId(browser, "browser_webview"));
        ShadowWebView page = shadowOf(webView);
        assertEquals(url, page.getLastLoadedUrl());
        // The url passed in is the server's article address. The url itself is the assertion
        // message, so a mismatch shows it.
        assertTrue(url, url.startsWith(Servers.content.getBaseUrl() + "articles/"));
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        browser.findViewById(U.Resources.getId(browser, "share")).performClick();
        Intent chooser = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is the title, one space, then the url.
        assertEquals(article.getContent().getTitle() + " " + url, share.getStringExtra(Intent.EXTRA_TEXT));

        // a link in the page opens inside the WebView; back returns to the article's page first
        String link = Servers.content.getBaseUrl() + "articles/2";
        // Returning true means the client handled the link itself, and the shadow shows it loaded
        // into the same WebView.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals(link, page.getLastLoadedUrl());
        // Two history entries are pushed so the WebView can go back once.
        page.pushEntryToHistory(url);
        page.pushEntryToHistory(link);
        browser.onBackPressed();
        // The first back goes back in the WebView once and keeps the activity open. The second
        // finishes it.
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(browser.isFinishing());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());

        BrowserActivity.start(magazine, url, article);
        Activity again = Screens.follow(magazine, 5000);
        // A fresh start's back-to-article button finishes the browser at once, without going
        // through page history.
        again.findViewById(U.Resources.getId(again, "back_to_article")).performClick();
        assertTrue(again.isFinishing());
    }

    /** A recreated browser keeps its restored page instead of adding a second one over it. */
    @Test
    public void recreatedBrowserKeepsOnePage() throws Exception {
        Activity magazine = Robolectric.setupActivity(Activity.class);
        BrowserActivity.start(magazine, Servers.content.getBaseUrl() + "articles/3", null);

        // Builds the activity from the intent the start call recorded, sets it up, and recreates
        // it so that onCreate runs again over restored state.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                shadowOf(magazine).getNextStartedActivity()).setup().recreate().get();

        // Exactly one fragment: the recreated activity must reuse the restored page and not add
        // another.
        assertEquals(1, browser.getSupportFragmentManager().getFragments().size());
    }

    /** With Chrome's Custom Tabs the page opens there, and its share button reaches ShareBroadcastReceiver. */
    @Test
    public void customTabShareButtonOffersThePageUrl() throws Exception {
        Activity settings = Robolectric.setupActivity(Activity.class);
        // A resolvable Custom Tabs service is registered for that package, so BrowserUtils finds a
        // Custom Tabs browser installed.
        ResolveInfo chrome = new ResolveInfo();
        chrome.serviceInfo = new ServiceInfo();
        chrome.serviceInfo.packageName = "com.android.chrome";
        chrome.serviceInfo.name = "CustomTabsService";
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(
                new Intent("android.support.customtabs.action.CustomTabsService").setPackage("com.android.chrome"), chrome);
        String url = Servers.content.getBaseUrl() + "articles/3";

        BrowserUtils.openBrowser(settings, url);

        Intent tab = shadowOf(settings).getNextStartedActivity();
        // The tab intent carries the page url as its data, and its action-button bundle holds the
        // share PendingIntent.
        assertEquals(Uri.parse(url), tab.getData());
        PendingIntent shareButton = tab.getBundleExtra(CustomTabsIntent.EXTRA_ACTION_BUTTON_BUNDLE)
                .getParcelable(CustomTabsIntent.KEY_PENDING_INTENT);
        // the browser fills in the page's url when its share button is pressed
        shareButton.send(settings, 0, new Intent().setData(Uri.parse(url)));
        // Idles the main looper so the broadcast sent through the PendingIntent is handled before
        // the chooser is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The chooser is read from the application's shadow, not the host activity's, since it is
        // started from there.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
