package com.zenvelix.chinese.view.page.logindialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.facebook.FacebookSdk;
import com.google.android.gms.common.api.Status;
import com.zenvelix.chinese.AppTestCase;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;
import com.zenvelix.chinese.view.page.LoginTipDialogActivity;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.loginin.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, the login gate, guest use, log-out and the expired session. */
public class AccountTest extends AppTestCase {

    /** An anonymous user tapping "log in" on the Me tab gets the login dialog, without the guest button. */
    @Test
    public void meTabLoginOpensLoginDialog() throws Exception {
        Activity home = homeAfterGuide();
        home.findViewById(R.id.btn_user).performClick();

        home.findViewById(R.id.tv_login).performClick();

        Intent login = nextStarted(home, 20000);
        assertEquals(LoginDialog.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("no_anonymously", false));
        Activity dialog = open(login);
        assertEquals(View.GONE, dialog.findViewById(R.id.sign_in_button_anonymously).getVisibility());
        assertTrue(screenText(dialog).contains("Continue with Google"));
    }

    /**
     * "Continue with Google" on the dialog a page opened: Google's sign-in screen answers, the token
     * goes to the server as a Google sign-in, the account is stored as Google's and the page is told.
     */
    @Test
    public void googleSignInStoresGoogleAccount() throws Exception {
        homeAfterGuide();
        Activity dialog = open(new Intent(RuntimeEnvironment.getApplication(), LoginDialog.class).putExtra("no_anonymously", true));

        signInWithGoogle(dialog);

        assertTrue(waitUntil(() -> "google".equals(loginType()) && dialog.isFinishing(), 20000));
        assertEquals(prefs().getString("uuid", ""), signedInAs("google").getUUId());
        assertTrue(sent("com.zenvelix.login_update_ui"));
        assertNull(shadowOf(dialog).getNextStartedActivity());
    }

    /**
     * "Continue with Facebook": the Facebook token signs in on the server, the account is
     * Facebook's, and a new Home replaces the screens underneath.
     */
    @Test
    public void facebookSignInStoresFacebookAccountAndOpensHome() throws Exception {
        Activity home = homeAfterGuide();
        Activity dialog = open(new Intent(RuntimeEnvironment.getApplication(), LoginDialog.class));

        signInWithFacebook(dialog, "10001");

        Intent next = nextStarted(dialog, 20000);
        assertEquals(RouteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("route_id", -1));
        assertTrue(dialog.isFinishing());
        assertTrue(home.isFinishing());
        assertEquals("facebook", loginType());
        assertEquals("fb-token-10001", PandaApplication.getFacebookToken());
    }

    /** "Continue without an account" keeps an anonymous account from the server and opens Home. */
    @Test
    public void guestContinuesToHome() throws Exception {
        homeAfterGuide();
        Activity dialog = open(new Intent(RuntimeEnvironment.getApplication(), LoginDialog.class));

        dialog.findViewById(R.id.sign_in_button_anonymously).performClick();

        Intent next = nextStarted(dialog, 20000);
        assertEquals(1, next.getIntExtra("route_id", -1));
        signedInAs("anonymous");
        assertFalse(prefs().getString("server_token", "").isEmpty());
    }

    /** Settings › Log out › SURE signs out: a new anonymous account, and the row is hidden. */
    @Test
    public void logoutLeavesNewAnonymousAccount() throws Exception {
        homeAfterGuide();
        signInWithFacebook(open(new Intent(RuntimeEnvironment.getApplication(), LoginDialog.class)), "10002");
        String signedIn = signedInAs("facebook").getUUId();

        logOut();

        UserTable guest = signedInAs("anonymous");
        assertNotEquals(signedIn, guest.getUUId());
        assertEquals(prefs().getString("uuid", ""), guest.getUUId());
    }

    /**
     * When a signed-in user's session has run out, the server answers 10003, the app prompts to
     * log in again, and "Log in" opens the login dialog.
     */
    @Test
    public void expiredSessionPromptsLogin() throws Exception {
        Activity home = homeAfterGuide();
        signInWithFacebook(open(new Intent(RuntimeEnvironment.getApplication(), LoginDialog.class).putExtra("no_anonymously", true)), "10003");
        String uuid = signedInAs("facebook").getUUId();
        String token = prefs().getString("server_token", "");
        shadowOf(home).clearNextStartedActivities();
        System.setProperty("apistub.token_lifetime", "1");
        try {
            run(1500);
            home.findViewById(R.id.btn_user).performClick();

            Intent tip = nextStarted(home, 20000);
            assertEquals(LoginTipDialogActivity.class.getName(), tip.getComponent().getClassName());
            Activity prompt = open(tip);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(screenText(dialog).contains("Please log in to continue."));
            dialog.findViewById(R.id.login).performClick();

            Intent login = nextStarted(prompt, 10000);
            assertEquals(LoginDialog.class.getName(), login.getComponent().getClassName());
            assertTrue(prompt.isFinishing());
            assertNotEquals(token, prefs().getString("server_token", ""));
            assertEquals(uuid, prefs().getString("uuid", ""));
        } finally {
            System.clearProperty("apistub.token_lifetime");
        }
    }

    /**
     * A sign-in that Google's or Facebook's screen answers as cancelled sends nothing: the guest
     * account stays and the dialog stays open.
     */
    @Test
    public void cancelledSignInKeepsGuestAccount() throws Exception {
        homeAfterGuide();
        String uuid = prefs().getString("uuid", "");
        Activity dialog = open(new Intent(RuntimeEnvironment.getApplication(), LoginDialog.class));

        dialog.findViewById(R.id.sign_in_button_google).performClick();
        shadowOf(dialog).receiveResult(shadowOf(dialog).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(12501)));
        assertTrue(waitUntil(FacebookSdk::isInitialized, 20000));
        dialog.findViewById(R.id.sign_in_button_facebook).performClick();
        shadowOf(dialog).receiveResult(shadowOf(dialog).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        run(1000);

        assertEquals("anonymous", loginType());
        assertEquals(uuid, prefs().getString("uuid", ""));
        assertEquals("", prefs().getString("google_token", ""));
        assertFalse(dialog.isFinishing());
    }

    /** The login screen's feedback email, sent while the server cannot be reached, is not thanked for. */
    @Test
    public void unsentFeedbackEmailIsNotThanked() throws Exception {
        firstLaunchDone();
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.sign_in_button_fk).performClick();
        ((EditText) login.findViewById(R.id.et_email)).setText("learner@example.com");
        server.stop();

        View send = login.findViewById(R.id.send);
        send.performClick();

        assertTrue(waitUntil(send::isEnabled, 20000));
        assertNotEquals("Thank you, we will be in touch.", ShadowToast.getTextOfLatestToast());
    }

    private static boolean sent(String action) {
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
