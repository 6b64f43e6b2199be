package com.zenvelix.chinese.view.page.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvelix.chinese.AppTestCase;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.settings.abort.AbortUsActivity;
import com.zenvelix.chinese.view.page.settings.dev.DevSettings;
import com.zenvelix.chinese.view.page.settings.feedback.FeedBackFragment;
import com.zenvelix.chinese.view.page.settings.join_us.JoinUsFragment;
import com.zenvelix.chinese.view.page.settings.notification.NotificationSetFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and the Me tab's support rows: display, font, speed, sounds, notifications, feedback, about, store links, join us, developer settings. */
public class SettingsTest extends AppTestCase {

    private static final String STORE = "market://details?id=com.zenvelix.chinese";
    private static final String PAGE = "https://www.facebook.com/ExamplePage/";

    /** Opens the route the intent names, as RouteActivity does, once its fragment is shown. */
    private static Activity route(Intent intent, final Class<?> fragment) throws Exception {
        assertEquals(RouteActivity.class.getName(), intent.getComponent().getClassName());
        return openRoute(intent, fragment);
    }

    /** Settings, opened as the Me tab's Settings row opens it. */
    private static Activity settings() throws Exception {
        return openRoute(new Intent().putExtra("route_id", 11), SettingsFragment.class);
    }

    /** Moves a slider of the latest dialog to the given place and lets go of it, as a finger would. */
    private static void slide(int id, int progress) {
        SeekBar bar = ShadowDialog.getLatestDialog().findViewById(id);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** Taps About's "Check for updates", the label just before the new-version dot. */
    private static void checkForUpdates(Activity about) {
        View hint = about.findViewById(R.id.new_version_hint);
        ViewGroup bar = (ViewGroup) hint.getParent();
        assertEquals("Check for updates", ((TextView) bar.getChildAt(bar.indexOfChild(hint) - 1)).getText().toString());
        bar.getChildAt(bar.indexOfChild(hint) - 1).performClick();
    }

    /** Closes a dialog and lets its dismiss listener run. */
    private static void close(Dialog dialog) {
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Me › Settings opens the settings rows; an anonymous user has no logout row. */
    @Test
    public void meOpensSettings() throws Exception {
        firstLaunchDone();
        Activity home = home();
        home.findViewById(R.id.btn_user).performClick();
        home.findViewById(R.id.setting).performClick();

        Activity settings = route(shadowOf(home).getNextStartedActivity(), SettingsFragment.class);

        String shown = screenText(settings);
        for (String row : new String[]{"Practice display", "Both pinyin and character", "Font size", "Audio speed",
                "Sound effects", "Notifications", "About", "Feedback", "Rate us", "Like us on Facebook"}) {
            assertTrue(row, shown.contains(row));
        }
        assertEquals("Normal", text(settings, R.id.font));
        assertEquals("Normal", text(settings, R.id.speed));
        run(2000);
        assertEquals(View.GONE, settings.findViewById(R.id.logout).getVisibility());
    }

    /** A signed-in user sees the logout row, and the server's switches are copied into the app. */
    @Test
    public void signedInUserSeesLogoutAndServerSwitches() throws Exception {
        firstLaunchDone();
        signIn();
        api("POST", "user/settings", myToken(), "{\"qa_setting\":{\"notification_switch\":0}}");
        home();

        Activity settings = settings();

        assertTrue(waitUntil(() -> settings.findViewById(R.id.logout).getVisibility() == View.VISIBLE, 20000));
        assertTrue(waitUntil(() -> !prefs().getBoolean("notification_receive_ask", true), 20000));
        assertTrue(prefs().getBoolean("notification_receive_topic", false));
    }

    /** The display dialog's choice is stored and labels the row. */
    @Test
    public void displayModeIsChosen() throws Exception {
        firstLaunchDone();
        Activity settings = settings();

        settings.findViewById(R.id.practice_display).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rb_zh).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals("Character", text(settings, R.id.display));
        assertEquals(1, prefs().getInt("config_text_display", 0));
    }

    /** The font slider stops at Large, which is stored and labels the row. */
    @Test
    public void fontSizeIsChosen() throws Exception {
        firstLaunchDone();
        Activity settings = settings();

        settings.findViewById(R.id.practice_font_size).performClick();
        slide(R.id.font_size, 90);
        close(ShadowDialog.getLatestDialog());

        assertEquals("Large", text(settings, R.id.font));
        assertEquals(21, prefs().getInt("config_text_font", 0));
    }

    /** The speed slider stops at Slow, which the player and the speech engine are given. */
    @Test
    public void audioSpeedIsChosen() throws Exception {
        firstLaunchDone();
        Activity settings = settings();

        settings.findViewById(R.id.audio_speed).performClick();
        slide(R.id.audio_speed, 40);
        close(ShadowDialog.getLatestDialog());

        assertEquals("Slow", text(settings, R.id.speed));
        assertEquals("0.75", prefs().getString("config_mediaplayer_speed", ""));
        assertEquals("5", prefs().getString("config_TTS_speed", ""));
    }

    /** The dialogs' rules: a slider snaps to its nearest stop, and Cancel puts back what was there. */
    @Test
    public void slidersSnapAndCancelRestores() throws Exception {
        firstLaunchDone();
        Activity settings = settings();

        settings.findViewById(R.id.practice_font_size).performClick();
        slide(R.id.font_size, 32);
        assertEquals(0, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.font_size)).getProgress());
        close(ShadowDialog.getLatestDialog());
        assertEquals("Small", text(settings, R.id.font));
        settings.findViewById(R.id.practice_font_size).performClick();
        slide(R.id.font_size, 66);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Small", text(settings, R.id.font));
        assertEquals(17, prefs().getInt("config_text_font", 0));

        settings.findViewById(R.id.audio_speed).performClick();
        slide(R.id.audio_speed, 67);
        close(ShadowDialog.getLatestDialog());
        assertEquals("Normal", text(settings, R.id.speed));
        assertEquals("9", prefs().getString("config_TTS_speed", ""));
    }

    /** The sound-effects switch is stored at once and shown so on the next visit. */
    @Test
    public void soundEffectsSwitch() throws Exception {
        firstLaunchDone();
        Activity settings = settings();
        Switch effects = settings.findViewById(R.id.switch_f);
        assertTrue(effects.isChecked());

        effects.performClick();

        assertFalse(prefs().getBoolean("practice_effect", true));
        assertFalse(((Switch) settings().findViewById(R.id.switch_f)).isChecked());
    }

    /** Switches changed on the notification page are saved on the server on the way back, then kept in the app. */
    @Test
    public void notificationSettingsAreSavedOnBack() throws Exception {
        firstLaunchDone();
        Activity settings = settings();
        settings.findViewById(R.id.notification_tv).performClick();
        final Activity page = route(shadowOf(settings).getNextStartedActivity(), NotificationSetFragment.class);
        assertEquals(View.GONE, page.findViewById(R.id.recite_word_container).getVisibility());

        page.findViewById(R.id.course_notification_swi).performClick();
        page.findViewById(R.id.back_iv).performClick();

        assertTrue(waitUntil(page::isFinishing, 20000));
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("notification_receive_course", true));
        JsonObject stored = api("POST", "user/settings", myToken(), "{}").getAsJsonObject("data");
        assertEquals(0, stored.getAsJsonObject("course").get("notification_on_off").getAsInt());
        assertEquals(1, stored.get("topic_notification").getAsInt());
    }

    /** With nothing changed, back closes the page without asking the server. */
    @Test
    public void unchangedNotificationSettingsCloseAtOnce() throws Exception {
        firstLaunchDone();
        Activity settings = settings();
        settings.findViewById(R.id.notification_tv).performClick();
        Activity page = route(shadowOf(settings).getNextStartedActivity(), NotificationSetFragment.class);

        page.findViewById(R.id.back_iv).performClick();

        assertTrue(page.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** An invalid email keeps Send off and is marked; a valid one sends the feedback, which the server keeps, and the form closes. */
    @Test
    public void feedbackIsSent() throws Exception {
        firstLaunchDone();
        Activity settings = settings();
        settings.findViewById(R.id.feedback).performClick();
        final Activity page = route(shadowOf(settings).getNextStartedActivity(), FeedBackFragment.class);
        EditText email = page.findViewById(R.id.et_email);
        EditText opinion = page.findViewById(R.id.et_opinion);
        View send = page.findViewById(R.id.send_btn);

        email.setText("learner@");
        opinion.requestFocus();
        opinion.setText("More listening practice, please.");
        assertFalse(send.isEnabled());
        assertEquals(View.VISIBLE, page.findViewById(R.id.invalid_tv).getVisibility());
        email.setText("learner@example.com");
        assertTrue(send.isEnabled());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.invalid_tv).getVisibility());
        send.performClick();

        assertEquals("Thank you for your feedback!", ShadowToast.getTextOfLatestToast());
        assertTrue(waitUntil(page::isFinishing, 20000));
        String sent = server.logged("feedback").toString();
        assertTrue(sent, sent.contains("learner@example.com") && sent.contains("More listening practice, please."));
        assertEquals("", email.getText().toString());
    }

    /** Feedback that cannot reach the server says so, and keeps the page and what was typed for a retry. */
    @Test
    public void unsentFeedbackIsKept() throws Exception {
        firstLaunchDone();
        Activity settings = settings();
        settings.findViewById(R.id.feedback).performClick();
        Activity page = route(shadowOf(settings).getNextStartedActivity(), FeedBackFragment.class);
        EditText opinion = page.findViewById(R.id.et_opinion);
        ((EditText) page.findViewById(R.id.et_email)).setText("learner@example.com");
        opinion.setText("More listening practice, please.");
        server.stop();

        page.findViewById(R.id.send_btn).performClick();

        assertTrue(waitUntil(() -> !"Thank you for your feedback!".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertFalse(page.isFinishing());
        assertEquals("More listening practice, please.", opinion.getText().toString());
    }

    /** About shows the server's page for the app's own version; checking offers the newer one that Home learnt of. */
    @Test
    public void aboutChecksForUpdate() throws Exception {
        firstLaunchDone();
        Activity home = home();
        assertTrue(waitUntil(() -> prefs().getInt("latest_app_version_code", 0) == 520, 20000));
        close(ShadowDialog.getLatestDialog());
        home.findViewById(R.id.btn_user).performClick();
        home.findViewById(R.id.about).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AbortUsActivity.class.getName(), intent.getComponent().getClassName());

        Activity about = open(intent);

        WebView page = about.findViewById(R.id.wv);
        assertEquals("http://127.0.0.1:" + server.port() + "/page/about?v=1.17.36", shadowOf(page).getLastLoadedUrl());
        assertEquals(prefs().getString("uuid", ""), shadowOf(page).getLastAdditionalHttpHeaders().get("X-PR-Id"));
        assertEquals(View.VISIBLE, about.findViewById(R.id.new_version_hint).getVisibility());
        checkForUpdates(about);
        assertTrue(waitUntil(() -> prefs().getInt("latest_app_version_clicked", 0) == 520, 20000));
        assertTrue(screenText(ShadowDialog.getLatestDialog()).contains("New vocabulary books"));
        assertEquals(View.GONE, about.findViewById(R.id.new_version_hint).getVisibility());
    }

    /** While no newer version is known, the check says the app is the latest without asking. */
    @Test
    public void aboutWithoutNewerVersionSaysLatest() throws Exception {
        firstLaunchDone();
        Activity settings = settings();
        settings.findViewById(R.id.about).performClick();

        Activity about = open(shadowOf(settings).getNextStartedActivity());
        checkForUpdates(about);

        assertEquals(View.GONE, about.findViewById(R.id.new_version_hint).getVisibility());
        assertTrue(screenText(ShadowDialog.getLatestDialog()).contains("You already have the latest version."));
        assertEquals(0, prefs().getInt("latest_app_version_clicked", 0));
    }

    /** "Rate us" opens the store and "Like us on Facebook" the page, from Settings and from Me. */
    @Test
    public void storeAndFacebookLinksOpen() throws Exception {
        firstLaunchDone();
        Activity settings = settings();

        settings.findViewById(R.id.rate_zenvelix).performClick();
        Intent rate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        settings.findViewById(R.id.like_facebook).performClick();
        Intent like = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(STORE), rate.getData());
        assertEquals(Uri.parse(PAGE), like.getData());
        Activity home = home();
        home.findViewById(R.id.btn_user).performClick();
        home.findViewById(R.id.rate).performClick();
        assertEquals(Uri.parse(STORE), shadowOf(home).getNextStartedActivity().getData());
        home.findViewById(R.id.facebook).performClick();
        assertEquals(Uri.parse(PAGE), shadowOf(home).getNextStartedActivity().getData());
    }

    /** Me › Join us shows the server's two pages in two tabs. */
    @Test
    public void joinUsShowsTwoPages() throws Exception {
        firstLaunchDone();
        Activity home = home();
        home.findViewById(R.id.btn_user).performClick();
        home.findViewById(R.id.join).performClick();

        Activity join = route(shadowOf(home).getNextStartedActivity(), JoinUsFragment.class);

        String base = "http://127.0.0.1:" + server.port() + "/page/";
        String shown = screenText(join);
        assertTrue(shown, shown.contains("About us") && shown.contains("Jobs"));
        JoinUsFragment fragment = (JoinUsFragment) shownFragment(join, R.id.fragment_container);
        assertEquals(2, fragment.getChildFragmentManager().getFragments().size());
        assertEquals(base + "join-us-about",
                shadowOf((WebView) fragment.getChildFragmentManager().getFragments().get(0).getView()).getLastLoadedUrl());
        assertEquals(base + "join-us-jobs",
                shadowOf((WebView) fragment.getChildFragmentManager().getFragments().get(1).getView()).getLastLoadedUrl());
    }

    /** Ten quick taps on the title open the developer settings, where a new server address is saved. */
    @Test
    public void titleTapsOpenDeveloperSettings() throws Exception {
        firstLaunchDone();
        Activity settings = settings();

        for (int i = 0; i < 10; i++) {
            settings.findViewById(R.id.title).performClick();
        }

        Activity dev = route(shadowOf(settings).getNextStartedActivity(), DevSettings.class);
        EditText host = dev.findViewById(R.id.host);
        assertEquals("http://127.0.0.1:" + server.port() + "/", host.getText().toString());
        host.setText("http://127.0.0.1:9/");
        dev.findViewById(R.id.modify).performClick();
        assertEquals("http://127.0.0.1:9/", prefs().getString("dev_server", ""));
        dev.findViewById(R.id.switch_log).performClick();
        assertTrue(prefs().getBoolean("dev_log", false));
    }

    /** A pause of half a second starts the count again, so the slow tap does not count. */
    @Test
    public void slowTitleTapStartsCountAgain() throws Exception {
        firstLaunchDone();
        Activity settings = settings();

        for (int i = 0; i < 9; i++) {
            settings.findViewById(R.id.title).performClick();
        }
        run(600);
        for (int i = 0; i < 10; i++) {
            settings.findViewById(R.id.title).performClick();
        }

        assertNull(shadowOf(settings).getNextStartedActivity());
        settings.findViewById(R.id.title).performClick();
        assertEquals(500, shadowOf(settings).getNextStartedActivity().getIntExtra("route_id", -1));
    }
}
