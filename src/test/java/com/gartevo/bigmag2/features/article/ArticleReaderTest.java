/*
 * Checks the article reader opened from the magazine: original and clean modes, full-screen video,
 * sharing, pinning, font-size zoom and the gallery link. Before each test the magazine opens and
 * Reader.tapPreview taps article 1's preview, storing the activity and the loaded ArticleFragment
 * in fields every test uses. view(id) looks ids up inside that fragment's view. WebView behaviour
 * is read through Robolectric shadows: the last URL loaded, the last loadDataWithBaseURL call, and
 * the chrome and web view clients the fragment installed.
 */
package com.gartevo.bigmag2.features.article;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartevo.article.activity.GalleryActivity;
import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.Magazine;
import com.gartevo.bigmag2.features.MainActivity;
import com.gartevo.pin.PinUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testsupport.Screens;
import testsupport.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bigmag2 article reader, opened from the magazine as the user opens it, on the content server's data. */
@RunWith(RobolectricTestRunner.class)
public class ArticleReaderTest {

    @Rule
    public final Servers servers = new Servers();

    private MainActivity main;
    private ArticleFragment article;

    @Before
    public void openFirstArticle() throws Exception {
        main = Magazine.open(3);
        // tapPreview returns only once the article fragment reports its article is loaded, so
        // every test starts on a ready page.
        article = Reader.tapPreview(main, "1");
    }

    private View view(int id) {
        return article.getView().findViewById(id);
    }

    @Test
    public void opensInOriginalModeAndSwitchesToTheCleanBody() {
        View clean = view(R.id.article_clean);
        View original = view(R.id.article_original);
        // From the magazine the article opens in original mode, on its page of the server.
        assertEquals(View.VISIBLE, original.getVisibility());
        assertEquals(View.GONE, clean.getVisibility());
        // Original mode loads the server's article URL, while the clean mode below is fed HTML
        // through loadDataWithBaseURL.
        assertEquals(Servers.content.getBaseUrl() + "articles/1", shadowOf((android.webkit.WebView) original).getLastLoadedUrl());
        // The toolbar shows the comment count of article 1 from the server's data.
        assertEquals("2", ((TextView) view(R.id.toolbar_comments_count)).getText().toString());

        // The read-type bar switches to the clean body, then back.
        view(R.id.read_type_bottom_container).performClick();
        // Both WebViews stay in the layout, and switching only swaps VISIBLE and GONE between
        // them.
        assertEquals(View.VISIBLE, clean.getVisibility());
        assertEquals(View.GONE, original.getVisibility());
        ShadowWebView.LoadDataWithBaseURL body = shadowOf((android.webkit.WebView) clean).getLastLoadDataWithBaseURL();
        assertTrue(body.data, body.data.startsWith("<p>Unions and operators return to the table"));
        // Switching back goes through read_type, a different control from the bottom container
        // used to switch to clean mode.
        view(R.id.read_type).performClick();
        assertEquals(View.VISIBLE, original.getVisibility());
        assertEquals(View.GONE, clean.getVisibility());
    }

    @Test
    public void fullScreenVideoPlaysInItsContainer() {
        android.webkit.WebView original = (android.webkit.WebView) view(R.id.article_original);
        ViewGroup container = (ViewGroup) view(R.id.article__fullscreen_video);
        View video = new View(main);
        // A one-element array lets the callback lambda record that it ran.
        boolean[] hidden = new boolean[1];
        // The page's video asks for full screen, then leaves it.
        shadowOf(original).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        // Showing the custom view puts it into the container as its first child and makes the
        // container visible.
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(video, container.getChildAt(0));
        shadowOf(original).getWebChromeClient().onHideCustomView();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
        // Leaving full screen empties the container and must call back the callback handed over
        // when it was shown.
        assertTrue(hidden[0]);
    }

    @Test
    public void sharesAndPinsTheArticle() {
        view(R.id.toolbar_share).performClick();
        // Share starts a chooser, and the actual send intent travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the suffix is checked, so the test does not depend on the share host.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/article/1"));

        // Two taps in a row: the page reloads its row only afterwards, from the stored state.
        View pin = view(R.id.toolbar_pin);
        pin.performClick();
        assertTrue(PinUtils.isPinned(main, "1"));
        // After the first tap the field and the button's selected state change at once.
        assertTrue(article.isPinned && pin.isSelected());
        pin.performClick();
        assertFalse(PinUtils.isPinned(main, "1"));
        // The second tap's stored state is checked at once, while the field and the button follow
        // only after the delayed reload that settle lets run.
        Screens.settle(500);
        assertFalse(article.isPinned || pin.isSelected());
    }

    @Test
    public void fontSizePopupSavesAndAppliesTheZoom() {
        Toolbar toolbar = (Toolbar) view(R.id.header);
        // performIdentifierAction triggers the menu item as a tap on it would.
        toolbar.getMenu().performIdentifierAction(R.id.action_fontsize, 0);
        assertTrue(article.fontSizePopup.isShowing());
        article.fontSizeSeekBar.setProgress(80);
        // Running the clock 150 ms lets any delayed saving and applying of the new size happen
        // before the checks.
        Reader.advance(150);
        assertEquals(80, PreferenceManager.getDefaultSharedPreferences(main).getInt("seekBar", 0));
        // Progress 80 is stored as is and maps to a text size of 130. That size is applied as the
        // text zoom of both WebViews.
        assertEquals(130, PreferenceManager.getDefaultSharedPreferences(main).getInt("textSize", 0));
        assertEquals(130, ((android.webkit.WebView) view(R.id.article_clean)).getSettings().getTextZoom());
        assertEquals(130, ((android.webkit.WebView) view(R.id.article_original)).getSettings().getTextZoom());
    }

    @Test
    public void galleryLinkOpensTheGalleryAtItsImage() {
        view(R.id.read_type_bottom_container).performClick();
        android.webkit.WebView clean = (android.webkit.WebView) view(R.id.article_clean);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(clean).getLastLoadDataWithBaseURL();
        // The pattern captures the relative href beginning with gallery?json= up to its closing
        // quote.
        Matcher link = Pattern.compile("href=\"(gallery\\?json=[^\"]+)\"").matcher(page.data);
        assertTrue(page.data, link.find());
        // The user taps the link: the WebView hands its URL to the client.
        assertTrue(shadowOf(clean).getWebViewClient().shouldOverrideUrlLoading(clean, page.baseUrl + link.group(1)));

        // shouldOverrideUrlLoading returning true means the client handled the link itself, and it
        // is expected to have started the gallery activity.
        Intent intent = Reader.next(main);
        GalleryActivity gallery = Screens.launch(GalleryActivity.class, intent);
        ViewPager pager = gallery.findViewById(R.id.gallery_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The gallery holds two images and opens at index 1, the image the link pointed to.
        assertEquals(1, pager.getCurrentItem());
        // The second image must be requested from the content server, as seen in its recorded
        // requests.
        assertTrue(Screens.waitUntil(() -> Servers.content.recorded("requests").toString().contains("/images/article2.png"), 5000));
    }
}
