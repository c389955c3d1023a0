/*
 * Test helpers that reach the article reader and its comments the way a user would, each blocking
 * until the app is ready. tapPreview searches the window's view tree depth-first for the shown
 * preview of an article and sends it a real down and up. It then runs the looper clock and waits
 * through opened for a loaded ArticleFragment. signInThrough clicks a control that should lead to
 * the sign-in screen, fills the screen in and returns the main activity to resumed. pressDialog
 * clicks a button of the latest dialog, next waits for a started activity, and advance moves the
 * main looper's clock forward.
 */
package com.gartevo.bigmag2.features.article;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.MainActivity;
import com.gartevo.head.widget.preview.PreviewView;
import com.gartevo.simple_settings.activity.SettingsActivity;
import com.gartevo.users.auth.AuthUtils;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the ways a user reaches the article reader and its comments in the bigmag2 app. */
final class Reader {

    private Reader() {
    }

    /** The intent of the next activity that one starts. */
    static Intent next(Activity from) {
        // Screens.next polls for up to 10000 ms, and a null result fails the assertion below.
        Intent next = Screens.next(from, 10000);
        assertNotNull("no activity started", next);
        return next;
    }

    /** A single tap on the magazine's preview of the article, then the article page it opens, loaded. */
    static ArticleFragment tapPreview(MainActivity main, String contentId) {
        View root = main.getWindow().getDecorView();
        PreviewView[] preview = new PreviewView[1];
        // The assignment inside the lambda keeps the found preview. At 15000 ms this is the
        // longest wait here, since the magazine must load its pages first.
        assertTrue("no preview of " + contentId + " in " + Screens.visibleTexts(root), Screens.waitUntil(() -> (preview[0] = find(root, contentId)) != null, 15000));
        long t = SystemClock.uptimeMillis();
        preview[0].dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The down and up come 50 ms apart at (5, 5) inside the preview, which makes a short tap
        // through the view's own touch handling.
        preview[0].dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Running the clock 400 ms lets delayed handling such as a double-tap timeout fire, so the
        // tap counts as single.
        advance(400);
        return opened(main, null);
    }

    /** The article page shown in place of the given one, once its article is loaded. */
    static ArticleFragment opened(MainActivity main, ArticleFragment before) {
        ArticleFragment[] article = new ArticleFragment[1];
        // All three must hold: there is a current fragment, it is not the one given, and its
        // article is loaded. With before null, any loaded fragment satisfies the wait.
        assertTrue(Screens.waitUntil(() -> (article[0] = main.getCurrentArticleFragment()) != null
                && article[0] != before && article[0].hasArticle(), 10000));
        return article[0];
    }

    private static PreviewView find(View v, String contentId) {
        // Only shown previews whose content entity has the id match. Hidden or not yet bound
        // previews are skipped.
        if (v instanceof PreviewView && v.isShown() && ((PreviewView) v).getContentEntity() != null
                && contentId.equals(((PreviewView) v).getContentEntity().getId())) {
            return (PreviewView) v;
        }
        if (v instanceof ViewGroup) {
            // Children are searched in order and the first match returns, so with duplicates the
            // earliest in the tree wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                PreviewView p = find(((ViewGroup) v).getChildAt(i), contentId);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Taps a control that asks a signed-out user to sign in, checks that it opens the sign-in screen,
     * signs in there and comes back to the magazine.
     */
    static void signInThrough(ActivityController<MainActivity> main, View control, String email, String password) {
        control.performClick();
        Intent intent = next(main.get());
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The sign-in screen must be started with request code extra 14, and 0 is the default when
        // the extra is missing.
        assertEquals(14, intent.getIntExtra("extra_request_code", 0));
        // The main activity is paused before the sign-in screen is launched, mirroring one
        // activity covering the other.
        main.pause();
        SettingsActivity settings = Screens.launch(SettingsActivity.class, intent);
        ((EditText) settings.findViewById(R.id.input_field)).setText(email);
        ((EditText) settings.findViewById(R.id.pass)).setText(password);
        settings.findViewById(R.id.send_data).performClick();
        // Both conditions are awaited: the app records the sign-in, and the sign-in screen
        // finishes itself.
        assertTrue(Screens.waitUntil(() -> AuthUtils.isSignedIn(main.get()) && settings.isFinishing(), 10000));
        // Resuming lets the main activity react to the new sign-in, and the settle gives its views
        // time to update.
        main.resume();
        Screens.settle(200);
    }

    /** Presses a button of the dialog on screen. */
    static void pressDialog(DialogAction which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing MaterialDialog is accepted, since only it has action buttons to press.
        assertTrue(dialog instanceof MaterialDialog && dialog.isShowing());
        ((MaterialDialog) dialog).getActionButton(which).performClick();
        Screens.settle(100);
    }

    /** Lets the main looper's clock run on (delayed posts, double-tap timeouts). */
    static void advance(long millis) {
        // idleFor moves the paused looper's clock forward and runs every task due by then, in
        // order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
