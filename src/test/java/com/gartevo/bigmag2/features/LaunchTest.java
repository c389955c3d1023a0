/*
 * Drives the app's start-up in Robolectric against the servers held by the Servers rule, and
 * checks what the screens show and what lands in the content provider and shared preferences. Most
 * tests begin with firstStart, which launches ZeroActivity from the launcher intent, takes the
 * intent it starts, starts TopicsActivity from that intent and waits until the topics list has
 * rows. The private helpers tap list rows, read the counter views and read one column of a
 * provider table sorted by position. Every action that posts work is followed by a Screens wait or
 * settle, so the main looper runs before an assertion reads the views.
 */
package com.gartevo.bigmag2.features;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.topics.TopicsActivity;
import com.gartevo.category.manager.CategoryManager;
import com.gartevo.common.utils.CountriesUtils;
import com.gartevo.services.db.gartevo.GarteVoDB;
import com.gartevo.services.provider.GarteVoContentProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import testsupport.Screens;
import testsupport.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the bigmag2 generation as the user meets it: the launcher's ZeroActivity with an empty
 * app database, the topics chosen on a first start, the second start, the country change and a
 * server that cannot be reached; on the data of the content server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * JUnit applies a rule only from a public field; the tests reach the servers through the
     * static Servers members, not through this field.
     */
    @Rule
    public final Servers servers = new Servers();

    /**
     * Key of the first-start flag in the default shared preferences; each read passes the default
     * opposite to the expected value, so a missing key fails the assertion.
     */
    private static final String FIRST_START = "com.gartevo.shared.prefs.first.start";

    @Test
    public void firstStartStoresCountriesAndSectionsAndShowsTheTopics() {
        TopicsActivity topics = firstStart().get();

        // Compared as a list, so the position order matters: 1002 before 1001.
        assertEquals(Arrays.asList("1002", "1001"), column(GarteVoContentProvider.CONTENT_URI_ROOT_NODES, "_id", null));
        // The current root is the first root node in position order, 1002.
        assertEquals("1002", CountriesUtils.getRootNodeId(topics));
        // Sections are compared as sets because only membership is checked here, not their
        // position order.
        assertEquals(new HashSet<>(Arrays.asList("100", "101", "110", "111", "112", "113", "114", "150", "151", "152")),
                new HashSet<>(column(GarteVoContentProvider.CONTENT_URI_SECTIONS, "_id", null)));
        assertTrue(GarteVoDB.getInstance(topics).getGridController().getGrids().length > 0);
        List<String> texts = Screens.visibleTexts(topics.findViewById(R.id.topics_recycler));
        // Row 0 is the header: the spinner's country, then the counter "3" and its title, since
        // nothing is chosen yet; the first topics follow.
        assertEquals(Arrays.asList("United Kingdom", "3", "more topics to choose", "News", "Sport"), texts.subList(0, 5));
        assertFalse(texts.contains("brands"));
    }

    @Test
    public void threeChosenTopicsAreSavedAndOpenTheMainScreen() {
        TopicsActivity topics = firstStart().get();
        View fab = topics.findViewById(R.id.topics_fab);
        // Topic rows start at adapter position 1 because row 0 is the header; each tap lowers the
        // counter by one, here from 3 to 2.
        tap(topics, 1);
        assertEquals("2", counter(topics));
        tap(topics, 2);
        // At one remaining the title switches to the singular "topic".
        assertEquals("1 more topic to choose", counter(topics) + " " + counterTitle(topics));
        // The FAB stays invisible until the third topic is chosen; the next tap makes it visible.
        assertEquals(View.INVISIBLE, fab.getVisibility());
        tap(topics, 3);
        assertEquals(View.VISIBLE, fab.getVisibility());

        fab.performClick();
        // The activity Screens.follow returns must be MainActivity; its string form is the failure
        // message.
        Activity main = Screens.follow(topics, 5000);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        List<String> chosen = Arrays.asList("111", "112", "113");
        // Only the three tapped sections are marked is_favorite=1, listed in position order;
        // CategoryManager's comma-joined string is compared as a set, so its order is not checked.
        assertEquals(chosen, column(GarteVoContentProvider.CONTENT_URI_SECTIONS, "_id", "is_favorite=1"));
        assertEquals(new HashSet<>(chosen),
                new HashSet<>(Arrays.asList(CategoryManager.getInstance(topics).getFavoriteCategoriesString().split(","))));
        // Read with default true, so this passes only when the flag was written as false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(topics).getBoolean(FIRST_START, true));
        // The grids (loader 77) open the saved tab, the feed.
        assertTrue(Screens.waitUntil(() -> ((MainActivity) main).getFeedPagerFragment() != null, 20000));
    }

    @Test
    public void aSecondStartGoesStraightToTheMainScreen() {
        TopicsActivity topics = firstStart().get();
        for (int row = 1; row <= 3; row++) {
            tap(topics, row);
        }
        topics.findViewById(R.id.topics_fab).performClick();
        // The intent is taken rather than a started activity, so the test can drive MainActivity's
        // lifecycle through its own controller.
        Intent next = Screens.next(topics, 5000);
        assertNotNull(next);
        ActivityController<MainActivity> first = Screens.start(MainActivity.class, next);
        assertTrue(Screens.waitUntil(() -> first.get().getFeedPagerFragment() != null, 20000));
        // The user leaves the app with Back before starting it again.
        first.pause().stop().destroy();
        // Gives the destroy time to finish before the request count is taken.
        Screens.settle(200);
        // Requests recorded so far, including the first start's fetches; only the requests after
        // this index are checked below.
        int requests = Servers.content.recorded("requests").size();

        // Second launch from the same launcher intent; with the first-start flag cleared it must
        // lead to MainActivity.
        Activity zero = Screens.launch(ZeroActivity.class, launcher());
        Activity second = Screens.follow(zero, 20000);
        assertTrue(String.valueOf(second), second instanceof MainActivity);
        List<Map<String, String>> all = Servers.content.recorded("requests");
        // No request after the second launch may ask for nodes or for sections/get, so the root
        // nodes and sections stored on the first start must be reused.
        for (Map<String, String> request : all.subList(requests, all.size())) {
            assertFalse(request.get("uri"), request.get("uri").contains("nodes") || request.get("uri").contains("sections/get"));
        }
    }

    @Test
    public void aCountryChangeLoadsTheOtherCountrysTopics() {
        TopicsActivity topics = firstStart().get();
        Spinner spinner = topics.findViewById(R.id.topics_spinner);
        // Spinner position 1 is the second country; selecting it opens a confirmation dialog
        // instead of switching at once.
        spinner.setSelection(1);
        Screens.settle(200);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming sends the app back through ZeroActivity, which must then open TopicsActivity
        // for the new country.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        Activity zero = Screens.follow(topics, 5000);
        assertTrue(String.valueOf(zero), zero instanceof ZeroActivity);
        Activity next = Screens.follow(zero, 20000);
        assertTrue(String.valueOf(next), next instanceof TopicsActivity);
        RecyclerView list = next.findViewById(R.id.topics_recycler);
        // More than three children means the header and at least some topic rows are bound.
        assertTrue(Screens.waitUntil(() -> list.getChildCount() > 3, 10000));
        Screens.settle(300);
        // The header and topics are now in the second country's language, and the counter is back
        // at 3.
        assertEquals(Arrays.asList("Россия", "3", "more topics to choose", "Новости", "Спорт"),
                Screens.visibleTexts(list).subList(0, 5));
        assertEquals("1001", CountriesUtils.getRootNodeId(next));
        // Read with default false, so this passes only when the first-start flag was set to true
        // again.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(next).getBoolean(FIRST_START, false));
        // Every stored section belongs to root 1001, so none of the first country's sections are
        // left.
        assertEquals(new HashSet<>(Arrays.asList("1001")),
                new HashSet<>(column(GarteVoContentProvider.CONTENT_URI_SECTIONS, "node_id", null)));
    }

    @Test
    public void aStoppedServerGivesAnAlertWhoseButtonClosesTheScreen() {
        // Stopped before the launch, so ZeroActivity's very first load fails.
        Servers.stop();
        Activity zero = Screens.launch(ZeroActivity.class, launcher());
        // The alert appears only after the failed load, so the test polls for it.
        assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 20000));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's visible texts in order: title, message, button.
        assertEquals(Arrays.asList("No connection", "The server cannot be reached. Please check your connection.", "Close"),
                Screens.visibleTexts(alert.getWindow().getDecorView()));
        // The alert alone does not finish the screen; only its button does.
        assertFalse(zero.isFinishing());

        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(100);
        // Close finishes ZeroActivity without starting any other activity.
        assertTrue(zero.isFinishing());
        assertNull(shadowOf(zero).getNextStartedActivity());
    }

    @Test
    public void topicsKeepTheirStateWhenTheScreenIsShownAgainAndChoicesCanBeTakenBack() {
        ActivityController<TopicsActivity> controller = firstStart();
        TopicsActivity topics = controller.get();
        View fab = topics.findViewById(R.id.topics_fab);
        tap(topics, 1);
        // The user leaves the screen (Home) and comes back: the loaders deliver their cursors again.
        controller.pause().stop();
        Screens.settle(200);
        // Replays the lifecycle back to resumed; the settle gives the loaders time to deliver
        // their cursors again.
        controller.restart().start().resume();
        Screens.settle(500);
        // The spinner keeps the first country and the counter keeps the one earlier choice (3 − 1
        // = 2).
        assertEquals("United Kingdom", ((Spinner) topics.findViewById(R.id.topics_spinner)).getSelectedItem());
        assertEquals("2", counter(topics));
        tap(topics, 2);
        tap(topics, 3);
        assertEquals(View.VISIBLE, fab.getVisibility());

        // A choice taken back counts again and hides the button.
        tap(topics, 2);
        // Tapping row 2 a second time undoes that choice: with rows 1 and 3 still chosen the
        // counter reads 3 − 2 = 1.
        assertEquals("1", counter(topics));
        assertEquals(View.INVISIBLE, fab.getVisibility());

        // A country change that is cancelled keeps the country.
        ((Spinner) topics.findViewById(R.id.topics_spinner)).setSelection(1);
        Screens.settle(200);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // The cancelled dialog leaves the spinner, the root node 1002 and the activity stack
        // unchanged.
        Screens.settle(200);
        assertEquals("United Kingdom", ((Spinner) topics.findViewById(R.id.topics_spinner)).getSelectedItem());
        assertEquals("1002", CountriesUtils.getRootNodeId(topics));
        assertNull(shadowOf(topics).getNextStartedActivity());
    }

    /** The launcher's intent for the bigmag2 ZeroActivity, which does not stay under the next screen. */
    private static Intent launcher() {
        // ACTION_MAIN with CATEGORY_LAUNCHER, limited to the app's own package, matches what a
        // home screen launches.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Of all activities that answer the launcher intent, the test uses only ZeroActivity and
        // requires its manifest entry to carry FLAG_NO_HISTORY.
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            if (info.activityInfo.name.equals(ZeroActivity.class.getName())) {
                assertTrue("noHistory", (info.activityInfo.flags & ActivityInfo.FLAG_NO_HISTORY) != 0);
                // The returned intent names the component explicitly, so Screens.launch gets
                // exactly ZeroActivity.
                return main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        // Fails the test when ZeroActivity is not among the package's launcher activities.
        throw new AssertionError("no launcher for " + ZeroActivity.class.getName());
    }

    /** Starts from the launcher with an empty database; returns the topics screen's controller once it lists topics. */
    private static ActivityController<TopicsActivity> firstStart() {
        Activity zero = Screens.launch(ZeroActivity.class, launcher());
        // Waits up to 20 s for the intent ZeroActivity starts, which must point to TopicsActivity.
        Intent next = Screens.next(zero, 20000);
        assertNotNull(next);
        assertEquals(TopicsActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<TopicsActivity> controller = Screens.start(TopicsActivity.class, next);
        RecyclerView list = controller.get().findViewById(R.id.topics_recycler);
        assertTrue(Screens.waitUntil(() -> list.getChildCount() > 3, 10000));
        // The extra settle lets the rows finish binding before a test reads or taps them.
        Screens.settle(300);
        return controller;
    }

    private static void tap(TopicsActivity topics, int row) {
        RecyclerView list = topics.findViewById(R.id.topics_recycler);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // rows on screen can be tapped; the settle lets the click's updates run.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Screens.settle(50);
    }

    private static String counter(Activity topics) {
        return ((TextView) topics.findViewById(R.id.count_number)).getText().toString();
    }

    private static String counterTitle(Activity topics) {
        return ((TextView) topics.findViewById(R.id.count_title)).getText().toString();
    }

    private static List<String> column(Uri uri, String column, String selection) {
        List<String> values = new ArrayList<>();
        // A null projection returns every column and a null selection every row; rows come sorted
        // by position, and try-with-resources closes the cursor.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, selection, null, "position")) {
            while (c.moveToNext()) {
                values.add(c.getString(c.getColumnIndexOrThrow(column)));
            }
        }
        return values;
    }
}
