package com.gartevo.bigmag2.features.article;

import android.database.Cursor;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.Magazine;
import com.gartevo.bigmag2.features.MainActivity;
import com.gartevo.bigmag2.features.comments.CommentsViewCF;
import com.gartevo.services.content.item.v2.ContentItem;
import com.gartevo.services.content.request.CommentBody;
import com.gartevo.services.net.retrofit.comments.CommentsApi;
import com.gartevo.services.provider.GarteVoContentProvider;
import com.gartevo.users.auth.AuthUtils;
import com.gartevo.widgets.CheckableImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import testsupport.Screens;
import testsupport.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Comments of the bigmag2 app: the article's comments panel and the comments tab, on the content server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CommentsTest {

    @Rule
    public final Servers servers = new Servers();

    private ActivityController<MainActivity> main;

    @Before
    public void startMagazine() throws Exception {
        main = Magazine.start(3);
    }

    /** The list's row showing the text, once the list shows it. */
    private static View row(RecyclerView list, String text) {
        View[] row = new View[1];
        Screens.waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                if (Screens.visibleTexts(child).contains(text)) {
                    row[0] = child;
                    return true;
                }
            }
            return false;
        }, 10000);
        assertNotNull(text + " not in " + Screens.visibleTexts(list), row[0]);
        return row[0];
    }

    /** The comment count the app stored for the article, which its page shows. */
    private int storedCount(String contentId) {
        try (Cursor c = main.get().getContentResolver().query(GarteVoContentProvider.CONTENT_URI_CONTENTS,
                new String[]{"comments_count"}, "content_id = ?", new String[]{contentId}, null)) {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }

    /** The visibility of the delete button of the comment dialog shown last. */
    private static int deleteButton() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).getVisibility();
    }

    private static void write(View panel, String text) {
        ((EditText) panel.findViewById(R.id.comment_field)).setText(text);
        panel.findViewById(R.id.send).performClick();
    }

    @Test
    public void panelAsksToSignInThenPostsRepliesToAndDeletesAComment() {
        ArticleFragment article = Reader.tapPreview(main.get(), "1");
        View panel = article.getView().findViewById(R.id.comments_view);
        article.getView().findViewById(R.id.toolbar_comments).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView comments = panel.findViewById(R.id.comments);
        row(comments, "About time they talked again.");
        row(comments, "Let's hope it works this time.");
        RecyclerView recommended = panel.findViewById(R.id.recommended);
        assertTrue(Screens.waitUntil(() -> recommended.getAdapter().getItemCount() > 0, 10000));

        // Signed out, sending asks to sign in; the moderator signs in there.
        Reader.signInThrough(main, panel.findViewById(R.id.send), "moderator@comments.example", "moderator");

        write(panel, "Both sides sound hopeful.");
        assertTrue(Screens.waitUntil(() -> storedCount("1") == 3, 5000));
        // The moderator may also delete another user's comment; here it is answered.
        row(comments, "About time they talked again.").performClick();
        assertEquals(View.VISIBLE, deleteButton());
        Reader.pressDialog(DialogAction.POSITIVE);
        TextView name = panel.findViewById(R.id.name);
        assertEquals("alice, ", name.getText().toString());
        panel.findViewById(R.id.clear_button).performClick();
        assertEquals("", name.getText().toString());
        assertEquals(View.GONE, panel.findViewById(R.id.clear_button).getVisibility());

        row(comments, "Both sides sound hopeful.").performClick();
        Reader.pressDialog(DialogAction.POSITIVE);
        assertEquals("Moderator, ", name.getText().toString());
        write(panel, "Agreed, let's see.");
        View reply = row(comments, "Agreed, let's see.");
        assertEquals(comments.getChildAdapterPosition(row(comments, "Both sides sound hopeful.")) + 1,
                comments.getChildAdapterPosition(reply));

        reply.performClick();
        Reader.pressDialog(DialogAction.NEGATIVE);
        assertTrue(Screens.waitUntil(() -> reply.findViewById(R.id.deleted).getVisibility() == View.VISIBLE
                && !Screens.visibleTexts(comments).contains("Agreed, let's see."), 10000));
        // The disabled reply is listed but not counted.
        assertTrue(Screens.waitUntil(() -> storedCount("1") == 3, 5000));

        // A recommended article opens on a page of its own, in clean mode.
        View first = recommended.getChildAt(0);
        String title = ((TextView) first.findViewById(R.id.title)).getText().toString();
        first.performClick();
        ArticleFragment opened = Reader.opened(main.get(), article);
        assertEquals(title, opened.articleCursor.getString(opened.articleCursor.getColumnIndex("title")));
        assertEquals(View.VISIBLE, opened.getView().findViewById(R.id.article_clean).getVisibility());
    }

    @Test
    public void subscribeTogglesOnTheServer() throws Exception {
        ArticleFragment article = Reader.tapPreview(main.get(), "3");
        article.getView().findViewById(R.id.toolbar_comments).performClick();
        CheckableImageView subscribe = article.getView().findViewById(R.id.comment_subscribe);
        Reader.signInThrough(main, subscribe, "alice@example.com", "alice123");
        String token = AuthUtils.getToken2(main.get());

        subscribe.performClick();
        assertTrue(subscribe.isChecked());
        assertTrue(Screens.waitUntil(() -> subscribed(token, "3"), 5000));
        subscribe.performClick();
        assertFalse(subscribe.isChecked());
        assertTrue(Screens.waitUntil(() -> !subscribed(token, "3"), 5000));
    }

    /** Whether the server lists the article among the user's comment subscriptions. */
    private static boolean subscribed(String token, String contentId) throws Exception {
        for (ContentItem item : CommentsApi.getLastComments(token).getContents()) {
            if (item.getId().equals(contentId)) {
                return item.isSubscribed();
            }
        }
        return false;
    }

    @Test
    public void commentsTabListsTheUsersCommentsAndRepliesInThePanel() {
        MainActivity activity = main.get();
        activity.findViewById(R.id.toolbar_comments).performClick();
        Screens.settle(200);
        View tab = activity.findViewById(R.id.main_container);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.enter_button).getVisibility());
        Reader.signInThrough(main, tab.findViewById(R.id.enter_button), "alice@example.com", "alice123");

        View signedIn = activity.findViewById(R.id.main_container);
        RecyclerView list = signedIn.findViewById(R.id.comments_list);
        View article = row(list, "Rail talks resume as strike deadline nears");
        assertTrue(Screens.visibleTexts(article).contains("Let's hope it works this time."));
        row(list, "Late goal sends rivals top of the table");
        assertFalse(Screens.visibleTexts(signedIn).contains(activity.getString(R.string.bm_enter)));
        assertEquals(View.INVISIBLE, signedIn.findViewById(R.id.no_comments).getVisibility());

        article.findViewById(R.id.reply).performClick();
        CommentsViewCF panel = signedIn.findViewById(R.id.comments_view);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView comments = panel.findViewById(R.id.comments);
        row(comments, "About time they talked again.");
        assertEquals("борис, ", ((TextView) panel.findViewById(R.id.name)).getText().toString());
        RecyclerView recommended = panel.findViewById(R.id.recommended);
        assertTrue(Screens.waitUntil(() -> recommended.getAdapter().getItemCount() > 0, 10000));
        write(panel, "Fingers crossed.");
        View reply = row(comments, "Fingers crossed.");
        assertEquals(comments.getChildAdapterPosition(row(comments, "Let's hope it works this time.")) + 1,
                comments.getChildAdapterPosition(reply));
        // A user may delete their own comment and no one else's.
        reply.performClick();
        assertEquals(View.VISIBLE, deleteButton());
        ShadowDialog.getLatestDialog().dismiss();
        row(comments, "Let's hope it works this time.").performClick();
        assertEquals(View.GONE, deleteButton());
        ShadowDialog.getLatestDialog().dismiss();

        // Back closes the panel; the article's picture opens it, in clean mode.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        row(list, "Rail talks resume as strike deadline nears").findViewById(R.id.main_img).performClick();
        ArticleFragment opened = Reader.opened(activity, null);
        assertEquals("1", opened.articleCursor.getString(opened.articleCursor.getColumnIndex("content_id")));
        assertEquals(View.VISIBLE, opened.getView().findViewById(R.id.article_clean).getVisibility());
    }

    @Test
    public void aUserWithoutCommentsSeesThePlaceholderUntilPullToRefresh() throws Exception {
        MainActivity activity = main.get();
        activity.findViewById(R.id.toolbar_comments).performClick();
        Screens.settle(200);
        Reader.signInThrough(main, activity.findViewById(R.id.enter_button), "dora@example.com", "dora1234");
        View tab = activity.findViewById(R.id.main_container);
        assertTrue(Screens.waitUntil(() -> tab.findViewById(R.id.no_comments).getVisibility() == View.VISIBLE, 10000));

        // The user comments from another device, then pulls the list down.
        CommentsApi.getCommentsClient().sendComment(AuthUtils.getToken2(activity),
                new CommentBody("1", "4", "Seven years is a good start.")).execute();
        // The pull gesture ends in the layout's refresh listener (its spinner animation does not run
        // here), so the test calls that listener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.findViewById(R.id.swipeable_container))).onRefresh();
        row(tab.findViewById(R.id.comments_list), "Seven years is a good start.");
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.no_comments).getVisibility());
    }
}
