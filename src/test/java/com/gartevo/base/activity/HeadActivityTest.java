package com.gartevo.base.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.gartevo.article.fragment.AdFragment;
import com.gartevo.article.fragment.ArticleFragment;
import com.gartevo.common.utils.AdUtils;
import com.gartevo.cover.fragment.CoverFragment;
import com.gartevo.head.R;
import com.gartevo.head.adapter.PageViewAdapter;
import com.gartevo.head.fragment.OnePageFragment;
import com.gartevo.head.fragment.PageFragment;
import com.gartevo.head.widget.HeadActionsBar;
import com.gartevo.head.widget.preview.PreviewView;
import com.gartevo.pin.PinUtils;
import com.gartevo.simple_settings.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import testsupport.Screens;
import testsupport.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older generation's magazine: HeadActivity and its PageFragment, on the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
public class HeadActivityTest {
    @Rule
    public final Servers servers = new Servers();

    private HeadActivity head;
    private PageFragment pages;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        ClassicHost.reset();
        head = ClassicHost.openMagazine();
        pages = ClassicHost.pageFragment(head);
        pager = head.findViewById(R.id.pager);
    }

    @Test
    public void magazineShowsTheCoverThenGridPagesWithAdPagesBetween() {
        PageViewAdapter adapter = pages.getPageAdapter();
        assertTrue(PageFragment.hasContentAndNetwork());
        assertEquals(AdUtils.Head.artPosToPos(adapter.getNumPages()), adapter.getCount());
        assertTrue(adapter.getNumPages() >= 3);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(fragmentAt(0) instanceof CoverFragment);
        assertTrue(Screens.visibleTexts(fragmentAt(0).getView()).contains("Rail talks resume as strike deadline nears"));
        int ads = 0;
        for (int i = 1; i < adapter.getCount(); i++) {
            select(i);
            android.support.v4.app.Fragment page = fragmentAt(i);
            if (AdUtils.Head.posIsAd(i)) {
                ads++;
                assertTrue(i + ": " + page, page instanceof AdFragment);
            } else {
                assertTrue(i + ": " + page, page instanceof OnePageFragment);
                assertNotNull(firstPreview(page.getView()));
                // The 15 articles of the three topics fill every grid page: the pages of the grid hold 3 frames each.
                assertEquals(i + ": frames", 3, ((com.gartevo.head.widget.PageView) page.getView().findViewById(R.id.head_page)).getPageEntity().getFrames().length);
            }
        }
        assertTrue(ads > 0);
    }

    @Test
    public void anAdPageReportsHowLongItWasSeenWhenThePagerMovesOn() {
        PageViewAdapter adapter = pages.getPageAdapter();
        int ad = 1;
        while (!AdUtils.Head.posIsAd(ad) || adapter.getAd(AdUtils.Head.posToAdPos(ad)).getAd().getCampaignId() == null) {
            ad++;
        }
        String campaign = adapter.getAd(AdUtils.Head.posToAdPos(ad)).getAd().getCampaignId();
        select(ad);
        pager.setCurrentItem(ad - 1, true);
        assertTrue(ClassicHost.waitUntil(() -> Servers.content.recorded("ad_events").stream()
                .anyMatch(event -> "after_view".equals(event.get("kind")) && campaign.equals(event.get("campaign_id"))), 5000));
    }

    @Test
    public void refreshFetchesTheNewestAndShowsTheFirstPageOrStaysOnTheCover() {
        View refresh = pages.getView().findViewById(R.id.refresh);
        select(2);
        refresh.performClick();
        assertTrue(refresh.isSelected());
        ClassicHost.waitUntil(() -> !refresh.isSelected(), 10000);
        assertTrue(ClassicHost.lastContentRequest().contains("limit=-1"));
        assertEquals(1, pager.getCurrentItem());

        select(0);
        refresh.performClick();
        ClassicHost.waitUntil(() -> !refresh.isSelected(), 10000);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void withoutNetworkTheAdPagesGoAndRefreshTellsSo() {
        int articlePages = pages.getPageAdapter().getNumPages();
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) head.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        head.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.settle(100);
        assertEquals(articlePages + 1, pages.getPageAdapter().getCount());
        select(2);
        assertTrue(fragmentAt(2) instanceof OnePageFragment);

        pages.getView().findViewById(R.id.refresh).performClick();
        ClassicHost.waitUntil(() -> head.getSupportFragmentManager().findFragmentByTag("alert_dialog") != null, 5000);
        DialogFragment alert = (DialogFragment) head.getSupportFragmentManager().findFragmentByTag("alert_dialog");
        assertTrue(Screens.visibleTexts(alert.getDialog().getWindow().getDecorView()).contains(head.getString(R.string.connect_to_server_message)));
    }

    @Test
    public void lastPageAsksTheServerForOlderPages() {
        long oldest = pages.getPageAdapter().getLastTimestamp();
        select(pages.getPageAdapter().getCount() - 1);
        assertTrue(ClassicHost.waitUntil(() -> ClassicHost.lastContentRequest().contains("from=" + oldest + "&limit=40"), 10000));
        View refresh = pages.getView().findViewById(R.id.refresh);
        ClassicHost.waitUntil(() -> !refresh.isSelected(), 10000);
        assertEquals(pages.getPageAdapter().getCount() - 1, pager.getCurrentItem());
    }

    @Test
    public void searchShowsWhatItFindsAndClosingItBringsTheLogoBack() {
        HeadActionsBar bar = pages.getView().findViewById(R.id.head_action_bar);
        View logo = pages.getView().findViewById(R.id.head__logo);
        bar.findViewById(R.id.search_button).performClick();
        assertEquals(View.GONE, logo.getVisibility());
        search(bar, "open");
        assertTrue(ClassicHost.waitUntil(() -> ClassicHost.lastContentRequest().contains("title=open"), 10000));
        ClassicHost.waitUntil(() -> !Screens.visibleTexts(pager).contains("Rail talks resume as strike deadline nears"), 10000);
        assertTrue(Screens.visibleTexts(pager).contains("Old theatre reopens after repairs"));

        bar.findViewById(R.id.close_button).performClick();
        assertEquals(View.VISIBLE, logo.getVisibility());
    }

    @Test
    public void aSearchWithoutAFullPageOrWithoutResultsTellsSoAndKeepsTheMagazine() {
        HeadActionsBar bar = pages.getView().findViewById(R.id.head_action_bar);
        bar.findViewById(R.id.search_button).performClick();
        search(bar, "nothing like this");
        assertEquals(head.getString(R.string.dialog_body_no__search__results), alertText());

        // One article found: less than a grid page, so the search is dropped as no content.
        search(bar, "goal");
        assertEquals(head.getString(R.string.dialog_body_no__content), alertText());
        assertEquals(null, HeadActionsBar.getCurrentTitleFilter(head));
        assertTrue(Screens.visibleTexts(pager).contains("Rail talks resume as strike deadline nears"));
    }

    private String alertText() {
        ClassicHost.waitUntil(() -> head.getSupportFragmentManager().findFragmentByTag("alert_dialog") != null, 10000);
        DialogFragment alert = (DialogFragment) head.getSupportFragmentManager().findFragmentByTag("alert_dialog");
        List<String> texts = Screens.visibleTexts(alert.getDialog().getWindow().getDecorView());
        alert.dismiss();
        ClassicHost.waitUntil(() -> head.getSupportFragmentManager().findFragmentByTag("alert_dialog") == null, 2000);
        return texts.get(1);
    }

    @Test
    public void settingsFromTheMenuAndANewCountryStartTheAppAgain() {
        shadowOf(head).clickMenuItem(R.id.action_settings);
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(head).getNextStartedActivityForResult();
        Intent settings = forResult.intent;
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(19, forResult.requestCode);

        shadowOf(head).receiveResult(settings, android.app.Activity.RESULT_OK, new Intent());
        Intent restart = shadowOf(head).getNextStartedActivity();
        assertEquals(ZeroActivity.class.getName(), restart.getComponent().getClassName());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(head).getBoolean(ZeroActivity.FIRST_START, true));
        assertTrue(head.isFinishing());
    }

    @Test
    public void anArticleOpensInTheDrawerAndIsSharedAndResized() {
        select(1);
        PreviewView preview = firstPreview(fragmentAt(1).getView());
        String title = preview.getContentEntity().getContent().getTitle();
        tap(preview, false);
        ArticleFragment article = (ArticleFragment) pages.getChildFragmentManager().findFragmentByTag("gartevo.article.fragment");
        assertEquals(R.id.nav_drawer, article.getId());
        assertEquals(preview.getContentEntity().getId(), ((com.gartevo.services.content.item.ContentEntity) article.getArguments().getParcelable("data")).getId());

        article.getView().findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(head).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(title + " " + HeadActivity.SHARE_URL + preview.getContentEntity().getId(), share.getStringExtra(Intent.EXTRA_TEXT));

        View fontSize = article.getView().findViewById(R.id.fontsize);
        long t = SystemClock.uptimeMillis();
        fontSize.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        fontSize.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 2, 1, 0));
        fontSize.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 2, 1, 0));
        assertSame(popup, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertTrue(fontSize.isSelected());
        ((SeekBar) popup.getContentView().findViewById(R.id.seekBar)).setProgress(80);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(130, ((WebView) article.getView().findViewById(R.id.article_clean)).getSettings().getTextZoom());
    }

    @Test
    public void aDoubleTapOrTheArticlesPinButtonPinsTheArticle() {
        select(1);
        PreviewView preview = firstPreview(fragmentAt(1).getView());
        String id = preview.getContentEntity().getId();
        View pinIcon = preview.findViewById(R.id.head__pin__preview);
        tap(preview, true);
        assertTrue(PinUtils.isPinned(head, id));
        assertTrue(pinIcon.isSelected());
        tap(preview, true);
        assertFalse(PinUtils.isPinned(head, id));
        assertFalse(pinIcon.isSelected());

        tap(preview, false);
        ArticleFragment article = (ArticleFragment) pages.getChildFragmentManager().findFragmentByTag("gartevo.article.fragment");
        Screens.settle(200);
        article.getView().findViewById(R.id.pin).performClick();
        assertTrue(PinUtils.isPinned(head, id));
        assertTrue(pinIcon.isSelected());
    }

    private android.support.v4.app.Fragment fragmentAt(int position) {
        return pages.getPageAdapter().getFragment(pager, position);
    }

    private void select(int position) {
        pager.setCurrentItem(position, false);
        ClassicHost.waitUntil(() -> fragmentAt(position) != null && fragmentAt(position).getView() != null, 2000);
    }

    private static void search(HeadActionsBar bar, String text) {
        EditText field = bar.findViewById(R.id.search_text);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static PreviewView firstPreview(View view) {
        if (view instanceof PreviewView && ((PreviewView) view).getContentEntity() != null) {
            return (PreviewView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PreviewView preview = firstPreview(((ViewGroup) view).getChildAt(i));
                if (preview != null) {
                    return preview;
                }
            }
        }
        return null;
    }

    /** A tap, or a double tap, as the finger gives it to the preview's gesture detector. */
    static void tap(View view, boolean twice) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        if (twice) {
            view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
