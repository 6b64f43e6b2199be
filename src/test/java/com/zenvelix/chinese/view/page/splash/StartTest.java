package com.zenvelix.chinese.view.page.splash;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenvelix.chinese.AppTestCase;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.data.daogen.UserTableDao;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;
import com.zenvelix.chinese.util.DateUtils;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.guide.firstinstall.FirstInstallFragment;
import com.zenvelix.chinese.view.page.home.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start: splash, account, the route to the guide or Home. */
public class StartTest extends AppTestCase {

    private static Activity launch() {
        return Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /** ST1 + ST4: the first launch makes an anonymous account on the server and shows the guide. */
    @Test
    public void firstLaunchCreatesAccountAndShowsGuide() throws Exception {
        final Activity splash = launch();

        assertTrue(waitUntil(() -> shownFragment(splash, R.id.guide_container) instanceof FirstInstallFragment, 15000));
        String token = prefs().getString("server_token", "");
        String uuid = prefs().getString("uuid", "");
        assertFalse(token.isEmpty());
        assertFalse(uuid.isEmpty() || uuid.startsWith("fake_"));
        assertTrue(screenText(splash).contains("Start"));
    }

    /** ST2 + ST4: a relaunch with a stored token logs in again, stores the user and opens Home. */
    @Test
    public void relaunchLogsInAndOpensHome() throws Exception {
        launch();
        assertTrue(waitUntil(() -> !prefs().getString("server_token", "").isEmpty(), 15000));
        String uuid = prefs().getString("uuid", "");
        prefs().edit().putBoolean("guide_user", false).commit();

        Activity splash = launch();
        Intent home = nextStarted(splash, 15000);

        assertEquals(RouteActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("route_id", -1));
        final UserTableDao users = PandaApplication.getInstance().getDaoSession().getUserTableDao();
        assertTrue(waitUntil(() -> users.loadAll().size() == 1, 10000));
        UserTable user = users.loadAll().get(0);
        assertEquals(uuid, user.getUUId());
        assertEquals("anonymous", user.getLoginType());
        Activity route = open(home);
        assertTrue(waitUntil(() -> shownFragment(route, R.id.fragment_container) instanceof HomeFragment, 10000));
        assertTrue(screenText(route).contains("Courses"));
    }

    /** BG6: a token the server no longer knows is renewed once through user/init and the login retried. */
    @Test
    public void expiredTokenIsRenewed() throws Exception {
        prefs().edit().putString("server_token", "expired-token").putString("uuid", "gone-user")
                .putBoolean("guide_user", false).commit();

        launch();

        final UserTableDao users = PandaApplication.getInstance().getDaoSession().getUserTableDao();
        assertTrue(waitUntil(() -> users.loadAll().size() == 1, 15000));
        String token = prefs().getString("server_token", "");
        assertNotEquals("expired-token", token);
        assertFalse(token.isEmpty());
        assertEquals(prefs().getString("uuid", ""), users.loadAll().get(0).getUUId());
        assertNotEquals("gone-user", users.loadAll().get(0).getUUId());
    }

    /** ST3: a relaunch on the same day shows the next bundled splash image and counts it. */
    @Test
    public void relaunchShowsNextSplashImage() throws Exception {
        launch();
        assertTrue(waitUntil(() -> !prefs().getString("server_token", "").isEmpty(), 15000));
        assertTrue(waitUntil(() -> new java.io.File(PandaApplication.getFilesDirPath() + "innersplash").list() != null, 10000));
        prefs().edit().putBoolean("guide_user", false).commit();

        Activity splash = launch();

        assertEquals(View.VISIBLE, splash.findViewById(R.id.bg).getVisibility());
        assertEquals(2, prefs().getInt("splash_total_finish_count", 0));
        assertEquals(2, prefs().getInt("splash_today_count", 0));
        assertEquals(DateUtils.currentDate(), prefs().getString("splash_today_date", ""));
    }
}
