/*
 * Covers two parts of the core app. The first is CoreApplication's first-launch and after-update
 * flags. The second is how the category chooser looks and is opened for different values of
 * CoreApplication.appVariant. Later process starts are simulated by creating a new CoreApplication
 * on the test's base context and calling onCreate, with the installed versionCode changed through
 * the package manager's shadow. The chooser part builds ChooseCategoryAdapter and CategoryDrawer
 * by hand over three sections, then reads the selected row's styling or the fragment the drawer
 * adds.
 */
package com.gartevo.core.app;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.gartevo.core.U;
import com.gartevo.head.adapter.ChooseCategoryAdapter;
import com.gartevo.services.content.item.SectionEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import unnamed.CategoryDrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Application's start rules (first launch, update) and the editions' category chooser. */
@RunWith(RobolectricTestRunner.class)
public class EditionsTest {

    @Test
    public void firstLaunchAndUpdateFollowTheStoredVersionCode() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric started the app on a fresh install
        assertTrue(CoreApplication.isFirstLaunch());
        assertFalse(CoreApplication.isAfterUpdate());

        // A second start with the same versionCode clears first launch and reports no update.
        start(app);
        assertFalse(CoreApplication.isFirstLaunch());
        assertFalse(CoreApplication.isAfterUpdate());

        // Raising the installed versionCode to 2 makes the next start see a code different from
        // the one stored at the earlier starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        start(app);
        assertFalse(CoreApplication.isFirstLaunch());
        assertTrue(CoreApplication.isAfterUpdate());

        // The start after that finds the new code already stored, so the update flag clears.
        start(app);
        assertFalse(CoreApplication.isAfterUpdate());
    }

    /** A later process start of the app: CoreApplication.onCreate on the same installed package. */
    private static void start(final Context base) {
        // An anonymous subclass whose initializer attaches the base context before onCreate.
        // attachBaseContext is protected, so it is reached from inside the subclass.
        new CoreApplication() {
            {
                attachBaseContext(base);
            }
        }.onCreate();
    }

    @Test
    public void chooserDropsTheAllArticlesSectionAndMarksTheChoiceAsTheEditionDoes() {
        CoreApplication.appVariant = 0;
        // Variant 0 shows all three sections plus two further rows. Variant 4 drops one section,
        // giving 2 + 2.
        assertEquals(3 + 2, chooser().getItemCount());
        // Variant 0 marks the chosen row by underlining its text. The mask keeps only that paint
        // flag.
        assertEquals(Paint.UNDERLINE_TEXT_FLAG, selectedRow(chooser()).text.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);

        CoreApplication.appVariant = 4;
        assertEquals(2 + 2, chooser().getItemCount());

        // These variants mark the choice with the pressed state instead, and never with an
        // underline.
        for (int pressedEdition : new int[]{5, 7, 8, 9}) {
            CoreApplication.appVariant = pressedEdition;
            ChooseCategoryAdapter.ViewHolderItem row = selectedRow(chooser());
            assertTrue("edition " + pressedEdition, row.text.isPressed());
            assertEquals(0, row.text.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    @Test
    public void drawerOpensTheChooserTheEditionUses() {
        // Each string names the fragment class, the container it was placed in, and whether the
        // sections were passed as arguments. Only variant 3 uses a different fragment and
        // container, and only variant 4 passes the sections.
        assertEquals("ChooseCategoryFragment in add_category_container, sections passed: false", openCategories(0));
        assertEquals("BuroCategoryFragment in category_fragment_container, sections passed: false", openCategories(3));
        assertEquals("ChooseCategoryFragment in add_category_container, sections passed: true", openCategories(4));
    }

    private static String openCategories(int edition) {
        CoreApplication.appVariant = edition;
        FragmentActivity magazine = Robolectric.setupActivity(FragmentActivity.class);
        // Inflates f_head into a plain FragmentActivity, so the drawer finds its open button and
        // containers in that layout.
        View page = LayoutInflater.from(magazine).inflate(U.Resources.getLayoutId(magazine, "f_head"), null);
        magazine.setContentView(page);
        CategoryDrawer drawer = new CategoryDrawer(page, magazine, magazine.getSupportFragmentManager());
        drawer.setSections(sections().toArray(new SectionEntity[0]));
        page.findViewById(U.Resources.getId(magazine, "category__open_button")).performClick();
        // Runs the committed transaction at once, so the fragment can be found by tag.
        magazine.getSupportFragmentManager().executePendingTransactions();
        Fragment chooser = magazine.getSupportFragmentManager().findFragmentByTag("gartevo.choose.category");
        // The container's entry name comes from the parent of the fragment's view.
        return chooser.getClass().getSimpleName() + " in " + magazine.getResources().getResourceEntryName(((View) chooser.getView().getParent()).getId())
                + ", sections passed: " + (chooser.getArguments() != null && chooser.getArguments().containsKey("gartevo.category.sections"));
    }

    private static ArrayList<SectionEntity> sections() {
        ArrayList<SectionEntity> sections = new ArrayList<>();
        String[] titles = {"Новости", "Все статьи", "Спорт"};
        for (int i = 0; i < titles.length; i++) {
            // The first argument is "15" followed by the index, so the first section gets "150",
            // the value chooser() passes to the adapter as the choice.
            sections.add(new SectionEntity("15" + i, "100", null, i + 1, titles[i], null, 0, false, false, false,
                    SectionEntity.VERSION_V2, null, null, null, null));
        }
        return sections;
    }

    private static ChooseCategoryAdapter chooser() {
        return new ChooseCategoryAdapter(sections(), "150", RuntimeEnvironment.getApplication());
    }

    private static ChooseCategoryAdapter.ViewHolderItem selectedRow(ChooseCategoryAdapter adapter) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Binds adapter position 1, which the assertion below shows holds the first section.
        RecyclerView.ViewHolder row = adapter.createViewHolder(parent, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        ChooseCategoryAdapter.ViewHolderItem item = (ChooseCategoryAdapter.ViewHolderItem) row;
        assertEquals("Новости", item.text.getText().toString());
        return item;
    }
}
