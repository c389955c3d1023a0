/*
 * Drives one path through the pins screen from start to end. The magazine pins two previews by two
 * routes, and its pin button opens PinActivity for a result. The list shows both pins, a tap opens
 * one pinned article from its stored body, and a left swipe removes the other. The result intent
 * then carries the removed id back to HeadActivity, which clears that preview's pin icon.
 * ClassicHost.reset runs before each test, and the private helpers search view trees and build the
 * swipe gesture.
 */
package com.gartevo.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gartevo.article.fragment.ArticleFragment;
import com.gartevo.base.R;
import com.gartevo.head.fragment.PageFragment;
import com.gartevo.head.widget.preview.PreviewView;
import com.gartevo.pin.PinUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import testsupport.Screens;
import testsupport.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older generation's pins list (PinActivity) and the magazine that opens it. */
@RunWith(RobolectricTestRunner.class)
public class PinActivityTest {

    @Rule
    public final Servers servers = new Servers();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from ClassicHost's reset state and not from
        // what another test left behind.
        ClassicHost.reset();
    }

    @Test
    public void pinsMadeInTheMagazineAreListedOpenedAndSwipedAwayAndTheMagazineLearnsOfIt() {
        HeadActivity head = ClassicHost.openMagazine();
        PageFragment pages = ClassicHost.pageFragment(head);
        ViewPager pager = head.findViewById(R.id.pager);
        // Jumps to page 1 without animation. The preview search below reads page 1's fragment
        // view, so the two indices must agree.
        pager.setCurrentItem(1, false);
        // Polls for at most 2000 ms until HeadActivityTest.firstPreview finds a preview, so the
        // recursive search below does not run on an empty page.
        ClassicHost.waitUntil(() -> HeadActivityTest.firstPreview(pager) != null, 2000);
        // Collects every PreviewView that has a content entity in page 1's tree, in depth-first
        // order. At least two are needed, for get(0) and get(1).
        List<PreviewView> previews = previews(pages.getPageAdapter().getFragment(pager, 1).getView(), new ArrayList<>());
        // One pin through the preview's own pin button (PinUtils), one by a double tap (the service).
        PreviewView byButton = previews.get(0);
        PreviewView byDoubleTap = previews.get(1);
        byButton.findViewById(R.id.head__pin__preview).performClick();
        // HeadActivityTest.tap with true is the double-tap route, as the isSelected assertion that
        // follows shows.
        HeadActivityTest.tap(byDoubleTap, true);
        // The icon is kept so the last assertion can check this same view after the result comes
        // back.
        View doubleTapIcon = byDoubleTap.findViewById(R.id.head__pin__preview);
        assertTrue(doubleTapIcon.isSelected());

        // The page fragment's pin button starts PinActivity for a result. The shadow records the
        // intent without launching it, so the test launches PinActivity itself with that intent.
        pages.getView().findViewById(R.id.pin).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(head).getNextStartedActivityForResult();
        assertEquals(PinActivity.class.getName(), opened.intent.getComponent().getClassName());
        PinActivity pins = Screens.launch(PinActivity.class, opened.intent);
        RecyclerView list = pins.findViewById(R.id.pins_recycle_view);
        // Waits up to 5000 ms for both pins to appear as attached rows.
        ClassicHost.waitUntil(() -> list.getChildCount() == 2, 5000);
        List<String> listed = Screens.visibleTexts(list);
        // Row order is not asserted, only that both titles appear. The message prints what was
        // listed.
        assertTrue(listed.toString(), listed.contains(title(byButton)) && listed.contains(title(byDoubleTap)));

        // Row order is unknown, so which preview the first row belongs to is worked out further
        // down from its text.
        list.getChildAt(0).findViewById(R.id.text).performClick();
        ClassicHost.waitUntil(() -> article(pins) != null, 2000);
        // The article fragment is looked up by PINS_ARTICLE_FRAGMENT_TAG and must sit in the
        // article_drawer container.
        assertEquals(R.id.article_drawer, article(pins).getId());
        // A pin shows its stored body in clean mode, with no need of the web page.
        android.webkit.WebView clean = article(pins).getView().findViewById(R.id.article_clean);
        assertEquals(View.VISIBLE, clean.getVisibility());
        PreviewView shown = Screens.visibleTexts(list.getChildAt(0)).contains(title(byButton)) ? byButton : byDoubleTap;
        // The data of the WebView's last loadDataWithBaseURL call must equal the pinned body
        // exactly.
        assertEquals(shown.getContentEntity().getContent().getBody(), shadowOf(clean).getLastLoadDataWithBaseURL().data);
        // Animations get 1000 ms on either side of back, so the close has finished before the
        // fragment is expected to be gone.
        ClassicHost.animate(pins, 1000);
        pins.onBackPressed();
        ClassicHost.animate(pins, 1000);
        assertNull(article(pins));

        // The row is chosen by the double-tapped preview's title, so that pin is the one removed
        // and the button pin stays.
        View row = rowOf(list, title(byDoubleTap));
        swipeLeft(list, row);
        ClassicHost.animate(pins, 1000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(PinUtils.isPinned(head, byDoubleTap.getContentEntity().getId()));
        assertTrue(PinUtils.isPinned(head, byButton.getContentEntity().getId()));
        pins.onBackPressed();
        // Back finishes the list with RESULT_OK. After one swipe, EXTRA_PINS_DEL holds exactly the
        // one removed id.
        assertEquals(Activity.RESULT_OK, shadowOf(pins).getResultCode());
        Intent result = shadowOf(pins).getResultIntent();
        assertEquals("[" + byDoubleTap.getContentEntity().getId() + "]",
                result.getStringArrayListExtra(PinActivity.EXTRA_PINS_DEL).toString());

        // Delivers the result to HeadActivity as if PinActivity had returned, so its result
        // handling deselects the removed pin's icon.
        shadowOf(head).receiveResult(opened.intent, Activity.RESULT_OK, result);
        assertFalse(doubleTapIcon.isSelected());
    }

    /**
     * Returns null while no fragment carries the tag, which the waits above poll for.
     */
    private static ArticleFragment article(PinActivity pins) {
        return (ArticleFragment) pins.getSupportFragmentManager().findFragmentByTag(PinActivity.PINS_ARTICLE_FRAGMENT_TAG);
    }

    private static String title(PreviewView preview) {
        return preview.getContentEntity().getContent().getTitle();
    }

    /**
     * Scans only the children the list has attached, so the row must be on screen. When no row
     * shows the text, it throws AssertionError with that text.
     */
    private static View rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text);
    }

    /**
     * Depth-first walk that adds a PreviewView only when it has a content entity, and then does
     * not descend into it. One list is filled and returned.
     */
    private static List<PreviewView> previews(View view, List<PreviewView> found) {
        if (view instanceof PreviewView && ((PreviewView) view).getContentEntity() != null) {
            found.add((PreviewView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                previews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /**
     * Builds a left swipe across the row: down at 90% of its width, ten moves 10 ms apart each 8%
     * further left, then up at 110 ms. For a 1000 px row, down is at x=900 and the moves reach
     * x=100, where up lands.
     */
    private static void swipeLeft(RecyclerView list, View row) {
        long t = SystemClock.uptimeMillis();
        // getTop is relative to the list, so this is the row's vertical centre in the list's own
        // coordinates.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getWidth() * 0.9f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * row.getWidth() * 0.08f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - row.getWidth() * 0.8f, y, 0));
    }
}
