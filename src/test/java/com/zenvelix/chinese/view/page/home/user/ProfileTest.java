/*
 * Robolectric tests of the Me tab and user profiles, each run against the server that the
 * AppTestCase helpers reach. Each test passes the first-launch guide through homeAfterGuide, signs
 * in when it needs an account, and drives real views with performClick. It then polls with
 * waitUntil for up to 20 seconds, because the screens fill in asynchronously. Screens are opened
 * as RouteActivity intents whose route_id selects the page: 12 is a profile, 6 edits the profile,
 * 208 is the user's answers, and 213 and 207 are a user's lists.
 */
package com.zenvelix.chinese.view.page.home.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvelix.chinese.AppTestCase;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.home.user.editprofile.EditProfileFragment;
import com.zenvelix.chinese.view.page.home.user.profile.ProfileFragment;
import com.zenvelix.chinese.view.page.logindialog.LoginDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab, editing one's profile, other users' profiles, following and the profile lists. */
public class ProfileTest extends AppTestCase {

    /** The Me tab of a signed-in user shows the account's name and Q&A counts; the avatar opens the own profile. */
    @Test
    public void meTabShowsSignedInUser() throws Exception {
        final Activity home = homeAfterGuide();
        signIn();

        home.findViewById(R.id.btn_user).performClick();

        // Both conditions are needed because the Q&A block and the follow count are filled in
        // separately; asserting the name or count before both arrive would race the load.
        assertTrue(waitUntil(() -> home.findViewById(R.id.qa_data_text_layout).getVisibility() == View.VISIBLE
                && ((TextView) home.findViewById(R.id.followings_tv)).length() > 0, 20000));
        assertEquals(View.GONE, home.findViewById(R.id.tv_login).getVisibility());
        assertEquals(user().getUserName(), ((TextView) home.findViewById(R.id.user_name)).getText().toString());
        assertEquals("0 Following", ((TextView) home.findViewById(R.id.followings_tv)).getText().toString());
        // Activities started earlier are cleared so that nextStarted returns the one the avatar
        // tap starts, not a leftover from the home screen.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.user_photo).performClick();
        Intent profile = nextStarted(home, 20000);
        // 12 is the same route that profile() opens; without a uid it shows the signed-in user's
        // own profile.
        assertEquals(12, profile.getIntExtra("route_id", -1));
    }

    /** Me › Edit: an empty name is refused, a new name is saved to the server and the account. */
    @Test
    public void editProfileRefusesEmptyNameAndSavesNewName() throws Exception {
        Activity home = homeAfterGuide();
        signIn();
        home.findViewById(R.id.btn_user).performClick();
        home.findViewById(R.id.edit_profile_tv).performClick();
        Intent edit = nextStarted(home, 20000);
        assertEquals(6, edit.getIntExtra("route_id", -1));
        final Activity screen = open(edit);
        // The test waits for the name field to be prefilled from the account, so the loaded name
        // does not replace the text set below.
        assertTrue(waitUntil(() -> shownFragment(screen, R.id.fragment_container) instanceof EditProfileFragment
                && ((EditText) screen.findViewById(R.id.et_name)).getText().length() > 0, 20000));
        EditText name = screen.findViewById(R.id.et_name);
        View save = screen.findViewById(R.id.save_btn);

        // Clearing the name both disables Save and sets the error on the TextInputLayout, not on
        // the EditText.
        name.setText("");
        assertFalse(save.isEnabled());
        assertEquals("The name cannot be empty", ((TextInputLayout) screen.findViewById(R.id.i_name)).getError().toString());
        name.setText("Mei Ling");
        assertTrue(save.isEnabled());
        save.performClick();

        // Saving finishes the screen with RESULT_OK and the name under "userName"; the stored
        // account is then polled separately because it updates on its own schedule.
        assertTrue(waitUntil(screen::isFinishing, 20000));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Mei Ling", shadowOf(screen).getResultIntent().getStringExtra("userName"));
        assertTrue(waitUntil(() -> "Mei Ling".equals(user().getUserName()), 20000));
    }

    /** Me › Answers, back on screen after the user's only answer was deleted: the list is empty and no longer shows its question. */
    @Test
    public void myAnswersEmptyAfterLastAnswerDeleted() throws Exception {
        homeAfterGuide();
        signIn();
        // The reply is posted directly to the API as the signed-in user; id(..., "reply") takes
        // the new reply's id for the delete below.
        String mine = id(api("POST", "qa/reply-to-question?qid=1&content=Mine%20to%20delete", myToken(), ""), "reply");
        ActivityController<RouteActivity> answers = Robolectric.buildActivity(RouteActivity.class,
                route(208).putExtra("need_show_top_bar_me_qa", true)).setup();
        final Activity list = answers.get();
        // Seeing the question proves the list loaded with the answer before it is deleted, so the
        // empty state below can only come from a reload.
        assertTrue(waitUntil(() -> screenText(list).contains("What is the difference between \u5417 and \u5462?"), 20000));
        api("POST", "qa/delete-reply", myToken(), "{\"reply\":{\"id\":" + mine + "}}");

        // Pausing and resuming stands in for coming back to the screen; the test expects the list
        // to be fetched again on resume.
        answers.pause().resume();

        assertTrue(waitUntil(() -> list.findViewById(R.id.center_empty).getVisibility() == View.VISIBLE, 20000));
        assertFalse(screenText(list).contains("What is the difference between \u5417 and \u5462?"));
    }

    /** A user's profile shows the name, details and counts the server holds. */
    @Test
    public void userProfileShowsDetailsAndCounts() throws Exception {
        homeAfterGuide();

        final Activity profile = profile("u-lin");

        String text = screenText(profile);
        assertTrue(text, text.contains("林伟"));
        assertTrue(text, text.contains("Chinese teacher from Hangzhou."));
        // The screen shows counts in upper case; contains is a substring check, so a singular or
        // plural label both match where only the number matters.
        assertTrue(text, text.contains("2 FOLLOWERS"));
        assertTrue(text, text.contains("1 FOLLOWING"));
        assertEquals("Follow", ((Button) profile.findViewById(R.id.follow_btn)).getText().toString());
    }

    /** Follow, then unfollow after confirming: the button and the follower count follow the server. */
    @Test
    public void followThenUnfollow() throws Exception {
        homeAfterGuide();
        signIn();
        final Activity profile = profile("u-tom");
        final Button follow = profile.findViewById(R.id.follow_btn);
        // "0 FOLLOWER" also matches "0 FOLLOWERS", so the check holds whatever the plural form.
        assertTrue(screenText(profile).contains("0 FOLLOWER"));

        follow.performClick();
        assertTrue(waitUntil(() -> "Following".equals(follow.getText().toString()) && screenText(profile).contains("1 FOLLOWER"), 20000));

        // A second tap on Following does not unfollow at once; it opens an AlertDialog, and only
        // its positive button sends the unfollow.
        follow.performClick();
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 20000));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(screenText(confirm).contains("Stop following this user?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitUntil(() -> "Follow".equals(follow.getText().toString()) && screenText(profile).contains("0 FOLLOWER"), 20000));
    }

    /** A user's followers list and questions list show the server's entries. */
    @Test
    public void userListsShowFollowersAndQuestions() throws Exception {
        homeAfterGuide();

        final Activity followers = open(route(213).putExtra("uid", "u-lin"));
        assertTrue(waitUntil(() -> screenText(followers).contains("Anna Schmidt") && screenText(followers).contains("Tom Baker"), 20000));
        final Activity questions = open(route(207).putExtra("uid", "u-anna"));
        assertTrue(waitUntil(() -> screenText(questions).contains("What is the difference between 吗 and 呢?")
                && screenText(questions).contains("Is 你好 said with two third tones?"), 20000));
        // This question belongs to another user, so its absence shows the list is filtered by uid.
        assertFalse(screenText(questions).contains("How do I say 'tea' in Chinese?"));
    }

    /**
     * The profile's rules: a guest tapping Follow is asked to log in and nothing is followed; on the
     * user's own profile there is no Follow button.
     */
    @Test
    public void followNeedsSignInAndOwnProfileHasNoFollowButton() throws Exception {
        homeAfterGuide();
        final Activity lin = profile("u-lin");

        // With no one signed in, the tap opens LoginDialog with no_anonymously set, and the button
        // must still read Follow.
        lin.findViewById(R.id.follow_btn).performClick();

        Intent login = nextStarted(lin, 20000);
        assertEquals(LoginDialog.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("no_anonymously", false));
        assertEquals("Follow", ((Button) lin.findViewById(R.id.follow_btn)).getText().toString());
        // Route 12 without a uid opens the signed-in account's own profile, identified by its user
        // name.
        final Activity own = open(route(12));
        assertTrue(waitUntil(() -> screenText(own).contains(user().getUserName()), 20000));
        assertEquals(View.GONE, own.findViewById(R.id.follow_btn).getVisibility());
    }

    /**
     * Builds an explicit RouteActivity intent with the route id and the status-bar flag; callers
     * add extras such as uid.
     */
    private static Intent route(int id) {
        return new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class)
                .putExtra("route_id", id).putExtra("need_show_status_bar", true);
    }

    /** A user's profile, as the avatars open it, once loaded. */
    private static Activity profile(String uid) throws Exception {
        final Activity profile = open(route(12).putExtra("uid", uid));
        // Waits for ProfileFragment and the "FOLLOWING" label, the sign that the server's counts
        // have arrived before callers read the screen.
        assertTrue(waitUntil(() -> shownFragment(profile, R.id.fragment_container) instanceof ProfileFragment
                && screenText(profile).contains("FOLLOWING"), 20000));
        return profile;
    }
}
