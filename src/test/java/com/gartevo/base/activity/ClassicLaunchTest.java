package com.gartevo.base.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;

import com.gartevo.base.R;
import com.gartevo.cover.fragment.CoverFragment;
import com.gartevo.head.fragment.OnePageFragment;
import com.gartevo.head.fragment.PageFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


import testsupport.Screens;
import testsupport.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older generation's launch (ZeroActivity): INIT, the first-run topics, the refresh into the
 * magazine; a returning start, the offline start and a failed start.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassicLaunchTest {

    @Rule
    public final Servers servers = new Servers();

    @Before
    public void setUp() throws Exception {
        ClassicHost.reset();
    }

    @Test
    public void firstStartAsksForThreeTopicsThenFetchesThemIntoTheMagazine() {
        Activity zero = Screens.launch(ZeroActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity topics = ClassicHost.follow(zero, 20000);
        assertTrue(String.valueOf(topics), topics instanceof TopicsActivity);
        // The root's grandchildren outside the first root child (the brands): the server's categories.
        GridView grid = topics.findViewById(R.id.topics_grid);
        Screens.waitUntil(() -> grid.getChildCount() == 5, 5000);
        assertEquals("[News, Sport, Business, Technology, Culture]", Screens.visibleTexts(grid).toString());
        // Three logos to a row of the laid-out grid.
        assertEquals(grid.getWidth() / 3, grid.getChildAt(0).findViewById(R.id.topic_logo).getWidth());

        for (int i = 0; i < 2; i++) {
            grid.getChildAt(i).findViewById(R.id.topic_selected).performClick();
        }
        topics.findViewById(R.id.go_to_news).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertTrue(String.valueOf(started), started == null || !started.getComponent().getClassName().endsWith("UpdateService"));

        grid.getChildAt(2).findViewById(R.id.topic_selected).performClick();
        topics.findViewById(R.id.go_to_news).performClick();
        HeadActivity head = (HeadActivity) ClassicHost.follow(topics, 20000);
        assertTrue(ClassicHost.lastContentRequest().contains("sections=110%2C111%2C112"));
        ClassicHost.waitUntil(() -> ClassicHost.pageFragment(head).getPageAdapter() != null, 10000);
        PageFragment pages = ClassicHost.pageFragment(head);
        assertTrue(pages.getPageAdapter().getItem(0) instanceof CoverFragment);
        assertTrue(pages.getPageAdapter().getItem(1) instanceof OnePageFragment);
    }

    @Test
    public void laterStartRefreshesStraightIntoTheMagazine() {
        ClassicHost.openMagazine().finish();
        int requests = Servers.content.recorded("requests").size();

        Activity zero = Screens.launch(ZeroActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity next = ClassicHost.follow(zero, 20000);
        assertTrue(String.valueOf(next), next instanceof HeadActivity);
        assertTrue(Servers.content.recorded("requests").size() > requests);
        assertTrue(ClassicHost.lastContentRequest().contains("sections=110%2C111%2C112"));
    }

    @Test
    public void offlineStartTellsSoAndShowsTheCachedMagazine() {
        ClassicHost.openMagazine().finish();
        Servers.stop();

        Activity zero = Screens.launch(ZeroActivity.class, new Intent(Intent.ACTION_MAIN));
        AlertDialog dialog = waitForDialog();
        assertEquals(zero.getString(R.string.init_offline_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        HeadActivity head = (HeadActivity) ClassicHost.follow(zero, 5000);
        ClassicHost.waitUntil(() -> ClassicHost.pageFragment(head).getPageAdapter() != null, 10000);
        assertTrue(ClassicHost.pageFragment(head).getPageAdapter().getNumPages() > 0);
    }

    @Test
    public void failedStartTellsSoAndCloses() {
        Servers.stop();

        Activity zero = Screens.launch(ZeroActivity.class, new Intent(Intent.ACTION_MAIN));
        AlertDialog dialog = waitForDialog();
        assertEquals(zero.getString(R.string.init_failure_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.settle(100);
        assertTrue(zero.isFinishing());
        assertNull(shadowOf(zero).getNextStartedActivity());
    }

    private static AlertDialog waitForDialog() {
        ClassicHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
