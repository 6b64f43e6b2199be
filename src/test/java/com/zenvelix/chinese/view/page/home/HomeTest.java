package com.zenvelix.chinese.view.page.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.chinese.AppTestCase;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.courselist.CourseListActivity;
import com.zenvelix.chinese.view.page.home.dict.DictHomeFragment;
import com.zenvelix.chinese.view.page.home.user.UserFragment;
import com.zenvelix.chinese.view.page.leaderboard.LeaderboardActivity;
import com.zenvelix.chinese.view.page.qa.tab.TabFragment;
import com.zenvelix.chinese.view.page.topic.detail.TopicDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home: its tabs, the Q&A badge, the hint dots, the lock over Tools and Q&A, and the rating prompt on coming back to it. */
public class HomeTest extends AppTestCase {

    /** The page of Home's pager that is a fragment of the given type, once it is shown. */
    private static <T extends Fragment> T page(Activity route, final Class<T> type) throws Exception {
        final HomeFragment home = (HomeFragment) shownFragment(route, R.id.fragment_container);
        final Fragment[] found = new Fragment[1];
        assertTrue(waitUntil(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null && f.getView().getHeight() > 0) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        }, 20000));
        return type.cast(found[0]);
    }

    /** A finger's tap on the screen at the middle of the given view, through whatever lies on top of it. */
    private static void tapOver(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Each bottom button shows its page and marks itself selected. */
    @Test
    public void bottomTabsShowTheirPages() throws Exception {
        firstLaunchDone();
        Activity route = home();
        ViewPager pager = route.findViewById(R.id.pager);
        int[] buttons = {R.id.btn_tools, R.id.btn_qa, R.id.btn_user, R.id.btn_courses};
        String[] referers = {"dict_homepage", "qa_homepage", "me_homepage", "learn_homepage"};
        int[] pages = {1, 2, 3, 0};

        for (int i = 0; i < buttons.length; i++) {
            route.findViewById(buttons[i]).performClick();

            assertEquals(pages[i], pager.getCurrentItem());
            assertEquals(referers[i], PandaApplication.referer);
            for (int b : buttons) {
                assertEquals(b == buttons[i], route.findViewById(b).isSelected());
            }
        }
        route.findViewById(R.id.btn_tools).performClick();
        assertTrue(page(route, DictHomeFragment.class).getUserVisibleHint());
        assertTrue(screenText(route).contains("Dictionary"));
    }

    /** Once the Q&A tab is opened, a signed-in user's unread notices show as a count on it, cleared when the notices are opened. */
    @Test
    public void qaBadgeCountsUnreadNotices() throws Exception {
        firstLaunchDone();
        signIn();
        String other = otherUser();
        api("POST", "user/follow?fuid=" + prefs().getString("uuid", "") + "&is_follow=1", other, null);
        final Activity route = home();
        final TextView badge = route.findViewById(R.id.tv_count1);
        run(2000);
        assertEquals(View.GONE, badge.getVisibility());

        route.findViewById(R.id.btn_qa).performClick();

        assertTrue(waitUntil(() -> badge.getVisibility() == View.VISIBLE, 20000));
        assertEquals("1", badge.getText().toString());
        TabFragment qa = page(route, TabFragment.class);
        assertEquals("1", ((TextView) qa.getView().findViewById(R.id.tv_count)).getText().toString());
        qa.getView().findViewById(R.id.rl_notify).performClick();
        assertTrue(waitUntil(() -> badge.getVisibility() == View.GONE, 20000));
        assertEquals(201, shadowOf(route).getNextStartedActivity().getIntExtra("route_id", -1));
    }

    /** The dots for a new leaderboard and a new version stay until the user has seen each. */
    @Test
    public void hintDotsClearOnceSeen() throws Exception {
        firstLaunchDone();
        final Activity route = home();
        final View homeDot = route.findViewById(R.id.leader_board_hint_tv);
        assertTrue(waitUntil(() -> prefs().getInt("latest_app_version_code", 0) == 520, 20000));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(View.VISIBLE, homeDot.getVisibility());
        route.findViewById(R.id.btn_user).performClick();
        final View me = page(route, UserFragment.class).getView();
        final TextView board = me.findViewById(R.id.leader_board_tv);
        assertNotNull(board.getCompoundDrawables()[2]);
        assertEquals(View.VISIBLE, me.findViewById(R.id.new_version_hint).getVisibility());

        me.findViewById(R.id.leader_board_entry_ll).performClick();
        Intent leaderboard = shadowOf(route).getNextStartedActivity();
        assertEquals(LeaderboardActivity.class.getName(), leaderboard.getComponent().getClassName());
        open(leaderboard);
        assertTrue(waitUntil(() -> board.getCompoundDrawables()[2] == null, 20000));
        assertEquals(View.VISIBLE, homeDot.getVisibility());
        me.findViewById(R.id.about).performClick();
        Activity about = open(shadowOf(route).getNextStartedActivity());
        findText(about.getWindow().getDecorView(), "Check for updates", false).performClick();

        assertTrue(waitUntil(() -> homeDot.getVisibility() == View.GONE, 20000));
        assertEquals(View.GONE, me.findViewById(R.id.new_version_hint).getVisibility());
    }

    /** While the pages are locked, an overlay covers all of Tools and all of Q&A and takes their taps; its button opens the first course list. */
    @Test
    public void lockCoversToolsAndQa() throws Exception {
        firstLaunchDone();
        Activity route = home();
        route.findViewById(R.id.btn_tools).performClick();
        View tools = page(route, DictHomeFragment.class).getView();
        route.findViewById(R.id.btn_qa).performClick();
        View qa = page(route, TabFragment.class).getView();

        for (View page : new View[]{tools, qa}) {
            View lock = page.findViewById(R.id.lock_page);
            assertEquals(View.VISIBLE, lock.getVisibility());
            assertEquals(page.getWidth(), lock.getWidth());
            assertEquals(page.getHeight(), lock.getHeight());
        }
        assertTrue(waitUntil(() -> findText(qa, "What is the difference between 吗 and 呢?", false) != null, 20000));
        tapOver(route, findText(qa, "What is the difference between 吗 and 呢?", false));
        run(500);
        assertNull(shadowOf(route).getNextStartedActivity());
        tools.findViewById(R.id.start_tv).performClick();
        Intent list = shadowOf(route).getNextStartedActivity();
        assertEquals(CourseListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("level_id", 0));
        assertEquals(1, list.getIntExtra("cat_id", 0));
        qa.findViewById(R.id.start_tv).performClick();
        assertEquals(CourseListActivity.class.getName(), shadowOf(route).getNextStartedActivity().getComponent().getClassName());
    }

    /** The course passed, as the server records it for the app's user (from any of the user's devices). */
    private void coursePassed(String objectId) throws Exception {
        api("POST", "study-record/unlockcourses", myToken(),
                "{\"unlock_courses\":[{\"object_id\":\"" + objectId + "\"}]}");
    }

    /**
     * A course passed in the app while Home stays open lifts the lock from Tools and Q&A at
     * once, and a tap on a topic of Tools then opens that topic. The screen is tall enough to show
     * every option of a practice question.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void lockLiftedOnceCoursePassed() throws Exception {
        enableDownloads();
        Intent main = newUser();
        coursePassed("post-100");
        Activity route = openHome(main);
        route.findViewById(R.id.btn_qa).performClick();
        View qaLock = page(route, TabFragment.class).getView().findViewById(R.id.lock_page);
        route.findViewById(R.id.btn_tools).performClick();
        View tools = page(route, DictHomeFragment.class).getView();
        View toolsLock = tools.findViewById(R.id.lock_page);
        assertEquals(View.VISIBLE, qaLock.getVisibility());
        assertEquals(View.VISIBLE, toolsLock.getVisibility());

        tools.findViewById(R.id.start_tv).performClick();
        Activity list = open(started(CourseListActivity.class));
        tapShown(list, "Course 2 /3");
        Activity practice = open(new Intent(nextStarted(list, 30000)).putExtra("route_id", 105));
        passFirstCoursePractice(practice);

        assertTrue(waitUntil(() -> qaLock.getVisibility() == View.GONE && toolsLock.getVisibility() == View.GONE, 20000));
        tapOver(route, toolsListText(route, "Tea in China"));
        assertEquals("1", started(TopicDetailActivity.class).getStringExtra("dict_topic_id"));
    }

    /** The update that Home offers on start, once shown, closed by the user. */
    private static Dialog dismissUpdate() throws Exception {
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000));
        ShadowDialog.getLatestDialog().dismiss();
        return ShadowDialog.getLatestDialog();
    }

    /** The app's rating prompt counts from its install time, here two days ago by the app's clock. */
    private static void installedTwoDaysAgo() {
        prefs().edit().putLong("vote_install_time", ShadowSystem.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
    }

    /** Whether the rating prompt (RatingDialog, with its Jump, Next and Skip) is on screen. */
    private static boolean ratingShown() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing() && latest.findViewById(R.id.jump) != null;
    }

    /** Opens a topic of the Tools list and comes back from it, as the user does. */
    private static void readTopic(Activity route, View tools) throws Exception {
        final RecyclerView list = tools.findViewById(R.id.dict_list_rv);
        assertTrue(waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.findViewById(R.id.gst_article_desc) != null;
        }, 20000));
        View row = list.findViewById(R.id.gst_article_desc);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent topic = shadowOf(route).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        shadowOf(route).receiveResult(topic, Activity.RESULT_OK, null);
        run(300);
    }

    /** A day after install, every fifth topic read asks for a rating; Skip leads to feedback and the prompt does not come back. */
    @Test
    public void fifthTopicAsksForRating() throws Exception {
        firstLaunchDone();
        coursePassed("post-1");
        installedTwoDaysAgo();
        Activity route = home();
        dismissUpdate();
        route.findViewById(R.id.btn_tools).performClick();
        View tools = page(route, DictHomeFragment.class).getView();

        for (int i = 0; i < 4; i++) {
            readTopic(route, tools);
            assertFalse(ratingShown());
        }
        readTopic(route, tools);

        assertTrue(ratingShown());
        Dialog rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.skip).performClick();
        assertFalse(rating.isShowing());
        assertEquals(3, shadowOf(route).getNextStartedActivity().getIntExtra("route_id", -1));
        assertTrue(prefs().getBoolean("pf_never", false));
        for (int i = 0; i < 5; i++) {
            readTopic(route, tools);
        }
        assertTrue(ShadowDialog.getLatestDialog() == rating);
        assertFalse(ratingShown());
    }

    /** Rating prompt rules: no prompt in the first day after install, and Jump opens the store. */
    @Test
    public void ratingWaitsADayAndJumpOpensStore() throws Exception {
        firstLaunchDone();
        coursePassed("post-1");
        Activity route = home();
        Dialog update = dismissUpdate();
        route.findViewById(R.id.btn_tools).performClick();
        View tools = page(route, DictHomeFragment.class).getView();
        for (int i = 0; i < 5; i++) {
            readTopic(route, tools);
        }
        assertTrue(ShadowDialog.getLatestDialog() == update);
        assertTrue(prefs().getLong("vote_install_time", 0) > 0);

        installedTwoDaysAgo();
        for (int i = 0; i < 5; i++) {
            readTopic(route, tools);
        }
        assertTrue(ratingShown());
        ShadowDialog.getLatestDialog().findViewById(R.id.jump).performClick();

        assertEquals(Uri.parse("market://details?id=com.zenvelix.chinese"), shadowOf(route).getNextStartedActivity().getData());
        assertTrue(prefs().getBoolean("pf_never", false));
    }

    /** An anonymous user is not asked about notices, so the tab shows no count even when there are some. */
    @Test
    public void anonymousUserGetsNoBadge() throws Exception {
        firstLaunchDone();
        String other = otherUser();
        api("POST", "user/follow?fuid=" + prefs().getString("uuid", "") + "&is_follow=1", other, null);
        Activity route = home();

        route.findViewById(R.id.btn_qa).performClick();
        page(route, TabFragment.class);
        run(3000);

        assertEquals(View.GONE, route.findViewById(R.id.tv_count1).getVisibility());
    }
}
