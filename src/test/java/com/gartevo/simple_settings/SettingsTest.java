/*
 * Checks the settings activity from each entry that reaches it: the main screen's menu items, the
 * comments tab's enter button, the categories tab's last brand tile, and the older topics screen's
 * language switch. Each test starts a fresh main screen and moves between screens with Flows, so
 * lifecycles and results pass as on a device. It then asserts on visible texts, checked list
 * positions and stored preferences. The country and page animation tests also check that a choice
 * reaches the restarted launcher or the feed pager.
 */
package com.gartevo.simple_settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.Magazine;
import com.gartevo.bigmag2.features.MainActivity;
import com.ToxicBakery.viewpager.transforms.StackTransformer;
import com.gartevo.base.utils.DownloadUtils;
import com.gartevo.common.activity.BrowserActivity;
import com.gartevo.common.utils.CountriesUtils;
import com.gartevo.simple_settings.activity.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import testsupport.Screens;
import testsupport.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens, opened from the main screen's own buttons, on the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * A JUnit rule, so its setup and teardown wrap every test method.
     */
    @Rule
    public final Servers servers = new Servers();

    @Test
    public void mainScreenButtonsOpenTheirSettingsScreens() throws Exception {
        // Each test gets its own main screen; AppState has already cleared the app's static state
        // before this test's Application was made.
        ActivityController<MainActivity> main = Magazine.start(3);

        // Every flow below pairs openForResult with Flows.back, so main is stopped while settings
        // shows and is resumed with the result before the next tap.
        Flows.menu(main.get(), R.id.action_settings);
        ActivityController<SettingsActivity> settings = Flows.openForResult(main, SettingsActivity.class);
        String texts = Flows.texts(settings.get());
        assertTrue(texts, texts.contains("Country") && texts.contains("Page animation")
                && texts.contains("About application") && texts.contains("Rate us"));
        // onBackPressed lets the activity finish itself, which is the condition Flows.back waits
        // for.
        settings.get().onBackPressed();
        Flows.back(settings, main);

        Flows.menu(main.get(), R.id.action_login);
        settings = Flows.openForResult(main, SettingsActivity.class);
        // The login entry opens the same activity, recognised by its forget password view being
        // shown; the texts serve only as the failure message.
        assertTrue(Flows.texts(settings.get()), settings.get().findViewById(R.id.forget_password).isShown());
        settings.get().onBackPressed();
        Flows.back(settings, main);

        main.get().findViewById(R.id.toolbar_comments).performClick();
        // Settled for a second so the comments tab's views, including enter_button, are laid out
        // before the click.
        Screens.settle(1000);
        main.get().findViewById(R.id.enter_button).performClick();
        settings = Flows.openForResult(main, SettingsActivity.class);
        assertTrue(Flows.texts(settings.get()), settings.get().findViewById(R.id.forget_password).isShown());
        settings.get().onBackPressed();
        Flows.back(settings, main);

        // the brand tiles of the categories tab end with the "+" tile that offers a source
        main.get().findViewById(R.id.toolbar_category).performClick();
        Screens.settle(2000);
        RecyclerView brands = (RecyclerView) main.get().findViewById(R.id.brands_recycle_view);
        // getChildAt counts only the laid-out children, so this picks the "+" tile only when the
        // whole brand list fits on screen after the 2 s settle.
        brands.getChildAt(brands.getChildCount() - 1).performClick();
        settings = Flows.openForResult(main, SettingsActivity.class);
        assertTrue(Flows.texts(settings.get()), settings.get().findViewById(R.id.suggest_button).isShown());
    }

    @Test
    public void countryChangeRestartsTheAppOnTheNewCountry() throws Exception {
        ActivityController<MainActivity> main = Magazine.start(3);
        // The root node id must read 1002 before the change and 1001 after it, so the two asserts
        // bracket the country switch.
        assertEquals("1002", CountriesUtils.getRootNodeId(main.get()));
        Flows.menu(main.get(), R.id.action_settings);
        ActivityController<SettingsActivity> settings = Flows.openForResult(main, SettingsActivity.class);
        Screens.settle(500);
        // Flows.touch sends down and up events because this row acts on its touches rather than on
        // performClick.
        Flows.touch(settings.get().findViewById(R.id.country));

        ListView list = (ListView) settings.get().findViewById(android.R.id.list);
        // Waiting for two list rows makes sure the adapter has filled the list before its texts
        // are read.
        Screens.waitUntil(() -> list.getChildCount() == 2, 2000);
        assertEquals("[Country, United Kingdom, Россия]", Flows.texts(settings.get()));
        // Row 0 is checked for the current country. Clicking row 1 opens a dialog, and its
        // positive button (button1) applies the choice.
        assertEquals(0, list.getCheckedItemPosition());
        shadowOf(list).performItemClick(1);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Screens.settle(300);

        assertEquals("1001", CountriesUtils.getRootNodeId(main.get()));
        assertEquals("Россия", CountriesUtils.getRootNodeTitle(main.get()));
        // Changing country also stores feed as the tab type.
        assertEquals("feed", PreferenceManager.getDefaultSharedPreferences(main.get()).getString("tab_type", null));
        // the launcher starts again and loads the new country's topics
        Intent restart = shadowOf(settings.get()).peekNextStartedActivity();
        assertEquals(Intent.CATEGORY_LAUNCHER, restart.getCategories().iterator().next());
        Activity zero = Flows.open(settings.get(), com.gartevo.bigmag2.features.ZeroActivity.class).get();
        Activity topics = Flows.open(zero, com.gartevo.bigmag2.features.topics.TopicsActivity.class).get();
        Screens.settle(1000);
        // The topics shown must be in the new country's language, which proves the restart loaded
        // the changed root node.
        assertTrue(Flows.texts(topics), Flows.texts(topics).contains("Спорт"));
    }

    @Test
    public void pageEffectIsStoredAndReadByTheFeedPager() throws Exception {
        ActivityController<MainActivity> main = Magazine.start(3);
        // StackTransformer is the default before any choice, matching the checked row 2 asserted
        // below.
        assertTrue(pageTransformer(main.get()) instanceof StackTransformer);
        Flows.menu(main.get(), R.id.action_settings);
        ActivityController<SettingsActivity> settings = Flows.openForResult(main, SettingsActivity.class);
        Flows.touch(settings.get().findViewById(R.id.animation));

        ListView list = (ListView) settings.get().findViewById(android.R.id.list);
        Screens.waitUntil(() -> list.getChildCount() == 4, 2000);
        assertEquals("[Page animation, None, Notebook, Stack, Stack without resizing]", Flows.texts(settings.get()));
        assertEquals("the default, stack", 2, list.getCheckedItemPosition());
        // The stored value is the clicked row. Picking row 0 must write animation_type 0, and the
        // -1 default would reveal that nothing was written.
        shadowOf(list).performItemClick(0);
        Screens.settle(300);
        assertEquals(0, main.get().getSharedPreferences("pref_pager_animation", Context.MODE_PRIVATE)
                .getInt("animation_type", -1));
        assertTrue("the list stays", list.isShown());

        // Choosing an effect leaves the list open, so the back button first closes it and
        // onBackPressed then finishes the activity.
        settings.get().findViewById(R.id.back_button).performClick();
        Screens.settle(300);
        settings.get().onBackPressed();
        Flows.back(settings, main);
        // Asserted only after Flows.back has resumed main, the point at which the pager is
        // expected to read the new effect.
        assertFalse(pageTransformer(main.get()) instanceof StackTransformer);
    }

    /** The page transformer of the feed's pager (the support library's own field). */
    private static Object pageTransformer(Activity main) throws Exception {
        // Read by reflection from ViewPager's private field; if the field is absent,
        // getDeclaredField throws and the test fails with that exception.
        Field field = ViewPager.class.getDeclaredField("mPageTransformer");
        field.setAccessible(true);
        return field.get(main.findViewById(R.id.pager));
    }

    @Test
    public void aboutScreensAndRateUs() {
        // A bare activity is enough as the host. SettingsActivity.start must start the settings
        // screen from it, and Flows.open then picks that screen up.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SettingsActivity.start(host, 19);
        Activity settings = Flows.open(host, SettingsActivity.class).get();

        Flows.touch(settings.findViewById(R.id.about_application));
        assertTrue(Flows.texts(settings), Flows.texts(settings).contains(
                "BigMag gathers the news of many magazines in one place. Choose your country and topics, "
                        + "read the articles, pin them for later and comment on them."));
        settings.findViewById(R.id.back_button).performClick();
        Screens.settle(300);

        Flows.touch(settings.findViewById(R.id.about_developers));
        assertTrue(Flows.texts(settings), Flows.texts(settings).contains("About developers"));
        settings.findViewById(R.id.link).performClick();
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The developers link must open the in-app BrowserActivity with the address in an extra,
        // not an external view intent.
        assertEquals("http://developer.example/", browser.getStringExtra("com.gartevo.common.extra.url"));
        // Back leaves the developers page for the settings list, where rate_us is tapped next.
        settings.onBackPressed();
        Screens.settle(300);

        settings.findViewById(R.id.rate_us).performClick();
        Intent market = shadowOf(settings).getNextStartedActivity();
        // The market URI is built from the app's own package name.
        assertEquals("market://details?id=" + settings.getPackageName(), market.getDataString());
    }

    @Test
    public void olderTopicsScreenOpensTheCountries() throws Exception {
        // the older launcher's first start stores the countries and picks one, as it does here
        DownloadUtils.loadNodes(RuntimeEnvironment.getApplication());
        Activity topics = Screens.launch(com.gartevo.base.activity.TopicsActivity.class, new Intent());
        Flows.touch(topics.findViewById(R.id.switch_lang));
        Activity settings = Flows.open(topics, SettingsActivity.class).get();
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        Screens.waitUntil(() -> list.getChildCount() == 2, 2000);
        assertEquals("[Country, United Kingdom, Россия]", Flows.texts(settings));
        assertEquals(0, list.getCheckedItemPosition());
        shadowOf(list).performItemClick(1);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Screens.settle(300);
        assertEquals("1001", CountriesUtils.getRootNodeId(settings));
        Intent restart = shadowOf(settings).getNextStartedActivity();
        // Here the restart names the newer ZeroActivity by its component, unlike the
        // launcher-category intent checked in the main-screen flow.
        assertEquals(com.gartevo.bigmag2.features.ZeroActivity.class.getName(), restart.getComponent().getClassName());
    }
}
