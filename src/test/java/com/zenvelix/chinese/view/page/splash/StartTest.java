package com.zenvelix.chinese.view.page.splash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenvelix.chinese.AppTestCase;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.data.daogen.UserTableDao;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;
import com.zenvelix.chinese.util.DateUtils;
import com.zenvelix.chinese.util.SplashHelper;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.guide.firstinstall.FirstInstallFragment;
import com.zenvelix.chinese.view.page.topic.detail.TopicDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The start: splash, account, the route to the guide or Home. */
public class StartTest extends AppTestCase {

    /** The first launch makes an anonymous account on the server and shows the guide. */
    @Test
    public void firstLaunchCreatesAccountAndShowsGuide() throws Exception {
        final Activity splash = launch();

        assertTrue(waitUntil(() -> shownFragment(splash, R.id.guide_container) instanceof FirstInstallFragment
                && !prefs().getString("uuid", "").isEmpty(), 30000));
        String token = prefs().getString("server_token", "");
        String uuid = prefs().getString("uuid", "");
        assertFalse(token.isEmpty());
        assertFalse(uuid.isEmpty() || uuid.startsWith("fake_"));
        assertTrue(screenText(splash).contains("Start"));
    }

    /** A relaunch with a stored token logs in again, stores the user and opens Home. */
    @Test
    public void relaunchLogsInAndOpensHome() throws Exception {
        firstLaunchDone();
        String uuid = prefs().getString("uuid", "");

        Activity splash = launch();
        Intent home = nextStarted(splash, 30000);

        assertEquals(RouteActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("route_id", -1));
        final UserTableDao users = PandaApplication.getInstance().getDaoSession().getUserTableDao();
        assertTrue(waitUntil(() -> users.loadAll().size() == 1, 20000));
        UserTable user = users.loadAll().get(0);
        assertEquals(uuid, user.getUUId());
        assertEquals("anonymous", user.getLoginType());
        Activity route = openHome(home);
        assertTrue(screenText(route).contains("Courses"));
    }

    /** A token the server no longer knows is renewed once through user/init and the login retried. */
    @Test
    public void expiredTokenIsRenewed() throws Exception {
        prefs().edit().putString("server_token", "expired-token").putString("uuid", "gone-user")
                .putBoolean("guide_user", false).commit();

        launch();

        final UserTableDao users = PandaApplication.getInstance().getDaoSession().getUserTableDao();
        assertTrue(waitUntil(() -> users.loadAll().size() == 1, 30000));
        String token = prefs().getString("server_token", "");
        assertNotEquals("expired-token", token);
        assertFalse(token.isEmpty());
        assertEquals(prefs().getString("uuid", ""), users.loadAll().get(0).getUUId());
        assertNotEquals("gone-user", users.loadAll().get(0).getUUId());
    }

    /** A relaunch on the same day shows the next bundled splash image and counts it. */
    @Test
    public void relaunchShowsNextSplashImage() throws Exception {
        firstLaunchDone();
        assertTrue(waitUntil(() -> SplashHelper.listInnerSplashFiles(RuntimeEnvironment.getApplication()).size() == 8, 20000));

        Activity splash = launch();

        assertEquals(View.VISIBLE, splash.findViewById(R.id.bg).getVisibility());
        assertEquals(2, prefs().getInt("splash_total_finish_count", 0));
        assertEquals(2, prefs().getInt("splash_today_count", 0));
        assertEquals(DateUtils.currentDate(), prefs().getString("splash_today_date", ""));
    }

    /** After four splash images in a day, the splash shows none and counts nothing. */
    @Test
    public void fifthLaunchOfTheDayShowsNoSplash() throws Exception {
        firstLaunchDone();
        prefs().edit().putInt("splash_total_finish_count", 5).putInt("splash_today_count", 4)
                .putString("splash_today_date", DateUtils.currentDate()).commit();

        Activity splash = launch();

        assertEquals(View.GONE, splash.findViewById(R.id.bg).getVisibility());
        assertEquals(5, prefs().getInt("splash_total_finish_count", 0));
        assertEquals(4, prefs().getInt("splash_today_count", 0));
    }

    /** A tapped topic notification opens Home, then the topic, and the opening is recorded. */
    @Test
    public void notificationOpensTopicAndIsRecorded() throws Exception {
        firstLaunchDone();
        Intent tap = new Intent(Intent.ACTION_MAIN).putExtra("type", "topic").putExtra("type_id", "1")
                .putExtra("trace_msg", "new topic");

        Intent home = nextStarted(Robolectric.buildActivity(SplashActivity.class, tap).setup().get(), 10000);
        assertTrue(home.getBooleanExtra("from_notification", false));
        Intent topic = nextStarted(openHome(home), 20000);

        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("1", topic.getStringExtra("dict_topic_id"));
        assertTrue(waitUntil(() -> server.logged("notification-open").toString().contains("new topic"), 20000));
    }

    /** A dynamic link opening the app is passed on by the splash to Home, which opens its topic. */
    @Test
    public void dynamicLinkOpensTopic() throws Exception {
        firstLaunchDone();
        Uri link = Uri.parse("https://lessons.page.link/?link="
                + Uri.encode("https://lessons-site.example/share?shared_type=topic&shared_id=2"));

        Intent home = nextStarted(Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).setup().get(), 30000);
        assertEquals(link, home.getData());
        Intent topic = nextStarted(open(home), 20000);

        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("2", topic.getStringExtra("dict_topic_id"));
    }

    /** A dynamic link without a shared type opens Home again with no detail to show. */
    @Test
    public void dynamicLinkWithoutTypeOpensHome() throws Exception {
        firstLaunchDone();
        Uri link = Uri.parse("https://lessons.page.link/?link="
                + Uri.encode("https://lessons-site.example/share?shared_id=2"));

        Intent home = nextStarted(Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).setup().get(), 30000);
        Intent linked = nextStarted(open(home), 20000);

        assertEquals(RouteActivity.class.getName(), linked.getComponent().getClassName());
        assertEquals(1, linked.getIntExtra("route_id", -1));
        assertTrue(linked.getBooleanExtra("home_link", false));
        assertFalse(linked.hasExtra("detail_type"));
    }

    /** Back on Home sends the app to the background without closing Home. */
    @Test
    public void backOnHomeLeavesAppRunning() throws Exception {
        firstLaunchDone();
        Activity home = openHome(new Intent());

        home.onBackPressed();

        Intent launcher = nextStarted(home, 2000);
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
    }

    /** Home offers the newer version that the server announces. */
    @Test
    public void homeOffersNewVersion() throws Exception {
        firstLaunchDone();
        openHome(new Intent());

        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000));
        assertEquals(520, prefs().getInt("latest_app_version_code", 0));
        assertTrue(screenText(ShadowDialog.getLatestDialog()).contains("New vocabulary books"));
    }
}
