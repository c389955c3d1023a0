/*
 * Drives the magazine's search results and its category and brand results through Robolectric,
 * against the data of the servers the rule provides, and checks the titles, article texts and
 * dialogs that appear. Each test opens the main activity with Magazine.open(3), acts through the
 * toolbar and lists, and then polls with Screens.waitUntil while the result pager fills in the
 * background. The helpers wrap steps that repeat. search types a query and fires the keyboard's
 * search action, alertMessage reads the dialog tagged alert_dialog, and waitForList blocks until a
 * list has bound a row at a given adapter position. Result pages are read from page 0 to
 * Magazine.pageCount and joined, so one contains check covers every page.
 */
package com.gartevo.bigmag2.features;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.category.CategoryFragment;
import com.gartevo.bigmag2.features.feed.PagerFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import testsupport.Screens;
import testsupport.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Search results (PagerFragment type 6) and category results (type 7) in the magazine's pager. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    /**
     * The rule wraps every test, and the expected headlines below come from the data its servers
     * answer with.
     */
    @Rule
    public final Servers servers = new Servers();

    @Test
    public void searchShowsTheMatchingArticlesTitledWithTheQueryAndBackReturnsToTheSearchList() throws Exception {
        MainActivity main = Magazine.open(3);
        search(main, "new");
        // The test goes on only once the search pager holds at least two pages. After 10000 ms
        // without that, the assertion fails.
        assertTrue(Screens.waitUntil(() -> Magazine.pageCount(main.getSearchPagerFragment()) > 1, 10000));
        PagerFragment results = main.getSearchPagerFragment();
        // The pager's title echoes the query as typed.
        assertEquals("new", ((TextView) results.getView().findViewById(R.id.feed_title_text)).getText().toString());
        // The empty list collects the text of every page. Joining the pages with newlines also
        // gives the assertion messages below the whole result text to print on failure.
        String texts = String.join("\n", Magazine.pageTexts(results, 0, Magazine.pageCount(results), new ArrayList<>()));
        assertTrue(texts, texts.contains("Council approves new riverside park"));
        assertTrue(texts, texts.contains("Port traffic grows as new berth opens"));
        // This headline exists on the server, since the brand results later in this class contain
        // it. Its absence shows the search filters by the query rather than listing the whole
        // feed.
        assertFalse(texts, texts.contains("Rail talks resume as strike deadline nears"));

        main.onBackPressed();
        // The 300 ms pass lets the back transaction finish before visibility and the fragment tag
        // are checked.
        Magazine.pass(300);
        assertTrue(main.findViewById(R.id.main_container).isShown());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("gartevo.head.fragment.search"));
    }

    @Test
    public void searchWithNothingFoundShowsTheNoResultsAlert() throws Exception {
        MainActivity main = Magazine.open(3);
        // The alert for the blank query is read right after search's own 300 ms pause, with no
        // polling. The no-results message is therefore expected without waiting for a server
        // answer.
        search(main, "   ");
        assertEquals("Nothing was found for your search.", alertMessage(main));
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("alert_dialog")).dismiss();
        // The dialog is dismissed and time passes so the tag lookup below can only find the alert
        // of the second query.
        Magazine.pass(300);

        search(main, "zeppelin");
        // This alert is polled for because it follows the server's empty answer to a real query.
        assertTrue(Screens.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("alert_dialog") != null, 10000));
        assertEquals("Nothing was found for your search.", alertMessage(main));
    }

    @Test
    public void categoryAndBrandResultsShowTheirTitleAndTheBackButtonReturnsToTheList() throws Exception {
        MainActivity main = Magazine.open(3);
        main.findViewById(R.id.toolbar_category).performClick();
        // Position 4 is awaited so that row Technology has a bound view holder before it is
        // clicked.
        RecyclerView categories = waitForList(main, R.id.categories_recycler_view, 4);
        // Row 0 reads all; rows 1.. are the categories in order: News, Sport, Business, Technology.
        categories.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertTrue(Screens.waitUntil(() -> Magazine.pageCount(main.getCategoryPagerFragment()) > 1, 10000));
        PagerFragment results = main.getCategoryPagerFragment();
        View title = results.getView().findViewById(R.id.feed_title_text);
        // The title gets its own wait, because it can be set after the pages have arrived.
        assertTrue(Screens.waitUntil(() -> "Technology".equals(((TextView) title).getText().toString()), 5000));
        String texts = String.join("\n", Magazine.pageTexts(results, 0, Magazine.pageCount(results), new ArrayList<>()));
        assertTrue(texts, texts.contains("Phone makers promise longer updates"));
        assertFalse(texts, texts.contains("Rail talks resume as strike deadline nears"));

        // The page's own back button is used here, where the search test used the activity's back
        // key.
        results.getView().findViewById(R.id.feed_back_button).performClick();
        Magazine.pass(300);
        assertTrue(main.findViewById(R.id.main_container).isShown());
        // instanceof is false for null, so this checks both that the fragment is present and its
        // type.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("gartevo.head.fragment.category") instanceof CategoryFragment);

        // A brand shows its logo in place of the title.
        RecyclerView brands = waitForList(main, R.id.brands_recycle_view, 0);
        // The first brand in the list is opened.
        brands.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(Screens.waitUntil(() -> Magazine.pageCount(main.getCategoryPagerFragment()) > 1, 10000));
        View brand = main.getCategoryPagerFragment().getView();
        // The title must become INVISIBLE, not GONE, while the logo image takes its place.
        assertTrue(Screens.waitUntil(() -> brand.findViewById(R.id.feed_title_text).getVisibility() == View.INVISIBLE, 5000));
        assertTrue(brand.findViewById(R.id.feed_title_image).isShown());
        // Only pages 0 and 1 are read, which is enough to find the brand's headline.
        String brandTexts = String.join("\n", Magazine.pageTexts(main.getCategoryPagerFragment(), 0, 2, new ArrayList<>()));
        assertTrue(brandTexts, brandTexts.contains("Rail talks resume as strike deadline nears"));
    }

    /** Types the query into the toolbar's search field and presses the keyboard's search key. */
    private static void search(MainActivity main, String query) {
        // Opening the search field and passing 300 ms lets the field be laid out before text is
        // set.
        main.findViewById(R.id.toolbar_search).performClick();
        Magazine.pass(300);
        EditText field = main.findViewById(R.id.search_text);
        field.setText(query);
        // This calls the field's editor-action handling just as the keyboard key would. The query
        // is sent untrimmed, so the blank query reaches the app as spaces.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Magazine.pass(300);
    }

    private static String alertMessage(MainActivity main) {
        DialogFragment alert = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("alert_dialog");
        // A missing dialog fails here as an assertion rather than as a NullPointerException on the
        // next line.
        assertNotNull(alert);
        // android.R.id.message is the platform id of an alert dialog's message view.
        return ((TextView) alert.getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static RecyclerView waitForList(MainActivity main, int id, int position) {
        assertTrue(Screens.waitUntil(() -> {
            // The list is looked up again on each poll, since it may not exist when waiting
            // starts, and is null-checked for that reason.
            RecyclerView list = main.findViewById(id);
            return list != null && list.findViewHolderForAdapterPosition(position) != null;
        }, 10000));
        return main.findViewById(id);
    }
}
