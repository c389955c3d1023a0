/*
 * Drives the search tab of MainActivity under Robolectric. Queries are typed into the search field
 * and submitted with the search editor action, and results are read as visible texts from the
 * pager container. Back returns to the search screen, whose texts show either examples or the
 * recent searches. The tests check that each search replaces earlier results, and that history is
 * newest first, holds each query once and is capped at five. They also check that a blank query
 * raises an alert and leaves the stored filter unchanged.
 */
package com.gartevo.bigmag2.features.search;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.Magazine;
import com.gartevo.bigmag2.features.MainActivity;
import com.gartevo.bigmag2.features.TabScreens;
import com.gartevo.common.utils.CountriesUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import testsupport.Screens;
import testsupport.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The search tab of the main screen (its history lives in the preferences, fresh for each test). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public final Servers servers = new Servers();

    private MainActivity main;

    @Before
    public void openSearchTab() throws Exception {
        main = Magazine.open(3);
        main.findViewById(R.id.toolbar_search).performClick();
        Screens.settle(500);
    }

    private List<String> searchScreen() {
        return Screens.visibleTexts(main.findViewById(R.id.main_container));
    }

    private List<String> results() {
        return Screens.visibleTexts(main.findViewById(R.id.pager_container));
    }

    private void enter(String query) {
        EditText field = main.findViewById(R.id.search_text);
        // Submits the way the keyboard's search key does, by sending IME_ACTION_SEARCH to the
        // field. There is no button click.
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.settle(300);
    }

    private void waitForResult(String title) {
        assertTrue(results().toString(), Screens.waitUntil(() -> results().contains(title), 10000));
    }

    @Test
    public void enterOrTapSearchesTheServerAndKeepsTheQuery() {
        assertEquals(Arrays.asList("Try searching for", "Top stories", "Weather", "Football", "Movies", "Technology"),
                searchScreen());

        enter("goal");
        waitForResult("Late goal sends rivals top of the table");
        main.onBackPressed();
        enter("rail");
        waitForResult("Rail talks resume as strike deadline nears");
        // The goal article is gone, so the rail search replaced the earlier results instead of
        // adding to them.
        assertFalse(results().contains("Late goal sends rivals top of the table"));

        main.onBackPressed();
        Screens.settle(300);
        // Newest first: rail, searched last, comes before goal.
        assertEquals(Arrays.asList("Recent searches", "Clear history", "rail", "goal"), searchScreen());

        // a tap on a row searches its phrase again
        RecyclerView list = main.findViewById(R.id.search__example_list);
        // Child 1 is the goal row, as the goal article it brings back shows. Running it again
        // moves goal to the top of the history.
        TabScreens.tapRow(list, list.getChildAt(1));
        waitForResult("Late goal sends rivals top of the table");
        assertFalse(results().contains("Rail talks resume as strike deadline nears"));
        main.onBackPressed();
        Screens.settle(300);
        assertEquals(Arrays.asList("Recent searches", "Clear history", "goal", "rail"), searchScreen());
    }

    @Test
    public void historyHoldsTheFiveNewestOnceAndBlankQueriesOnlyAlert() {
        // Trace: after a to e the history is e d c b a. " b " counts as b, moving it up to b e d c
        // a. f then gives f b e d c, pushing a out past five.
        for (String query : new String[]{"a", "b", "c", "d", "e", " b ", "f"}) {
            enter(query);
            main.onBackPressed();
        }
        Screens.settle(300);
        assertEquals(Arrays.asList("Recent searches", "Clear history", "f", "b", "e", "d", "c"), searchScreen());

        assertNull(main.getSupportFragmentManager().findFragmentByTag("alert_dialog"));
        // Only spaces. The alert fragment appears with dialog_type 1, the stored title filter
        // stays at the last real query "f", and history keeps five entries, so nothing was
        // searched or saved.
        enter("   ");
        DialogFragment alert = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("alert_dialog");
        assertNotNull(alert);
        assertEquals(1, alert.getArguments().getInt("dialog_type"));
        assertEquals("f", SearchUtils.getTitleFilter(main));
        assertEquals(5, SearchUtils.getSavedSearches(main).length);

        // cleared, the examples of the chosen country show
        CountriesUtils.setRootNode(main, "1001", "Россия");
        main.findViewById(R.id.search__example_list_clear).performClick();
        Screens.settle(300);
        assertEquals("Новости дня", searchScreen().get(1));
    }
}
