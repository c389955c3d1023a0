/*
 * Drives the category tab of a MainActivity opened by Magazine.open(3) under Robolectric, with the
 * Servers rule around each test. The @Before step switches to the tab and lets it settle. The
 * helpers read visible texts from the pager container, and waitForResult polls them for up to ten
 * seconds, putting the current list in the failure message. One test taps a brand tile and then a
 * theme row, checking what CategoryManager stores and which article titles appear. The other
 * checks that the last brand tile starts SettingsActivity.
 */
package com.gartevo.bigmag2.features.category;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.Magazine;
import com.gartevo.bigmag2.features.MainActivity;
import com.gartevo.category.manager.CategoryManager;
import com.gartevo.simple_settings.activity.SettingsActivity;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The category tab of the main screen: brands and categories open their magazines. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Rule
    public final Servers servers = new Servers();

    private MainActivity main;

    @Before
    public void openCategoryTab() throws Exception {
        main = Magazine.open(3);
        main.findViewById(R.id.toolbar_category).performClick();
        Screens.settle(1000);
    }

    private List<String> results() {
        return Screens.visibleTexts(main.findViewById(R.id.pager_container));
    }

    private void waitForResult(String title) {
        assertTrue(results().toString(), Screens.waitUntil(() -> results().contains(title), 10000));
    }

    @Test
    public void aBrandAndACategoryOpenTheirArticles() {
        RecyclerView themes = main.findViewById(R.id.categories_recycler_view);
        List<String> titles = Screens.visibleTexts(themes);
        assertEquals(Arrays.asList("Read all", "News", "Sport", "Business", "Technology", "Culture"), titles);

        // the last brand, City Weekly (id 152), has its own tile before the "+" tile
        RecyclerView brands = main.findViewById(R.id.brands_recycle_view);
        // Index 2 is the last brand and index 3 is the "+" tile, so the brand tiles sit at indexes
        // 0 to 2.
        assertEquals(4, brands.getChildCount());
        brands.getChildAt(2).performClick();
        // The selection is stored as the brand's id string, before any result has loaded.
        assertEquals("152", CategoryManager.getInstance(main).getSelectedSource());
        waitForResult("High street sales rise for a third month");
        // The rail story must be absent, which shows the list is filtered to the brand and does
        // not just contain its article.
        assertFalse(results().contains("Rail talks resume as strike deadline nears"));

        main.onBackPressed();
        Screens.settle(1000);
        // The recycler view is looked up again after back, because the reference taken before the
        // brand screen may no longer be the one on display.
        themes = main.findViewById(R.id.categories_recycler_view);
        // This relies on the rows standing in the same order as the titles read earlier, so Sport,
        // third in the list, is child 2.
        themes.getChildAt(titles.indexOf("Sport")).performClick();
        // After a theme tap, CategoryManager no longer reports a brand selection.
        assertFalse(CategoryManager.getInstance(main).getIsBrand());
        waitForResult("Late goal sends rivals top of the table");
        assertFalse(results().contains("High street sales rise for a third month"));
    }

    @Test
    public void thePlusTileOffersASource() {
        RecyclerView brands = main.findViewById(R.id.brands_recycle_view);
        TextView label = brands.getChildAt(3).findViewById(R.id.item_image_text);
        assertEquals("Offer a source", label.getText().toString());
        assertTrue(label.isShown());
        brands.getChildAt(3).performClick();
        // Robolectric records the started intent instead of launching it. The request code travels
        // as an int extra, and the default 0 makes a missing extra fail the assertion.
        Intent offer = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals(66, offer.getIntExtra("extra_request_code", 0));
    }
}
