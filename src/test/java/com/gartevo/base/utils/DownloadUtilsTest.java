/*
 * Calls DownloadUtils directly against the content server, then reads back what it stored in
 * GarteVoDB, the country settings and the ad preferences. Each test starts from a new Robolectric
 * application. loadNodes runs before loadContents wherever sections or the root node are needed.
 * The country follows the device locale, set per test with @Config qualifiers, unless a root node
 * is already stored. The loads' results are compared with the strings "Success" and "Fail".
 */
package com.gartevo.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.gartevo.category.manager.CategoryManager;
import com.gartevo.common.utils.CountriesUtils;
import com.gartevo.services.content.item.ContentEntity;
import com.gartevo.services.content.item.SectionEntity;
import com.gartevo.services.db.gartevo.GarteVoDB;
import com.gartevo.services.net.core.ExecuteException;
import com.gartevo.simple_settings.fragment.SettingsCountriesFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import testsupport.Servers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older generation's downloads (UpdateService's INIT and page loads) from the content server
 * stand-in into GarteVoDB, and the country (root node) rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadUtilsTest {

    @Rule
    public final Servers servers = new Servers();

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
    }

    /** The device's locale (en_US) matches no country, so the edition's default one is chosen. */
    @Test
    public void firstStartStoresTheCountriesAndTheEditionsDefaultCountrysSections() throws Exception {
        // Nothing is stored before the first loadNodes.
        assertNull(CountriesUtils.getRootNodeId(context));

        assertEquals("Success", DownloadUtils.loadNodes(context));

        assertEquals("1002", CountriesUtils.getRootNodeId(context));
        assertEquals("United Kingdom", CountriesUtils.getRootNodeTitle(context));
        // the settings' country list, in the server's order, with the stored country checked
        SettingsCountriesFragment countries = SettingsCountriesFragment.newInstance(context);
        // Titles come in the server's order, and index 0 is checked because 1002 is stored.
        assertArrayEquals(new String[]{"United Kingdom", "Россия"}, countries.getArguments().getStringArray("key_titles"));
        assertEquals(0, countries.getArguments().getInt("key_selected_index", -1));
        assertTrue(sectionTitles().containsAll(Arrays.asList("categories", "News", "Sport")));
    }

    @Test
    @Config(qualifiers = "ru-rRU")
    public void theCountryOfTheDevicesLocaleIsChosenAndAStoredOneIsKept() throws Exception {
        DownloadUtils.loadNodes(context);
        assertEquals("1001", CountriesUtils.getRootNodeId(context));
        // Under ru-RU, 1001 is stored and index 1 of the list is checked.
        assertEquals(1, SettingsCountriesFragment.newInstance(context).getArguments().getInt("key_selected_index", -1));
        List<String> russian = sectionTitles();

        // With a root node already stored, a second loadNodes keeps it and stores that country's
        // sections.
        CountriesUtils.setRootNode(context, "1002", "United Kingdom");
        DownloadUtils.loadNodes(context);
        assertEquals("1002", CountriesUtils.getRootNodeId(context));
        assertTrue(sectionTitles().contains("News"));
        // The sections stored under the locale's country did not include News.
        assertTrue(russian.toString(), !russian.contains("News"));
    }

    @Test
    public void pagesOfTheFavouriteTopicsAndTheAdsAreStored() throws Exception {
        DownloadUtils.loadNodes(context);
        CategoryManager.getInstance(context).setFavoriteCategoriesString(new ArrayList<>(Arrays.asList("110", "111")));

        // Loads 20 items starting from -1, with no last argument.
        assertEquals("Success", DownloadUtils.loadContents(context, -1, 20, null));

        List<String> pages = new ArrayList<>();
        for (ContentEntity page : GarteVoDB.getInstance(context).getContentController().getContents("pages")) {
            pages.add(page.getContent().getCategoryName() + " " + page.getContent().getFilter());
        }
        // only the favourite topics' articles, kept under their filter
        assertEquals(Arrays.asList("News 110,111", "Sport 110,111"), new ArrayList<>(new TreeSet<>(pages)));
        int fruitAds = 0;
        for (ContentEntity ad : GarteVoDB.getInstance(context).getContentController().getContents("ad")) {
            // Only ads whose image URL starts with the content server's base URL are counted.
            if (ad.isAd() && ad.getAd().getImg() != null && ad.getAd().getImg().startsWith(Servers.content.getBaseUrl())) fruitAds++;
        }
        assertTrue(fruitAds > 0);
        // head_freq is 4 after this load. With only the video ad stored, as in the next test, it
        // is 10.
        assertEquals(4, context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).getInt("head_freq", 0));
    }

    /** FruitAd's refusal (HTTP 422, its own error body) is an ErrorResponseException that loadAd absorbs. */
    @Test
    public void withEveryAdvertisedAppInstalledOnlyTheVideoAdIsStored() throws Exception {
        // Installing these packages in the shadow package manager makes each advertised app count
        // as installed.
        for (String app : new String[]{"com.example.puzzlegarden", "com.example.wordtrain", "com.example.wintersale", "com.example.paused"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        CategoryManager.getInstance(context).setFavoriteCategoriesString(new ArrayList<>(Arrays.asList("110")));

        assertEquals("Success", DownloadUtils.loadContents(context, -1, 20, null));

        ContentEntity[] ads = GarteVoDB.getInstance(context).getContentController().getContents("ad");
        // The single ad left is the one with id 50.
        assertEquals(1, ads.length);
        assertEquals("50", ads[0].getAd().getId());
        assertEquals(10, context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).getInt("head_freq", 0));
    }

    @Test
    public void withoutTheServerTheInitThrowsAndAPageLoadFails() throws Exception {
        // With Servers stopped, loadNodes must throw ExecuteException, while loadContents reports
        // "Fail" without throwing.
        Servers.stop();
        try {
            DownloadUtils.loadNodes(context);
            fail();
        } catch (ExecuteException expected) {
            // UpdateService's INIT catches it and goes offline or fails
        }
        CategoryManager.getInstance(context).setFavoriteCategoriesString(new ArrayList<>(Arrays.asList("110")));
        assertEquals("Fail", DownloadUtils.loadContents(context, -1, 20, null));
    }

    /**
     * Titles of every stored section, in the order getSections returns them.
     */
    private List<String> sectionTitles() {
        List<String> titles = new ArrayList<>();
        for (SectionEntity section : GarteVoDB.getInstance(context).getSectionController().getSections()) {
            titles.add(section.getTitle());
        }
        return titles;
    }
}
