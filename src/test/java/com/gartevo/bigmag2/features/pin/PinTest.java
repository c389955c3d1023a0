/*
 * Exercises pinning under Robolectric. Pins are made in two ways: by reporting a double tap on a
 * feed preview to MainActivity, and by passing a feed row of the content provider to
 * PinUtils.pinFromCursor. They are then read back from the pins RecyclerView opened from the
 * options menu. Swipes are simulated with TabScreens.touch, and the main looper is advanced so the
 * removal runs. The second test signs in through AuthUtils, adds a bookmark directly with
 * BookmarksApi, and checks that the pin list and the server's bookmarks follow each other in both
 * directions, including an unpin followed at once by a re-pin.
 */
package com.gartevo.bigmag2.features.pin;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.Magazine;
import com.gartevo.bigmag2.features.MainActivity;
import com.gartevo.bigmag2.features.TabScreens;
import com.gartevo.bigmag2.features.article.ArticleFragment;
import com.gartevo.head.widget.preview.PreviewView;
import com.gartevo.pin.PinUtils;
import com.gartevo.services.content.item.user.BookmarkItem;
import com.gartevo.services.net.retrofit.bookmarks.BookmarksApi;
import com.gartevo.services.provider.GarteVoContentProvider;
import com.gartevo.users.auth.AuthUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Screens;
import testsupport.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pins made in the feed and the article, in the pin list opened from the menu; synced with the server's bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class PinTest {

    @Rule
    public final Servers servers = new Servers();

    private MainActivity main;

    @Before
    public void openMain() throws Exception {
        main = Magazine.open(3);
    }

    /** A double tap on the first preview of the feed's pages, as the page reports it; returns its title. */
    private String pinInFeed() {
        // The list only grows when a poll finds previews, and that same poll ends the wait, so
        // index 0 is the first preview of a single walk. waitUntil gives up after twenty seconds.
        List<PreviewView> previews = new ArrayList<>();
        assertTrue(Screens.waitUntil(() -> {
            collect(main.findViewById(R.id.pager), previews);
            return !previews.isEmpty();
        }, 20000));
        PreviewView preview = previews.get(0);
        // Calls the activity's double-tap listener directly with the preview and its own entity,
        // skipping gesture detection.
        main.onPreviewDoubleTapListener(preview, preview.getContentEntity());
        return preview.getContentEntity().getContent().getTitle();
    }

    /**
     * Depth-first walk that keeps PreviewView instances without descending into them. Previews
     * come out in child order, so the first one found is the first in the tree.
     */
    private static void collect(View view, List<PreviewView> out) {
        if (view instanceof PreviewView) {
            out.add((PreviewView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The article's pin button: it pins the article row it shows, here one of the feed. */
    private void pinInArticle(String contentId) {
        // Looks the row up by appended id and tag "feed", so only the feed's copy of the article
        // is pinned. moveToFirst fails the test if no such row exists.
        Cursor article = main.getContentResolver().query(ContentUris.withAppendedId(
                GarteVoContentProvider.CONTENT_URI_CONTENTS, Long.valueOf(contentId)), null, "tag = ? ", new String[]{"feed"}, null);
        assertTrue(article.moveToFirst());
        PinUtils.pinFromCursor(main, article);
    }

    private RecyclerView openPins() {
        // Clicks the menu item through Robolectric's shadow, then waits a second for the list and
        // its rows.
        shadowOf(main).clickMenuItem(R.id.action_pins);
        Screens.settle(1000);
        return main.findViewById(R.id.pins_recycle_view);
    }

    private static List<String> titles(RecyclerView pins) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pins.getChildCount(); i++) {
            // Reads only the rows currently attached to the RecyclerView, so rows scrolled out of
            // view are not listed.
            titles.add(((TextView) pins.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private static void swipe(RecyclerView pins, int row) {
        View view = pins.getChildAt(row);
        // The vertical coordinate is the row's middle, its top plus half its height, so the
        // gesture lands on the chosen row.
        TabScreens.touch(pins, 20, view.getTop() + view.getHeight() / 2f, pins.getWidth() * 2);
        // Advances the main looper's clock by a second so that work delayed by the swipe runs
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.settle(500);
    }

    @Test
    public void feedAndArticlePinsListNewestFirstSwipeUnpinsTapOpens() {
        RecyclerView pins = openPins();
        // With no pins yet the info view shows. Once the list has rows it is hidden, as checked
        // below.
        assertTrue(main.findViewById(R.id.info).isShown());
        main.onBackPressed();
        Screens.settle(500);

        String fromFeed = pinInFeed();
        Screens.settle(1100); // pin times are in seconds
        pinInArticle("2");
        pins = openPins();
        assertFalse(main.findViewById(R.id.info).isShown());
        // Newest first. Article 2, pinned after the 1.1 s pause, heads the list. Without the pause
        // both pins could share one second and tie.
        assertEquals(Arrays.asList("Late goal sends rivals top of the table", fromFeed), titles(pins));

        swipe(pins, 0);
        assertEquals(Arrays.asList(fromFeed), titles(pins));
        // The removal reaches the stored state and not only the list: PinUtils no longer reports
        // article 2 as pinned.
        assertFalse(PinUtils.isPinned(main, "2"));

        // Tapping the row's text view opens the article. The fragment's "from" argument records
        // that it was reached from the pin list.
        pins.getChildAt(0).findViewById(R.id.text).performClick();
        assertTrue(Screens.waitUntil(() -> main.getCurrentArticleFragment() != null, 5000));
        ArticleFragment article = main.getCurrentArticleFragment();
        assertEquals("pin", article.getArguments().getString("from"));
        // hasArticle is polled because the article may arrive after the fragment appears.
        assertTrue(Screens.waitUntil(article::hasArticle, 5000));
    }

    /**
     * Fetches the account's bookmarks from the server and maps each to its parsed article id, so
     * they can be compared with content ids.
     */
    private static List<String> serverBookmarks(String token) throws Exception {
        List<String> ids = new ArrayList<>();
        for (BookmarkItem bookmark : BookmarksApi.getBookmarks(token).getBookmarks()) {
            ids.add(bookmark.getParsedArticleId());
        }
        return ids;
    }

    @Test
    public void signedInPinsSyncWithTheServersBookmarks() throws Exception {
        String fromFeed = pinInFeed();

        // signed in as the sign-in screen does it; another device of the account pins article 5
        shadowOf(main).clickMenuItem(R.id.action_login);
        Activity signIn = Screens.follow(main, 5000);
        // A one-element array lets the anonymous callback record the outcome. null means no answer
        // yet, which the wait below polls for.
        final String[] answer = new String[1];
        AuthUtils.signIn(signIn, "alice@example.com", "alice123", new AuthUtils.OnAuthCallback() {
            @Override
            public void onSuccess() {
                answer[0] = "signed in";
            }

            @Override
            public void onFail(String error) {
                answer[0] = error;
            }
        });
        assertTrue(Screens.waitUntil(() -> answer[0] != null, 5000));
        // On failure the array holds the error text, so the assertion message shows why sign-in
        // failed.
        assertEquals("signed in", answer[0]);
        String token = AuthUtils.getToken2(main);
        // Article 5 is added on the server and never through the app, so it can reach the pin list
        // only by sync.
        BookmarksApi.addBookmark("5", token);

        RecyclerView pins = openPins();
        // The local pin and the server's bookmark must both be listed. Sync may take seconds,
        // hence the ten-second wait.
        assertTrue(Screens.waitUntil(() -> titles(pins).size() == 2, 10000));
        assertTrue(titles(pins).containsAll(Arrays.asList(fromFeed, "Old theatre reopens after repairs")));
        assertEquals(2, serverBookmarks(token).size()); // the pin made signed out went up
        // the bookmarks are kept under the pin tag and cash tag, as the other loaders keep theirs
        assertEquals(2, main.getContentResolver().query(GarteVoContentProvider.CONTENT_URI_CONTENTS, null,
                "tag = ? AND cash_tag = ?", new String[]{"pin", "pin"}, null).getCount());

        // The synced pin is swiped by its current index, because containsAll above allows the two
        // rows in either order.
        swipe(pins, titles(pins).indexOf("Old theatre reopens after repairs"));
        // Unpinning also deletes the server bookmark. This is polled because the deletion lands
        // later.
        assertTrue(Screens.waitUntil(() -> !serverBookmarks(token).contains("5"), 5000));
        assertEquals(Arrays.asList(fromFeed), titles(pins));

        // unpinned and at once pinned again: the removal that the server confirms later keeps the new pin
        Cursor pin = main.getContentResolver().query(GarteVoContentProvider.CONTENT_URI_CONTENTS, null,
                "tag = ? AND title = ?", new String[]{"pin", fromFeed}, null);
        pin.moveToFirst();
        // The content id is read before the cursor is handed to both PinUtils calls, which take
        // the same row in turn.
        String id = pin.getString(pin.getColumnIndex("content_id"));
        PinUtils.unpinFromCursor(main, pin);
        PinUtils.pinFromCursor(main, pin);
        pin.close();
        // The settle lets the earlier removal complete. The pin made after it must survive.
        Screens.settle(1000);
        assertTrue(PinUtils.isPinned(main, id));
    }
}
