/*
 * Tests the account screens and the offered-source form of SettingsActivity against the content
 * server set up for each test by the Servers rule. Screens are opened either from a bare host
 * activity with SettingsActivity.start and a request code, or from MainActivity's login menu item.
 * They are then driven with the Flows helpers, which type into fields and move between activities.
 * Results are checked through AuthUtils' sign-in state and token, the toast texts Robolectric
 * records, and what the server recorded: comment requests, password resets and suggested sources.
 */
package com.gartevo.simple_settings;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.gartevo.bigmag2.features.Magazine;
import com.gartevo.bigmag2.features.MainActivity;
import com.gartevo.settings.R;
import com.gartevo.simple_settings.activity.SettingsActivity;
import com.gartevo.users.auth.AuthUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import testsupport.Screens;
import testsupport.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Accounts and the offered source, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Rule
    public final Servers servers = new Servers();

    /** The settings screen opened with a request code by the app's start call, from a screen. */
    private static ActivityController<SettingsActivity> settings(int requestCode) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // as MainActivity and the comments screens ask before they start the sign-in screen
        assertFalse(AuthUtils.isSignedIn(host));
        // The request code decides what the screen shows: 14 gives the sign-in form, 66 the source
        // form.
        SettingsActivity.start(host, requestCode);
        return Flows.open(host, SettingsActivity.class);
    }

    private static String loginTitle(Activity main) {
        // The login item's title switches between "Sign in" and "Sign out" with the session.
        Toolbar toolbar = (Toolbar) main.findViewById(com.gartevo.bigmag2.R.id.toolbar_main);
        return String.valueOf(toolbar.getMenu().findItem(com.gartevo.bigmag2.R.id.action_login).getTitle());
    }

    private static void waitForToast(int count) {
        // Waits until at least count toasts have been shown in this test, so the latest text is
        // the newest message. Counts add up across steps, which is why the second message waits
        // for 2.
        assertTrue("no message", Screens.waitUntil(() -> ShadowToast.shownToastCount() >= count, 5000));
    }

    @Test
    public void signInFromTheMenuThenSignOut() throws Exception {
        ActivityController<MainActivity> main = Magazine.start(3);
        assertEquals("Sign in", loginTitle(main.get()));
        Flows.menu(main.get(), com.gartevo.bigmag2.R.id.action_login);
        // The sign-in screen is opened as started for a result from main, and Flows.back returns
        // to main from it.
        ActivityController<SettingsActivity> signIn = Flows.openForResult(main, SettingsActivity.class);
        Flows.type(signIn.get(), R.id.input_field, "alice@example.com");
        Flows.type(signIn.get(), R.id.pass, "alice123");
        signIn.get().findViewById(R.id.send_data).performClick();
        Flows.back(signIn, main);

        // The token is read through main, so it outlives the settings screen.
        String token = AuthUtils.getToken2(main.get());
        assertNotNull(token);
        assertEquals("Sign out", loginTitle(main.get()));
        // the stored token is what the comments tab sends for the user's comments
        main.get().findViewById(com.gartevo.bigmag2.R.id.toolbar_comments).performClick();
        // Polls the server's recorded requests for the comments call that carries the same token
        // as access_token.
        assertTrue(Screens.waitUntil(() -> Servers.content.recorded("requests").toString()
                .contains("/api/comments/last?access_token=" + token), 5000));

        // When signed in, the same menu item signs out without opening a screen.
        Flows.menu(main.get(), com.gartevo.bigmag2.R.id.action_login);
        assertFalse(AuthUtils.isSignedIn(main.get()));
        assertEquals("Sign in", loginTitle(main.get()));
    }

    @Test
    public void signUpThenAnEmailAlreadyRegistered() {
        ActivityController<SettingsActivity> screen = settings(14);
        Activity a = screen.get();
        // The signup view switches the form to sign-up, which adds the name field.
        a.findViewById(R.id.signup).performClick();
        Screens.settle(300);
        Flows.type(a, R.id.name, "carol");
        Flows.type(a, R.id.input_field, "carol@example.com");
        Flows.type(a, R.id.pass, "carol123");
        a.findViewById(R.id.send_data).performClick();
        // Sign-up signs the user in. The settle lets the screen return to sign-in afterwards.
        assertTrue(Screens.waitUntil(() -> AuthUtils.isSignedIn(a), 5000));
        Screens.settle(300);
        // signed up and activated: the sign-up screen goes back to the sign-in screen
        assertTrue(a.findViewById(R.id.forget_password).isShown());

        a.findViewById(R.id.signup).performClick();
        Screens.settle(300);
        Flows.type(a, R.id.name, "alice again");
        // The e-mail differs from the registered one only in letter case, and is still refused as
        // registered.
        Flows.type(a, R.id.input_field, "ALICE@example.com");
        Flows.type(a, R.id.pass, "other1");
        a.findViewById(R.id.send_data).performClick();
        waitForToast(1);
        assertEquals("This e-mail is already registered", ShadowToast.getTextOfLatestToast());
        // After the refusal the form stays on sign-up, with the name field still shown.
        assertTrue(a.findViewById(R.id.name).isShown());
    }

    @Test
    public void wrongPasswordAndEmptyOrInvalidFieldsKeepTheUserOut() {
        ActivityController<SettingsActivity> screen = settings(14);
        Activity a = screen.get();
        View send = a.findViewById(R.id.send_data);
        // Sending stays disabled until both fields hold valid input. Each typed change below
        // re-checks it.
        assertFalse(send.isEnabled());
        Flows.type(a, R.id.input_field, "alice@example.com");
        assertFalse("an empty password", send.isEnabled());
        Flows.type(a, R.id.pass, "alice124");
        assertTrue(send.isEnabled());
        send.performClick();
        waitForToast(1);
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        // A wrong password leaves the screen open and stores no token.
        assertFalse(a.isFinishing());
        assertNull(AuthUtils.getToken2(a));

        // An address without a top-level domain disables sending again, as does an empty e-mail
        // field.
        Flows.type(a, R.id.input_field, "alice@example");
        assertFalse("not an e-mail address", send.isEnabled());
        Flows.type(a, R.id.input_field, "");
        assertFalse("an empty e-mail", send.isEnabled());
    }

    @Test
    public void passwordRecoveryForKnownAndUnknownEmails() {
        ActivityController<SettingsActivity> screen = settings(14);
        Activity a = screen.get();
        a.findViewById(R.id.forget_password).performClick();
        Screens.settle(300);
        View send = a.findViewById(R.id.send_data);
        // The recovery form also starts disabled, and only the e-mail field is filled for it.
        assertFalse(send.isEnabled());
        Flows.type(a, R.id.input_field, "nobody@example.com");
        send.performClick();
        waitForToast(1);
        // An unknown address gets an error toast and no reset, which the single recorded reset
        // below confirms.
        assertEquals("Email is not registered", ShadowToast.getTextOfLatestToast());

        Flows.type(a, R.id.input_field, "boris@example.com");
        send.performClick();
        waitForToast(2);
        // The success message is the second toast, so the wait asks for two.
        assertEquals("Письмо отправлено! Проверьте почтовый ящик.", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> resets = Servers.content.recorded("password_resets");
        assertEquals(1, resets.size());
        assertEquals("boris@example.com", resets.get(0).get("email"));
        Screens.settle(300);
        // After the settle the form is back on sign-in, where the signup view shows.
        assertTrue("back on the sign-in screen", a.findViewById(R.id.signup).isShown());
    }

    @Test
    public void socialButtonsAnswerNotSignedIn() {
        ActivityController<SettingsActivity> screen = settings(14);
        Activity a = screen.get();
        // Each social button is tried in turn. None signs the user in, the shadow overlay stays
        // invisible, and the screen stays open.
        for (int id : new int[]{R.id.twitter_button, R.id.facebook_button, R.id.vk_button}) {
            a.findViewById(id).performClick();
            Screens.settle(100);
            assertEquals(View.INVISIBLE, a.findViewById(R.id.shadow).getVisibility());
            assertFalse(AuthUtils.isSignedIn(a));
            assertFalse(a.isFinishing());
        }
    }

    @Test
    public void offeredSourceReachesTheServer() {
        // Request code 66 is the extra the category tab's plus tile sends, and it opens the source
        // form.
        ActivityController<SettingsActivity> screen = settings(66);
        Activity a = screen.get();
        // These ids come from the app module's R, while the other ids come from the imported
        // settings R.
        int sourceName = com.gartevo.bigmag2.R.id.source_name, email = com.gartevo.bigmag2.R.id.email;
        View suggest = a.findViewById(com.gartevo.bigmag2.R.id.suggest_button);
        View emptySource = a.findViewById(com.gartevo.bigmag2.R.id.empty_source);
        View invalidEmail = a.findViewById(com.gartevo.bigmag2.R.id.invalid_email);
        // A name of spaces counts as empty, so the empty-source message shows.
        Flows.type(a, sourceName, "   ");
        suggest.performClick();
        assertTrue(emptySource.isShown());
        Flows.type(a, sourceName, "Evening Star");
        // With a name but a partial e-mail, the source error clears and only the e-mail error
        // shows.
        Flows.type(a, email, "reader@");
        suggest.performClick();
        assertFalse(emptySource.isShown());
        assertTrue(invalidEmail.isShown());
        Flows.type(a, email, "reader@example.com");
        suggest.performClick();
        Screens.settle(300);

        // The thank-you text confirms the send. The screen's texts are the failure message.
        assertTrue(Flows.texts(a), Flows.texts(a).contains("Thank you! We will look at your source."));
        a.findViewById(R.id.success_close).performClick();
        assertTrue(a.isFinishing());
        // The server holds exactly one suggestion, so the two rejected attempts sent nothing.
        assertTrue(Screens.waitUntil(() -> Servers.content.recorded("suggested_sources").size() == 1, 5000));
        Map<String, String> offered = Servers.content.recorded("suggested_sources").get(0);
        assertEquals("Evening Star", offered.get("source"));
        assertEquals("reader@example.com", offered.get("email"));
    }
}
