/*
 * Calls each loader's loadInBackground directly on the test thread, against the servers the rule
 * starts fresh for every test. It then reads the provider's tables back through rows() as
 * colon-joined strings. The failure test points ApiClient at a throwaway local server with
 * setBaseUrls and calls ApiClient.init in a finally block, so a failed assertion cannot leave
 * later steps talking to a stopped server.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.gartevo.category.manager.CategoryManager;
import com.gartevo.common.utils.CountriesUtils;
import com.gartevo.services.content.item.user.CommentItem;
import com.gartevo.services.net.core.ApiClient;
import com.gartevo.services.provider.GarteVoContentProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The bigmag2 loaders fetch from the content server stand-in into the content provider, as
 * ZeroActivity (DataLoader), PagerFragment (FeedLoader) and CommentsFragment (CommentsLoader) run
 * them; and the net layer's failures reach their catch blocks, which give the failure results.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentLoadersTest {

    @Rule
    public final Servers servers = new Servers();

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstStartStoresCountriesAndSectionsOfTheFirstCountry() {
        assertEquals("zero_first", new DataLoader(context).loadInBackground());

        assertEquals("1002", CountriesUtils.getRootNodeId(context));
        // Sorted by position, United Kingdom comes first and is the one row with is_choosed 1, the
        // same id 1002 that the root node holds.
        assertEquals(Arrays.asList("1002:United Kingdom:1", "1001:Россия:0"),
                rows(GarteVoContentProvider.CONTENT_URI_ROOT_NODES, null, "position", "_id", "name", "is_choosed"));
        List<String> sections = rows(GarteVoContentProvider.CONTENT_URI_SECTIONS, "node_id = 1002", "_id", "_id", "title", "parent_id");
        // Sorted by _id, row 100 comes first; its parent_id is the country 1002 itself, and News
        // (110) lies under 100.
        assertEquals("100:categories:1002", sections.get(0));
        assertTrue(sections.contains("110:News:100"));
    }

    @Test
    public void feedArticlesAndTheirCommentsAreStored() {
        ArrayList<String> sections = new ArrayList<>(Arrays.asList("110", "111"));
        CategoryManager.getInstance(context).setFavoriteCategoriesString(sections);
        Bundle args = new Bundle();
        args.putStringArrayList("sections", sections);
        args.putLong("timestamp", -1);

        int stored = new FeedLoader(context, args).loadInBackground();

        // The feed is stored under tag 'feed' with cash_tag '110,111', the section ids joined by
        // commas; rows come newest first, so row 0 is the latest article.
        List<String> feed = rows(GarteVoContentProvider.CONTENT_URI_CONTENTS, "tag = 'feed' AND cash_tag = '110,111'",
                "timestamp DESC", "content_id", "category", "comments_count", "last_comment_username");
        assertEquals(feed.size(), stored);
        // Article 1, category News, 2 comments, last commenter борис; these are the same two
        // comments the CommentsLoader step reads below.
        assertEquals("1:News:2:борис", feed.get(0));

        Bundle article = new Bundle();
        article.putString("id", "1");
        List<String> comments = new ArrayList<>();
        for (CommentItem comment : new CommentsLoader(context, article).loadInBackground()) {
            // A comment that is not a parent gets the " (reply)" mark, so the expected list shows
            // борис answering alice's thread.
            comments.add(comment.getText() + (comment.isParent() ? "" : " (reply)") + " - " + comment.getUser().getUsername());
        }
        assertEquals(Arrays.asList("About time they talked again. - alice", "Let's hope it works this time. (reply) - борис"), comments);
    }

    @Test
    public void serverErrorBadBodyAndNoServerGiveTheLoadersFailureResults() throws Exception {
        // a server that knows no country on the first start
        HttpServer none = serve("{\"success\":1,\"data\":{\"sections\":[]}}");
        try {
            ApiClient.setBaseUrls("http://127.0.0.1:" + none.getAddress().getPort() + "/", null);
            // The answer is well formed but lists no country, so the loader returns null and no
            // root node is set.
            assertNull(new DataLoader(context).loadInBackground());
            assertNull(CountriesUtils.getRootNodeId(context));
        } finally {
            none.stop(0);
            // Runs in finally, after the throwaway server stops, so the client is set up from the
            // context again even when an assertion above fails.
            ApiClient.init(context);
        }

        // a country the server does not know: it answers 404 with an error body
        CountriesUtils.setRootNode(context, "9999", "Atlantis");
        assertNull(new DataLoader(context).loadInBackground());

        // a server whose answers are not the JSON the calls read
        HttpServer html = serve("<html><body>Maintenance</body></html>");
        try {
            // serve answers this HTML with status 200 on every path, so the call fails while
            // reading the body, not on the status.
            ApiClient.setBaseUrls("http://127.0.0.1:" + html.getAddress().getPort() + "/", null);
            Bundle feed = new Bundle();
            feed.putStringArrayList("sections", new ArrayList<>(Arrays.asList("110")));
            // FeedLoader's failure result is 0 stored articles, where the other two loaders give
            // null.
            assertEquals(0, (int) new FeedLoader(context, feed).loadInBackground());
        } finally {
            html.stop(0);
            ApiClient.init(context);
        }

        // no server at all
        Servers.stop();
        Bundle article = new Bundle();
        article.putString("id", "1");
        assertNull(new CommentsLoader(context, article).loadInBackground());
    }

    /** A server on this machine that answers every request with the body. */
    private static HttpServer serve(String body) throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress().getPort(); a
        // backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            byte[] page = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Joins each row's columns with ':' in the order given, so a null value shows as the text
     * null; order is the SQL sort clause.
     */
    private List<String> rows(android.net.Uri uri, String selection, String order, String... columns) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(uri, columns, selection, null, order)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < columns.length; i++) row.append(i > 0 ? ":" : "").append(cursor.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }
}
