package com.gartevo.base.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartevo.category.manager.CategoryManager;
import com.gartevo.head.R;
import com.gartevo.head.fragment.PageFragment;
import com.gartevo.head.fragment.category.AddCategoryFragment;
import com.gartevo.head.fragment.category.ChooseCategoryFragment;
import com.gartevo.services.content.item.SectionEntity;
import com.gartevo.simple_settings.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import testsupport.Screens;
import testsupport.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The magazine's category drawer (unnamed.CategoryDrawer and the head category fragments). */
@RunWith(RobolectricTestRunner.class)
public class CategoryDrawerTest {
    @Rule
    public final Servers servers = new Servers();

    private HeadActivity head;
    private PageFragment pages;
    private View root;

    @Before
    public void setUp() throws Exception {
        ClassicHost.reset();
        head = ClassicHost.openMagazine();
        pages = ClassicHost.pageFragment(head);
        root = pages.getView();
        root.findViewById(R.id.category__open_button).performClick();
        ClassicHost.waitUntil(() -> chooser() != null && chooser().getView() != null, 5000);
        ClassicHost.animate(head, 1000);
    }

    @Test
    public void aCategoryOrAllOfThemReloadsTheMagazine() {
        RecyclerView list = chooser().getView().findViewById(R.id.choose_theme);
        clickRow(list, "Sport");
        assertTrue(ClassicHost.waitUntil(() -> ClassicHost.lastContentRequest().contains("sections=111&"), 10000));
        ClassicHost.waitUntil(() -> !Screens.visibleTexts(pagerView()).contains("Rail talks resume as strike deadline nears"), 10000);
        assertTrue(Screens.visibleTexts(pagerView()).toString(), Screens.visibleTexts(pagerView()).contains("Late goal sends rivals top of the table"));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(ClassicHost.waitUntil(() -> ClassicHost.lastContentRequest().contains("sections=110%2C111%2C112&"), 10000));
    }

    @Test
    public void aSourceFromTheBrandsReloadsTheMagazineAndThePlusSuggestsOne() {
        RecyclerView brands = root.findViewById(R.id.recycle_view);
        brands.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(ClassicHost.waitUntil(() -> ClassicHost.lastContentRequest().contains("sections=150&"), 10000));
        ClassicHost.waitUntil(() -> !Screens.visibleTexts(pagerView()).contains("Rail talks resume as strike deadline nears"), 10000);

        root.findViewById(R.id.category__open_button).performClick();
        ClassicHost.animate(head, 1000);
        brands.findViewHolderForAdapterPosition(brands.getAdapter().getItemCount() - 1).itemView.performClick();
        ShadowActivity.IntentForResult suggest = shadowOf(head).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), suggest.intent.getComponent().getClassName());
        assertEquals(66, suggest.requestCode);
    }

    @Test
    public void favouriteTopicsAreChosenOnTheAddScreen() {
        RecyclerView list = chooser().getView().findViewById(R.id.choose_theme);
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        ClassicHost.waitUntil(() -> adder() != null && adder().getView() != null, 5000);
        ClassicHost.animate(head, 1000);
        StickyListHeadersListView topics = adder().getView().findViewById(R.id.headers_list);
        List<String> shown = Screens.visibleTexts(topics);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList(head.getString(R.string.categories__your_topics),
                "News", "Sport", "Business", head.getString(R.string.categories__add_more_topics), "Technology")));
        android.widget.ListView rows = topics.getWrappedList();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Screens.visibleTexts(rows.getChildAt(i)).contains("Technology")) {
                rows.performItemClick(rows.getChildAt(i), rows.getFirstVisiblePosition() + i, 0);
            }
        }
        adder().getView().findViewById(R.id.button_ready).performClick();
        List<String> favourites = new ArrayList<>();
        for (SectionEntity s : CategoryManager.getInstance(head).getFavoriteCategories()) {
            favourites.add(s.getTitle());
        }
        assertTrue(favourites.toString(), favourites.contains("Technology"));
        ClassicHost.animate(head, 500);
        assertTrue(Screens.visibleTexts(list).contains("Technology"));
    }

    private ChooseCategoryFragment chooser() {
        return (ChooseCategoryFragment) pages.getChildFragmentManager().findFragmentByTag("gartevo.choose.category");
    }

    private AddCategoryFragment adder() {
        return (AddCategoryFragment) pages.getChildFragmentManager().findFragmentByTag("gartevo.add.category");
    }

    private View pagerView() {
        return root.findViewById(R.id.pager);
    }

    private static void clickRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.visibleTexts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(text + " not in " + Screens.visibleTexts(list));
    }
}
