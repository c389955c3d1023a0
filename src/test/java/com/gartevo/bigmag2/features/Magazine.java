/*
 * Helpers for the magazine tests. pastTopics follows the app from ZeroActivity through the topics
 * screen, and start and open build on it and wait until the feed has pages. pass advances the main
 * looper's clock in 20 ms steps for a stretch of real time. The pager helpers read and move the
 * feed's ViewPager, and tap sends a touch down and up through the window's root view.
 */
package com.gartevo.bigmag2.features;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.feed.PagerFragment;
import com.gartevo.bigmag2.features.topics.TopicsActivity;
import com.gartevo.category.manager.CategoryManager;

import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.Screens;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the magazine tests: reaches MainActivity as a user does (the launcher, the topics
 * screen, the main screen), and finds the magazine's pages.
 */
public final class Magazine {

    /**
     * Only static helpers; no instances.
     */
    private Magazine() {
    }

    /**
     * The whole way the app goes (no shortcut through CategoryManager):
     * ZeroActivity, whose DataLoader fills the sections from the server, opens TopicsActivity;
     * there the first {@code topics} topics are tapped and the FAB pressed. Returns the intent
     * with which TopicsActivity starts MainActivity.
     */
    static Intent pastTopics(int topics) throws Exception {
        // A plain ACTION_MAIN intent, not the launcher intent; the activity Screens.follow returns
        // is cast to TopicsActivity, so any other activity fails the cast.
        Activity zero = Screens.launch(ZeroActivity.class, new Intent(Intent.ACTION_MAIN));
        TopicsActivity topicsScreen = (TopicsActivity) Screens.follow(zero, 20000);
        RecyclerView list = topicsScreen.findViewById(R.id.topics_recycler);
        // Waits until the adapter holds at least as many items as are to be tapped.
        assertTrue(Screens.waitUntil(() -> list.getAdapter().getItemCount() >= topics, 10000));
        for (int i = 0; i < topics; i++) {
            // Adapter positions 0 to topics−1 are tapped; each row is scrolled to and waited for,
            // because a row off screen has no view holder.
            list.scrollToPosition(i);
            final int position = i;
            assertTrue(Screens.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 5000));
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        topicsScreen.findViewById(R.id.topics_fab).performClick();
        // The shadow's next started activity is the intent the FAB sent; reading it removes it
        // from the shadow's queue.
        Intent next = shadowOf(topicsScreen).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** MainActivity reached past the topics screen, once its feed shows pages. */
    public static ActivityController<MainActivity> start(int topics) throws Exception {
        ActivityController<MainActivity> controller = Screens.start(MainActivity.class, pastTopics(topics));
        MainActivity main = controller.get();
        // pageCount reports 0 while the feed fragment or its view is missing, so the wait can
        // begin before the feed exists and ends once it has more than one page.
        assertTrue("the feed shows", Screens.waitUntil(() -> pageCount(main.getFeedPagerFragment()) > 1, 20000));
        return controller;
    }

    public static MainActivity open(int topics) throws Exception {
        return start(topics).get();
    }

    /**
     * Lets the time pass for the app: Screens.waitUntil runs the main looper while background
     * work goes on, and the looper clock moves on with it, so delayed posts (Picasso's deliveries,
     * the seek bar's update, animations) run too.
     */
    static void pass(long millis) {
        // The condition is always false, so the wait runs its full millis; each check idles the
        // main looper 20 ms on its clock, so pass(300) moves it about 300 ms or more.
        Screens.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return false;
        }, millis);
    }

    static ViewPager pager(PagerFragment fragment) {
        return fragment.getView().findViewById(R.id.pager);
    }

    static int pageCount(PagerFragment fragment) {
        // A missing fragment or view counts as 0 pages instead of throwing.
        return fragment == null || fragment.getView() == null ? 0 : pager(fragment).getAdapter().getCount();
    }

    /** The ad pages among the pager's pages, as the pager places them. */
    static int adPages(PagerFragment fragment) {
        int ads = 0;
        // Position 0 is never counted; posIsAd decides each later position.
        for (int position = 1; position < pageCount(fragment); position++) {
            if (com.gartevo.common.utils.AdUtils.Head.posIsAd(position)) ads++;
        }
        return ads;
    }

    /** Moves the pager to the page as a swipe ends there, and returns that page's fragment. */
    static Fragment showPage(PagerFragment fragment, int position) {
        ViewPager pager = pager(fragment);
        // false jumps without a smooth scroll; the pass lets the page attach before its fragment
        // is fetched through instantiateItem.
        pager.setCurrentItem(position, false);
        pass(300);
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /** The texts shown on the pages from..to-1 of the pager, page by page, and their kinds. */
    static List<String> pageTexts(PagerFragment fragment, int from, int to, List<Class<?>> kinds) {
        List<String> texts = new ArrayList<>();
        for (int i = from; i < to; i++) {
            Fragment page = showPage(fragment, i);
            kinds.add(page.getClass());
            // Each page becomes one string with its texts joined by "|"; its class is appended to
            // the caller's kinds list in the same order.
            texts.add(String.join("|", Screens.visibleTexts(page.getView())));
        }
        return texts;
    }

    /** A tap on the middle of the view, as the screen delivers it, and the time to confirm it. */
    static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The middle of the view in window coordinates: a view at (100, 200) sized 80×40 gives
        // (140, 220).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, sent to the root view so they are routed
        // through the hierarchy as a screen touch; pass(1000) lets the click and its delayed work
        // run.
        root(activity).dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        root(activity).dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        pass(1000);
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView().getRootView();
    }
}
