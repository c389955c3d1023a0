/*
 * Covers MainActivity past the feed: the toolbar's options menu, refresh against the content
 * server, the pins page, Back through the open pages and their return after recreation. Each test
 * reaches MainActivity through Magazine with three topics chosen, then acts through the shadow's
 * menu clicks, Magazine.tap and onBackPressed. The main pager's pages are SwipePageFragments whose
 * child in swipe_page_container is the real pin or article fragment, which page unwraps. Requests
 * recorded by the servers show whether a refresh really went to the content API.
 */
package com.gartevo.bigmag2.features;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.article.ArticleFragment;
import com.gartevo.bigmag2.features.pager.SwipePageFragment;
import com.gartevo.bigmag2.features.pin.PinFragment;
import com.gartevo.bigmag2.features.topics.TopicsActivity;
import com.gartevo.core.U;
import com.gartevo.head.widget.PageView;
import com.gartevo.head.widget.preview.PreviewView;
import com.gartevo.pin.PinUtils;
import com.gartevo.services.net.retrofit.bookmarks.BookmarksApi;
import com.gartevo.services.net.retrofit.user.UserApi;
import com.gartevo.simple_settings.activity.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import testsupport.Screens;
import testsupport.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's pages past the magazine: the options menu, refresh, the pins page, Back and restore. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Rule
    public final Servers servers = new Servers();

    @Test
    public void optionsMenuOpensItsScreensAndRefreshReloadsTheFeedFromTheServer() throws Exception {
        MainActivity main = Magazine.open(3);
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar_main)).getMenu();
        assertTrue(menu.findItem(R.id.action_refresh).isVisible());
        assertTrue(menu.findItem(R.id.action_add_themes).isVisible());

        // Counts content requests before the refresh, so the wait below needs at least one new
        // request, and then the shadow view to be hidden.
        int asked = contentRequests();
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        assertTrue(Screens.waitUntil(() -> contentRequests() > asked, 10000));
        assertTrue(Screens.waitUntil(() -> main.findViewById(R.id.shadow).getVisibility() != View.VISIBLE, 10000));

        shadowOf(main).clickMenuItem(R.id.action_add_themes);
        // Every getNextStartedActivity call consumes one started intent, so each check must follow
        // its own menu click.
        assertEquals(TopicsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // Settings are started for a result with request code 19, while sign-in opens
        // SettingsActivity with 14 in its extra.
        assertEquals(19, shadowOf(main).getNextStartedActivityForResult().requestCode);
        shadowOf(main).clickMenuItem(R.id.action_login);
        Intent signIn = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(14, signIn.getIntExtra("extra_request_code", 0));
    }

    @Test
    public void refreshOnThePinsPageBringsTheBookmarksMadeElsewhere() throws Exception {
        MainActivity main = Magazine.open(3);
        // Signed in as the sign-in screen leaves it: the server's token stored under the app's
        // key.
        String token = UserApi.signIn("alice@example.com", "alice123").getAuth().getAccessToken();
        // The token comes from the server's sign-in; commit writes it at once, before the pins
        // page reads it.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("access_token", token).commit();

        shadowOf(main).clickMenuItem(R.id.action_pins);
        Magazine.pass(1000);
        // After action_pins the pins page is page 1 of the main pager; the pin does not show yet.
        View pins = page(main, 1).getView();
        assertFalse(Screens.visibleTexts(pins).contains("Small brewers join forces on distribution"));

        // Pinned on another device of the same account.
        BookmarksApi.addBookmark("8", token);
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        assertTrue(Screens.waitUntil(() -> Screens.visibleTexts(pins).contains("Small brewers join forces on distribution"), 10000));
    }

    @Test
    public void backStepsBackThroughTheOpenPages() throws Exception {
        MainActivity main = Magazine.open(3);
        ViewPager pages = main.findViewById(R.id.main_pager);
        shadowOf(main).clickMenuItem(R.id.action_pins);
        Magazine.pass(500);
        assertEquals(1, pages.getCurrentItem());
        main.onBackPressed();
        Magazine.pass(500);
        // Back removes the pins page as well as moving left, leaving one page.
        assertEquals(0, pages.getCurrentItem());
        assertEquals(1, pages.getAdapter().getCount());

        PreviewView preview = firstPreview(main);
        Magazine.tap(main, preview);
        assertEquals(1, pages.getCurrentItem());
        // The article page's "data" argument carries the id of the tapped preview's entity.
        assertEquals(preview.getContentEntity().getId(), main.getCurrentArticleFragment().getArguments().getString("data"));
        main.onBackPressed();
        Magazine.pass(500);
        assertEquals(0, pages.getCurrentItem());
        assertEquals(1, pages.getAdapter().getCount());

        main.onBackPressed();
        // Back on the only page finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void openPagesComeBackWhenTheActivityIsRecreated() throws Exception {
        ActivityController<MainActivity> controller = Magazine.start(3);
        MainActivity main = controller.get();
        PreviewView preview = firstPreview(main);
        String id = preview.getContentEntity().getId();
        PinUtils.pin(main, preview.getContentEntity());
        shadowOf(main).clickMenuItem(R.id.action_pins);
        Magazine.pass(500);
        RecyclerView list = page(main, 1).getView().findViewById(R.id.pins_recycle_view);
        assertTrue(Screens.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null, 5000));
        // Tapping the first pin's text opens its article as page 2, after the feed and the pins
        // page.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text).performClick();
        Magazine.pass(500);

        // After recreation the three pages, the current page 2 and the article's arguments must
        // all come back.
        MainActivity again = controller.recreate().get();
        Magazine.pass(1000);
        ViewPager pages = again.findViewById(R.id.main_pager);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(2, pages.getCurrentItem());
        assertTrue(page(again, 1) instanceof PinFragment);
        ArticleFragment article = (ArticleFragment) page(again, 2);
        assertEquals(id, article.getArguments().getString("data"));
        // The "from" argument records that the article was opened from the pins page.
        assertEquals("pin", article.getArguments().getString("from"));
    }

    /** The pin or article fragment that the main pager's page shows. */
    private static Fragment page(MainActivity main, int position) {
        ViewPager pages = main.findViewById(R.id.main_pager);
        Fragment page = (Fragment) pages.getAdapter().instantiateItem(pages, position);
        // instantiateItem yields the page's SwipePageFragment; the pin or article fragment is its
        // child in swipe_page_container.
        return ((SwipePageFragment) page).getChildFragmentManager().findFragmentById(R.id.swipe_page_container);
    }

    private static PreviewView firstPreview(MainActivity main) {
        Fragment page = Magazine.showPage(main.getFeedPagerFragment(), 1);
        Magazine.pass(500);
        // The page view's id is looked up by the resource name "head_page"; its first child is
        // taken as the preview.
        PageView pageView = page.getView().findViewById(U.Resources.getId(main, "head_page"));
        return (PreviewView) pageView.getChildAt(0);
    }

    private static int contentRequests() {
        int count = 0;
        for (Map<String, String> request : Servers.content.recorded("requests")) {
            // Counts only URIs that begin with /api/content, over the whole recorded list each
            // time it is called.
            if (request.get("uri").startsWith("/api/content")) {
                count++;
            }
        }
        return count;
    }
}
