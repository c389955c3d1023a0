/*
 * Runs MainActivity's feed magazine through the Magazine helpers, with native graphics so pages
 * can be drawn to a bitmap. Magazine.open(n) starts the activity with n topics chosen. Most tests
 * first wait for the adapter's hasAds, because ad pages join the pager only then and page counts
 * change when they do. Pages are walked by pager index and told apart by fragment class. Checks
 * cover text, frames, the seek bar, page effects, pins and the ad reports Servers.content records.
 * AdUtils.Head.posIsAd decides which positions are ad pages.
 */
package com.gartevo.bigmag2.features;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gartevo.bigmag2.R;
import com.gartevo.common.utils.AdUtils;

import com.gartevo.bigmag2.features.ad.AdFragment;
import com.gartevo.bigmag2.features.cover.CoverFragment;
import com.gartevo.bigmag2.features.feed.BigMagSeekBar;
import com.gartevo.bigmag2.features.feed.OnePageFragment;
import com.gartevo.bigmag2.features.feed.PagerFragment;
import com.gartevo.core.U;
import com.gartevo.head.widget.PageView;
import com.gartevo.head.widget.preview.PreviewView;
import com.gartevo.pin.PinUtils;
import com.gartevo.services.provider.GarteVoContentProvider;
import com.gartevo.widgets.AnimatedViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import testsupport.Screens;
import testsupport.Servers;
import unnamed.PageFragmentAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The favourites' magazine (PagerFragment type 10) on MainActivity's first page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedTest {

    @Rule
    public final Servers servers = new Servers();

    @Test
    public void feedShowsCoverGridPagesAndAnAdPageOfTheChosenTopics() throws Exception {
        MainActivity main = Magazine.open(3);
        PagerFragment feed = main.getFeedPagerFragment();
        // Ad pages join the pager once AdsLoader has stored the FruitAd stand-in's ads.
        assertTrue(Screens.waitUntil(() -> ((PageFragmentAdapter) Magazine.pager(feed).getAdapter()).hasAds(), 10000));

        List<Class<?>> kinds = new ArrayList<>();
        // pageTexts fills kinds with each page's fragment class in step with its text, so index i
        // in both lists is the same page.
        List<String> texts = Magazine.pageTexts(feed, 0, Magazine.pageCount(feed), kinds);
        assertEquals(CoverFragment.class, kinds.get(0));
        assertTrue(texts.get(0), texts.get(0).contains("Rail talks resume as strike deadline nears"));
        assertEquals(OnePageFragment.class, kinds.get(1));
        assertTrue(kinds.toString(), kinds.contains(AdFragment.class));
        String all = String.join("\n", texts);
        // The oldest article of the chosen News, Sport and Business, and none of Technology.
        assertTrue(all, all.contains("Energy bills to fall slightly in spring"));
        assertFalse(all, all.contains("Phone makers promise longer updates"));
        // The 15 articles of the three topics fill every grid page: the pages of the grid hold 3 frames each.
        for (int i = 0; i < kinds.size(); i++) {
            if (kinds.get(i) == OnePageFragment.class) {
                PageView page = Magazine.showPage(feed, i).getView().findViewById(U.Resources.getId(main, "head_page"));
                assertEquals("page " + i, 3, page.getPageEntity().getFrames().length);
            }
        }

        // Draws the cover, the first two pages and the first ad page into target/feed.png. indexOf
        // would be -1 without an ad page, which the earlier assertion rules out.
        screenshot(main, feed, "target/feed.png", 0, 1, 2, kinds.indexOf(AdFragment.class));

        // A tap on the cover turns to the first page of articles.
        Magazine.showPage(feed, 0);
        // The tap lands on the feed's view while the cover shows.
        Magazine.tap(main, feed.getView());
        assertEquals(1, Magazine.pager(feed).getCurrentItem());
    }

    @Test
    public void reachingTheLastPageLoadsOlderArticles() throws Exception {
        // All five topics hold 24 articles; the first request brings the newest 20.
        PagerFragment feed = Magazine.open(5).getFeedPagerFragment();
        assertTrue(Screens.waitUntil(() -> ((PageFragmentAdapter) Magazine.pager(feed).getAdapter()).hasAds(), 10000));
        int pages = Magazine.pageCount(feed);
        String first = String.join("\n", Magazine.pageTexts(feed, 0, pages, new ArrayList<>()));
        assertFalse(first.contains("Museum opens a room of early computers"));

        // A count above the first one shows that a further load arrived. Texts are read from the
        // old last page on, where the older articles land.
        assertTrue(Screens.waitUntil(() -> Magazine.pageCount(feed) > pages, 10000));
        String older = String.join("\n", Magazine.pageTexts(feed, pages - 1, Magazine.pageCount(feed), new ArrayList<>()));
        assertTrue(older, older.contains("Museum opens a room of early computers"));
    }

    @Test
    public void adPagesLeaveThePagerWhileAdsLoaderRewritesTheAdsTable() throws Exception {
        MainActivity main = Magazine.open(3);
        PagerFragment feed = main.getFeedPagerFragment();
        PageFragmentAdapter adapter = (PageFragmentAdapter) Magazine.pager(feed).getAdapter();
        assertTrue(Screens.waitUntil(adapter::hasAds, 10000));
        int pages = Magazine.pageCount(feed);
        int ads = Magazine.adPages(feed);
        assertTrue(ads > 0);

        // AdsLoader empties the table before it stores the ads anew; the pager lays out meanwhile.
        main.getContentResolver().delete(GarteVoContentProvider.CONTENT_URI_ADS, null, null);
        assertTrue(Screens.waitUntil(() -> !adapter.hasAds(), 5000));
        Magazine.pass(500);
        // Once the ads are gone, the pager holds its earlier pages minus exactly the ad pages.
        assertEquals(pages - ads, Magazine.pageCount(feed));
    }

    @Test
    public void feedShowsWhenTheGridsArriveBeforeTheFirstLayout() throws Exception {
        Intent intent = Magazine.pastTopics(3);
        // On a cold start the grid loader (77) can deliver before the first layout makes the main
        // pager's pages; the activity is held between onStart and onResume until it has.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create().start();
        Screens.settle(2000);
        // postCreate, resume and visible complete the lifecycle that was held back.
        MainActivity main = controller.postCreate(null).resume().visible().get();
        assertTrue(Screens.waitUntil(() -> Magazine.pageCount(main.getFeedPagerFragment()) > 1, 20000));
        controller.pause().stop().destroy();
    }

    @Test
    public void seekBarShowsThePageAndDraggingItMovesThePager() throws Exception {
        MainActivity main = Magazine.open(3);
        PagerFragment feed = main.getFeedPagerFragment();
        assertTrue(Screens.waitUntil(() -> ((PageFragmentAdapter) Magazine.pager(feed).getAdapter()).hasAds(), 10000));
        ViewPager pager = Magazine.pager(feed);
        // Pages of articles: all but the cover and the ad pages.
        String total = " / " + (pager.getAdapter().getCount() - 1 - Magazine.adPages(feed));
        TextView count = feed.getView().findViewById(R.id.head__count_pages);
        Magazine.showPage(feed, 1);
        Magazine.pass(500);
        assertEquals("1" + total, count.getText().toString());

        View sheet = feed.getView().findViewById(R.id.nested_sroll);
        // The fab expands the bottom sheet that holds the seek bar.
        feed.getView().findViewById(R.id.fab).performClick();
        Magazine.pass(500);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());

        // Dragged to the middle: the third of the five pages of articles.
        BigMagSeekBar bar = feed.getView().findViewById(R.id.bm_seek_bar);
        long time = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // Drags from x=1 through a quarter of the bar's width to its middle within 100 ms.
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, bar.getWidth() / 4f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        Magazine.pass(500);
        // Finds the pager position of the third non-ad page by counting from position 1 and
        // skipping ads. If position 2 were an ad, positions 1, 3 and 4 would count and third would
        // end at 4.
        int third = 0;
        for (int pages = 0; pages < 3; ) {
            if (!AdUtils.Head.posIsAd(++third)) pages++;
        }
        assertEquals(third, pager.getCurrentItem());
        assertEquals("3" + total, count.getText().toString());
        // The page reached is stored under feed_page in the default preferences.
        assertEquals(third, PreferenceManager.getDefaultSharedPreferences(main).getInt("feed_page", -1));
        // The page the pager jumped to shows.
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, third)).getView();
        // The page must not be left faded by the page effect.
        assertEquals(1f, page.getAlpha(), 0f);
    }

    @Test
    public void pageEffectFollowsTheAnimationSetting() throws Exception {
        ActivityController<MainActivity> controller = Magazine.start(3);
        MainActivity main = controller.get();
        PagerFragment feed = main.getFeedPagerFragment();
        Magazine.showPage(feed, 1);
        // With the default stack effect, some child is translated during the half drag.
        assertTrue("the stack effect (default) lays the next page over this one", halfSwipeMovesAPage(feed));

        // The settings screen stores the chosen effect; the magazine applies it when it shows again.
        main.getSharedPreferences("pref_pager_animation", Context.MODE_PRIVATE).edit()
                .putInt("animation_type", AnimatedViewPager.TransitionEffect.NONE.ordinal()).commit();
        controller.pause().resume();
        assertFalse("no effect: the pages only slide", halfSwipeMovesAPage(feed));
    }

    @Test
    public void doubleTapOnAPreviewTogglesItsPin() throws Exception {
        MainActivity main = Magazine.open(3);
        Fragment page = Magazine.showPage(main.getFeedPagerFragment(), 1);
        Magazine.pass(500);
        PageView pageView = page.getView().findViewById(U.Resources.getId(main, "head_page"));
        PreviewView preview = (PreviewView) pageView.getChildAt(0);
        String id = preview.getContentEntity().getId();
        // The page view's first child is a preview with a content entity, and it starts unpinned.
        assertFalse(PinUtils.isPinned(main, id));

        doubleTap(main, preview);
        assertTrue(PinUtils.isPinned(main, id));
        doubleTap(main, preview);
        assertFalse(PinUtils.isPinned(main, id));
    }

    @Test
    public void adPageReportsItsViewDwellAndClickToTheAdServer() throws Exception {
        MainActivity main = Magazine.open(3);
        PagerFragment feed = main.getFeedPagerFragment();
        assertTrue(Screens.waitUntil(() -> ((PageFragmentAdapter) Magazine.pager(feed).getAdapter()).hasAds(), 10000));
        int ad = 1;
        while (!(Magazine.showPage(feed, ad) instanceof AdFragment)) {
            ad++;
        }
        assertTrue(Screens.waitUntil(() -> adEvents("view").contains("41"), 5000));
        assertTrue(Screens.waitUntil(() -> Servers.content.recorded("ad_beacons").size() == 1, 5000));
        assertEquals("41", Servers.content.recorded("ad_beacons").get(0).get("campaign_id"));
        // An ad without a campaign id still reaches its beacon.
        main.sendAdEvent(null, Servers.content.getBaseUrl() + "fruitad/beacon/45", "view", 0);
        assertTrue(Screens.waitUntil(() -> Servers.content.recorded("ad_beacons").size() == 2, 5000));
        assertEquals("45", Servers.content.recorded("ad_beacons").get(1).get("campaign_id"));

        // Swiping on reports how long the ad was seen.
        Magazine.pager(feed).setCurrentItem(ad + 1, true);
        assertTrue(Screens.waitUntil(() -> adEvents("after_view").contains("41"), 5000));

        Fragment adPage = Magazine.showPage(feed, ad);
        adPage.getView().findViewById(U.Resources.getId(main, "ad_onclickview")).performClick();
        assertTrue(Screens.waitUntil(() -> adEvents("click").contains("41"), 5000));
        Intent store = shadowOf(main).getNextStartedActivity();
        // The ad click opens the store page for the advertised package.
        assertEquals("market://details?id=com.example.puzzlegarden", store.getDataString());
    }

    /** The campaign ids of the ad events of this kind that the FruitAd stand-in received. */
    private static List<String> adEvents(String kind) {
        // Filters the recorded ad_events by kind and returns their campaign_id values in recorded
        // order, duplicates kept.
        List<String> ids = new ArrayList<>();
        for (Map<String, String> event : Servers.content.recorded("ad_events")) {
            if (kind.equals(event.get("kind"))) {
                ids.add(event.get("campaign_id"));
            }
        }
        return ids;
    }

    /** Drags the pager half a page on and tells whether the page effect moved a page; drops back. */
    private static boolean halfSwipeMovesAPage(PagerFragment feed) {
        ViewPager pager = Magazine.pager(feed);
        pager.beginFakeDrag();
        // A negative dx drags towards the next page.
        pager.fakeDragBy(-pager.getWidth() / 2f);
        boolean moved = false;
        // Any child with a nonzero translationX during the drag counts as moved.
        for (int i = 0; i < pager.getChildCount(); i++) {
            moved |= pager.getChildAt(i).getTranslationX() != 0;
        }
        // The drag is reversed and ended, so the pager stays on the same page for the checks that
        // follow.
        pager.fakeDragBy(pager.getWidth() / 2f);
        pager.endFakeDrag();
        Magazine.pass(500);
        return moved;
    }

    /** Two taps in quick succession on the middle of the view, as the screen delivers them. */
    private static void doubleTap(MainActivity main, View view) {
        int[] at = new int[2];
        // Events go to the root view, so the centre is taken in window coordinates.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = Magazine.root(main);
        long time = SystemClock.uptimeMillis();
        // Two taps 150 ms apart, each 50 ms from down to up, which the test counts on being read
        // as one double tap.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time + 150, time + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time + 150, time + 200, MotionEvent.ACTION_UP, x, y, 0));
        Magazine.pass(500);
    }

    /** Draws the given pages of the feed side by side into one PNG. */
    private static void screenshot(MainActivity main, PagerFragment feed, String file, int... pages) throws Exception {
        View root = Magazine.root(main);
        // The strip is one root width wide per page.
        Bitmap strip = Bitmap.createBitmap(root.getWidth() * pages.length, root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(strip);
        // Each page gets 1500 ms to settle before drawing, and the canvas then shifts right by one
        // width, so the k-th page listed lands at x = k * width.
        for (int page : pages) {
            Magazine.showPage(feed, page);
            Magazine.pass(1500);
            root.draw(canvas);
            canvas.translate(root.getWidth(), 0);
        }
        // The file path is relative to the working directory the tests run in.
        try (FileOutputStream out = new FileOutputStream(file)) {
            strip.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
