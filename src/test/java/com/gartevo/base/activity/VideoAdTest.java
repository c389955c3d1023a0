/*
 * Checks the video ad path from first run to playback. firstRun fills the database through
 * DownloadUtils, then HeadActivity launches, the SDK initialises, and the ad for unit
 * bigmag_native is cached. The magazine's ad page then plays the ad inline or full screen. Request
 * counts on Servers.vast show when the SDK asks the server again and when it answers from
 * MediaCache. The head controller field is shared, set by launchHead and driven through pause and
 * resume. AppState.resetSdk and setStatic reset SDK statics between the phases of one test.
 */
package com.gartevo.base.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartevo.base.service.ServerService;
import com.gartevo.base.utils.DownloadUtils;
import com.gartevo.category.manager.CategoryManager;
import com.gartevo.category.manager.HistoryManager;
import com.gartevo.common.utils.AdUtils;
import com.gartevo.head.adapter.PageViewAdapter;
import com.gartevo.head.fragment.PageFragment;
import com.gartevo.services.content.item.GridEntity;
import com.gartevo.services.content.item.SectionEntity;
import com.gartevo.services.db.gartevo.GarteVoDB;
import com.gartevo.services.db.gartevo.controller.ContentController;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import ru.evrivia.sdk.activity.FullScreenVideoActivity;
import ru.evrivia.sdk.nativead.EvriviaNativeView;
import ru.evrivia.sdk.ui.VastPlayerView;
import testsupport.AppState;
import testsupport.Screens;
import testsupport.Servers;
import unnamed.Ad;
import unnamed.AdFormat;
import unnamed.Evrivia;
import unnamed.MediaCache;
import unnamed.MediaResult;
import unnamed.VastAdLoader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-tree video ad SDK as the older generation joins it: HeadActivity starts it, ServerService
 * asks it for the ad unit's ad, the magazine's ad page shows the native view, and its full-screen
 * button opens FullScreenVideoActivity; all against the VAST stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {

    @Rule
    public final Servers servers = new Servers();

    /**
     * The ad unit name is used both in the SDK checks and in the VAST request path that the tests
     * count.
     */
    private static final String UNIT = "bigmag_native";
    private Application app;
    /**
     * Set by launchHead. Tests use it to pause, resume or destroy the same activity later.
     */
    private ActivityController<HeadActivity> head;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // HeadActivity binds ServerService
        ClassicHost.bindServerService();
    }

    /** What the first run leaves (TopicsActivity's topics, UpdateService's loads), by the app's own calls. */
    private void firstRun() throws Exception {
        // Order matters. Nodes come first so sections exist, then three favourites are chosen and
        // their filter goes into history, and only then do contents and the ad load.
        DownloadUtils.loadNodes(app);
        SectionEntity[] sections = GarteVoDB.getInstance(app).getSectionController().getSections();
        // Needs at least three sections from loadNodes, or subList throws.
        CategoryManager.getInstance(app).setFavoriteCategories(new ArrayList<>(Arrays.asList(sections).subList(0, 3)));
        HistoryManager.getInstance(app).addToHistory(CategoryManager.getInstance(app).getSelectedIdsFilter());
        // Both loads must report "Success"; any other answer fails the test before an activity
        // starts.
        assertEquals("Success", DownloadUtils.loadContents(app, -1L, 40, null));
        assertEquals("Success", DownloadUtils.loadAd(app));
    }

    private HeadActivity launchHead() {
        // Screens.start returns the controller, which is kept in head so later lifecycle calls
        // reach this activity.
        head = Screens.start(HeadActivity.class, new Intent());
        return head.get();
    }

    @Test
    public void headActivityStartsTheSdkAndServerServiceCachesTheAd() throws Exception {
        firstRun();
        HeadActivity activity = launchHead();

        assertTrue(Evrivia.isInitialized());
        assertEquals("http://127.0.0.1:18089", Evrivia.getAdServer());
        // HeadActivity's last permission request uses request code 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // ServerService's canShowAd check on the magazine's content asks the stand-in and caches the media
        assertTrue(Screens.waitUntil(() -> MediaCache.isAdReady(UNIT), 10000));
        // Exactly one ad request carries this site and section query prefix.
        assertEquals(1, Servers.vast.hits("/vast?site=bigmag&sec=" + UNIT + "&").size());
        Ad ad = MediaCache.getAd(UNIT);
        assertEquals("Stand-in video ad", ad.getTitle());
        assertEquals(2, ad.getSkipOffset());
        assertEquals(Servers.vast.getBaseUrl() + "/click", ad.getClickThrough());
        File cached = MediaCache.getCachedFile(ad.getMediaId()).getFile();
        // Cached media lives under files/media_cache, and its bytes match the served ad.mp4 file.
        assertEquals(new File(app.getFilesDir(), "media_cache"), cached.getParentFile());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/vast/ad.mp4").toPath()), Files.readAllBytes(cached.toPath()));
        // once cached, the check answers at once and asks the server no more
        assertTrue(Evrivia.canShowAd(UNIT, AdFormat.NATIVE));
        // The count for all /vast paths is still one after the synchronous check.
        assertEquals(1, Servers.vast.hits("/vast").size());
    }

    @Test
    public void aNewProcessFindsTheMediaInTheCacheAndDoesNotDownloadItAgain() throws Exception {
        firstRun();
        launchHead();
        assertTrue(Screens.waitUntil(() -> MediaCache.isAdReady(UNIT), 10000));
        // The activity is torn down fully before the SDK state is reset.
        head.pause().stop().destroy();
        // stands for a new process
        AppState.resetSdk();

        launchHead();
        assertTrue(Screens.waitUntil(() -> MediaCache.isAdReady(UNIT), 10000));
        // There are two ad requests, one per launch, but only one media download, because the
        // second launch found the file on disk.
        assertEquals(2, Servers.vast.hits("/vast").size());
        assertEquals(1, Servers.vast.hits("/media/").size());
    }

    @Test
    public void aMediaFileLargerThanTheWholeCacheLeavesTheCacheWorking() throws Exception {
        firstRun();
        launchHead();
        assertTrue(Screens.waitUntil(() -> MediaCache.isAdReady(UNIT), 10000));
        File dir = new File(app.getFilesDir(), "media_cache");
        long now = System.currentTimeMillis() / 1000;
        // The third part of the name is 1024 times one more than getCacheSize(). With 100 that
        // gives 103424, more than the whole cache, as the test's name describes.
        MediaCache.addToCache(1L, new MediaResult(new File(dir, "1_" + now + "_" + (Evrivia.getCacheSize() + 1) * 1024 + ".mp4"), 1L));
        // A small entry added after the oversized one must still be found, so the large one has
        // not stopped the cache from taking entries.
        MediaCache.addToCache(2L, new MediaResult(new File(dir, "2_" + now + "_10.mp4"), 2L));
        assertTrue(MediaCache.containsCachedFile(2L));
    }

    @Test
    public void nativeAdOnTheAdPagePlaysAndPausesWithPaging() throws Exception {
        ViewPager pager = openMagazineBeforeTheVideoAdPage();
        // The ad page is the one right after the page the helper stood on.
        int adPage = pager.getCurrentItem() + 1;
        // Found by the adblock tag among the pager's attached pages. The neighbour of the current
        // page is attached, so this works before paging to it.
        EvriviaNativeView adBlock = (EvriviaNativeView) pager.findViewWithTag("adblock");
        assertNotNull("the ad page beside the current one holds the native view", adBlock);
        VastPlayerView player = EvriviaNativeView.getPlayerView(adBlock);
        assertNotNull(player);

        pager.setCurrentItem(adPage, false);
        // Robolectric has no real surface, so the player's surfaceCreated is called by hand with
        // the shadow's fake holder.
        bindSurface(player);
        assertTrue(Screens.waitUntil(() -> isPlaying(player), 5000));
        assertTrue(adBlock.isShown());
        // One impression beacon must reach the server once the ad shows.
        assertTrue(Screens.waitUntil(() -> Servers.vast.hits("/track?e=impression").size() == 1, 5000));

        pager.setCurrentItem(adPage - 1, false);
        // The pager gets 200 ms to settle before playback is expected to have stopped on leaving
        // the page.
        Screens.settle(200);
        assertFalse(isPlaying(player));
        pager.setCurrentItem(adPage, false);
        assertTrue(Screens.waitUntil(() -> isPlaying(player), 5000));

        // Pausing the activity must stop playback, and resuming must restart it, apart from any
        // paging.
        head.pause();
        assertFalse(isPlaying(player));
        head.resume();
        assertTrue(Screens.waitUntil(() -> isPlaying(player), 5000));
    }

    @Test
    public void fullScreenFromTheNativeAdPlaysToTheEndAndCloses() throws Exception {
        ViewPager pager = openMagazineBeforeTheVideoAdPage();
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        EvriviaNativeView adBlock = (EvriviaNativeView) pager.findViewWithTag("adblock");
        VastPlayerView player = EvriviaNativeView.getPlayerView(adBlock);
        bindSurface(player);
        assertTrue(Screens.waitUntil(() -> isPlaying(player), 5000));

        // Clicks the TextView under the player whose text is exactly "Full screen".
        find(player, TextView.class, "Full screen").performClick();
        assertFalse(isPlaying(player));
        // Follows the activity HeadActivity starts next, waiting up to 2000 ms.
        Activity next = Screens.follow(head.get(), 2000);
        assertTrue(String.valueOf(next), next instanceof FullScreenVideoActivity);
        VastPlayerView fullScreen = (VastPlayerView) find(next.getWindow().getDecorView(), VastPlayerView.class);
        bindSurface(fullScreen);
        assertTrue(Screens.waitUntil(() -> isPlaying(fullScreen), 5000));
        // Moves the main looper's clock by 20 s, the media length registered in
        // openMagazineBeforeTheVideoAdPage. Playback reaches its end, the activity finishes and
        // the complete beacon goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(Screens.waitUntil(next::isFinishing, 5000));
        assertTrue(Screens.waitUntil(() -> Servers.vast.hits("/track?e=complete").size() == 1, 5000));
    }

    @Test
    public void noAdAndMalformedAnswersLeaveTheAdUnitEmpty() throws Exception {
        launchHead();
        // There is no firstRun here, only the activity, and the VAST server is set to answer with
        // nobanner.xml.
        Servers.vast.answerWith("nobanner.xml");
        // With nothing cached, the check returns false and starts a request in the background.
        assertFalse(Evrivia.canShowAd(UNIT, AdFormat.NATIVE));
        assertTrue(Screens.waitUntil(() -> Servers.vast.hits("/vast").size() == 1 && !MediaCache.isAdUnitActive(UNIT), 5000));
        // no fill: the unit is not asked again for 300 s
        assertFalse(Evrivia.canShowAd(UNIT, AdFormat.NATIVE));
        Screens.settle(500);
        // Still one request after 500 ms, so the repeated check was held back.
        assertEquals(1, Servers.vast.hits("/vast").size());
        assertNull(MediaCache.getAd(UNIT));

        // past the wait (a new loader)
        setStatic(VastAdLoader.class, "shareInstance", null);
        Servers.vast.answerWith("malformed.xml");
        assertFalse(Evrivia.canShowAd(UNIT, AdFormat.NATIVE));
        assertTrue(Screens.waitUntil(() -> Servers.vast.hits("/vast").size() == 2 && !MediaCache.isAdUnitActive(UNIT), 5000));
        Screens.settle(200);
        assertNull(MediaCache.getAd(UNIT));
        // a broken answer is no "no fill": the next check asks again
        assertFalse(Evrivia.canShowAd(UNIT, AdFormat.NATIVE));
        assertTrue(Screens.waitUntil(() -> Servers.vast.hits("/vast").size() == 3, 5000));
        // No media was downloaded across the three requests.
        assertTrue(Servers.vast.hits("/media").isEmpty());
    }

    /**
     * Hands PageFragment the cursors that ServerService.getContentWithCategory builds, then stands
     * on the page before the first ad page whose ad is the video ad.
     */
    private ViewPager openMagazineBeforeTheVideoAdPage() throws Exception {
        firstRun();
        HeadActivity activity = launchHead();
        assertTrue(Screens.waitUntil(() -> MediaCache.isAdReady(UNIT), 10000));
        Ad ad = MediaCache.getAd(UNIT);
        // Robolectric's player: the cached file plays 20 s, so that it runs on while the test pages
        // (the clock moves with the frames the main looper runs)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MediaCache.getCachedFile(ad.getMediaId()).getFile().getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(20000, 0));

        ContentController contents = GarteVoDB.getInstance(app).getContentController();
        GridEntity[] grids = GarteVoDB.getInstance(app).getGridController().getGrids();
        // Counts the grids of page 0, and the article cursor asks for that many articles.
        int gridsNum = 0;
        for (GridEntity grid : grids) {
            if (grid.getPageId() == 0) gridsNum++;
        }
        PageFragment pages = (PageFragment) activity.getSupportFragmentManager().findFragmentByTag(HeadActivity.HEAD_FRAGMENT_TAG);
        // Hands PageFragment the articles of the last history filter and the ad cursor as on a
        // first start, then gives the pager 300 ms to lay out.
        pages.showContent(contents.getArticlesCursor("pages", gridsNum, HistoryManager.getInstance(app).getLastInHistory()),
                contents.getAdsCursor("ad"), grids, PageFragment.StartType.FIRST_START, 1);
        Screens.settle(300);
        ViewPager pager = (ViewPager) activity.findViewById(com.gartevo.head.R.id.pager);
        PageViewAdapter adapter = (PageViewAdapter) pager.getAdapter();
        // Scans pages from 1 for the first ad position whose ad isEvrivia and stands on the page
        // before it. If none is found, it throws.
        for (int page = 1; page < adapter.getCount(); page++) {
            // posToAdPos maps a pager position to the index of that page's ad in the adapter.
            if (AdUtils.Head.posIsAd(page) && adapter.getAd(AdUtils.Head.posToAdPos(page)).getAd().isEvrivia()) {
                pager.setCurrentItem(page - 1, false);
                Screens.settle(300);
                return pager;
            }
        }
        throw new AssertionError("no video ad page");
    }

    private static void bindSurface(VastPlayerView player) {
        SurfaceView surface = (SurfaceView) find(player, SurfaceView.class);
        player.surfaceCreated(shadowOf(surface).getFakeSurfaceHolder());
    }

    private static boolean isPlaying(VastPlayerView player) {
        // A null media player counts as not playing.
        return VastPlayerView.getMediaPlayer(player) != null && VastPlayerView.getMediaPlayer(player).isPlaying();
    }

    /** The first view under view (itself included) of the type, with the text if one is given. */
    private static View find(View view, Class<?> type, String... text) {
        // When a text is given, the view is cast to TextView, so type must be TextView or a
        // subclass. contentEquals compares the text exactly. The search is depth-first with the
        // view itself first, and returns null when nothing matches.
        if (type.isInstance(view) && (text.length == 0 || text[0].contentEquals(((TextView) view).getText()))) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Sets a static field through reflection with null as the target. getDeclaredField throws if
     * the field is not declared on cls itself.
     */
    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
