package com.zenvelix.chinese;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.zenvelix.chinese.data.daogen.ActivityEventDao;
import com.zenvelix.chinese.model.bean.statistic.ActivityEvent;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.category.CategoryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Background work of the app's own: study time sent to the server, the push token. */
public class BackgroundTest extends AppTestCase {

    /** The study totals the server holds for the app's user. */
    private JsonObject studyTimes() throws Exception {
        return api("POST", "study-record/studytimes", myToken(), "{}")
                .getAsJsonObject("data").getAsJsonObject("user_times");
    }

    /** Spends two seconds on a course page and leaves it; returns the one study event stored for it. */
    private ActivityEvent visitCourse() throws Exception {
        ActivityController<RouteActivity> course = Robolectric.buildActivity(RouteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class).putExtra("route_id", 106)
                        .putExtra("need_show_status_bar", true).putExtra("level_id", 5).putExtra("cat_id", 5)).setup();
        assertTrue(waitUntil(() -> shownFragment(course.get(), R.id.fragment_container) instanceof CategoryFragment, 20000));
        run(2000);
        course.pause();
        assertTrue(waitUntil(() -> events().loadAll().size() == 1, 20000));
        return events().loadAll().get(0);
    }

    /** Opens the study-finished screen, which uploads the stored study events. */
    private void endStudy() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class).putExtra("route_id", 110)
                .putExtra("need_show_status_bar", true));
    }

    /** The study events the app holds and has not uploaded yet. */
    private ActivityEventDao events() {
        return PandaApplication.getInstance().getDaoSession().getActivityEventDao();
    }

    /** Time spent on a course page is recorded when it is left, and sent through study-record/studytimes when a study ends. */
    @Test
    public void studyTimeIsUploaded() throws Exception {
        firstLaunchDone();
        ActivityEvent event = visitCourse();
        assertTrue(event.getPauseTime() > event.getResumeTime());
        assertEquals(0, studyTimes().get("total_time").getAsLong());

        endStudy();

        assertTrue(waitUntil(() -> events().loadAll().isEmpty(), 20000));
        assertEquals(event.getPauseTime() - event.getResumeTime(), studyTimes().get("total_time").getAsLong());
    }

    /** Study time whose upload the server refuses (the session has run out) stays stored and is sent by the next upload. */
    @Test
    public void studyTimeIsKeptWhenUploadFails() throws Exception {
        firstLaunchDone();
        ActivityEvent event = visitCourse();
        System.setProperty("apistub.token_lifetime", "1");
        try {
            run(1500);
            endStudy();
            run(3000);
            assertEquals(1, events().loadAll().size());
        } finally {
            System.clearProperty("apistub.token_lifetime");
        }

        endStudy();

        assertTrue(waitUntil(() -> events().loadAll().isEmpty(), 20000));
        assertEquals(event.getPauseTime() - event.getResumeTime(), studyTimes().get("total_time").getAsLong());
    }

    /** Study time not yet uploaded goes with the account that logs out, and is there when it signs in again. */
    @Test
    public void studyTimeGoesWithAccountThatLogsOut() throws Exception {
        firstLaunchDone();
        signIn();
        ActivityEvent event = visitCourse();

        logOut();

        signIn();
        assertEquals(event.getPauseTime() - event.getResumeTime(), studyTimes().get("total_time").getAsLong());
    }

    /** The install's push token reaches the server at the first start and is the same one sent at the next start. */
    @Test
    public void pushTokenIsOnePerInstall() throws Exception {
        firstLaunchDone();
        final String token = myToken();
        assertTrue(waitUntil(() -> !"saved".equals(fcm(token)), 20000));
        String first = fcm(token);
        assertFalse(first.isEmpty());

        home();

        assertEquals(first, fcm(myToken()));
    }

    /** The push token that the server holds for the holder of the app's token ("saved" while it has none). */
    private String fcm(String token) throws Exception {
        return api("POST", "user/report-fcm-token", token, "{}").get("data").getAsString();
    }
}
