/*
 * Tests of the first-run guide and the quit survey, which drive the screens with taps. Outcomes
 * are read from toasts, started intents, shared preferences and the server's request log. The
 * guide test starts from the launcher's splash screen and stalls RxJava's io scheduler behind a
 * latch, so its first tap lands while loading is still pending. It then restores the scheduler.
 * The survey tests open route 802 directly and check which option index the server logged.
 */
package com.zenvelix.chinese.view.page.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zenvelix.chinese.AppTestCase;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.guide.firstinstall.FirstInstallFragment;
import com.zenvelix.chinese.view.page.splash.SplashActivity;
import com.zenvelix.chinese.view.page.wordcourse.WordLearnActivivty;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run guide and the quit survey. */
public class GuideTest extends AppTestCase {

    /**
     * Start is refused until the bundled word course is unpacked and the levels are stored;
     * then it opens the first word lesson over Home and ends the guide.
     */
    @Test
    public void guideStartsFirstWordLesson() throws Exception {
        // The app's io work (the levels' lookup among it) is held from the guide's creation until
        // after the first tap, as on a slow network, so that the tap always comes before the lookup ends.
        final CountDownLatch answer = new CountDownLatch(1);
        // The controller is not yet set up, so the fragment callback below can be registered
        // before any fragment exists.
        ActivityController<SplashActivity> controller = splashFromLauncher();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        // false keeps the callback to this manager only, not to child fragment managers; it fires
        // just before the guide fragment is created.
        fragments.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentPreCreated(FragmentManager manager, Fragment fragment, Bundle state) {
                // Each io task is handed to the real io scheduler but waits on the latch before
                // running, so all io work stalls until countDown.
                RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(task -> io.scheduleDirect(() -> {
                    try {
                        answer.await();
                    } catch (InterruptedException e) {
                        // An interrupted wait drops the task without running it.
                        return;
                    }
                    task.run();
                })));
            }
        }, false);
        final Activity splash = controller.setup().get();
        // The guide may take up to 30 s to show its first-install fragment in guide_container.
        assertTrue(waitUntil(() -> shownFragment(splash, R.id.guide_container) instanceof FirstInstallFragment, 30000));

        splash.findViewById(R.id.start_tv).performClick();
        // Clearing the handler before releasing the latch lets new io work run at once, while the
        // held tasks run in turn.
        RxJavaPlugins.setIoSchedulerHandler(null);
        answer.countDown();
        // Either toast is accepted, because both the course unpacking and the level lookup are
        // still pending at the tap.
        assertTrue(Arrays.asList(RuntimeEnvironment.getApplication().getString(R.string.guide_course_not_ready),
                RuntimeEnvironment.getApplication().getString(R.string.guide_level_table_not_ready)).contains(ShadowToast.getTextOfLatestToast()));
        // A refused start launches nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());
        List<Intent> started = startFromGuide(splash);

        // The two started intents come in no fixed order: the one with route 901 is the lesson,
        // and the other is Home. For example, with [Home, lesson], get(0) is not 901, so the
        // lesson is get(1) and Home is get(0).
        Intent lesson = started.get(0).getIntExtra("route_id", 0) == 901 ? started.get(0) : started.get(1);
        Intent home = started.get(started.indexOf(lesson) == 0 ? 1 : 0);
        assertEquals(1, home.getIntExtra("route_id", 0));
        assertEquals(WordLearnActivivty.class.getName(), lesson.getComponent().getClassName());
        assertEquals(100, lesson.getIntExtra("course_id", 0));
        assertTrue(lesson.hasExtra("word_course_bean"));
        // The bundled course 100 is unpacked under the files directory as 100/lesson100.json.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "100/lesson100.json").exists());
        // The default of true makes a missing key fail, so the flag must be stored as false.
        assertFalse(prefs().getBoolean("guide_user", true));
        assertTrue(splash.isFinishing());
        assertTrue(waitUntil(() -> server.logged("course-entry").toString().contains("\"post_id\":100"), 10000));
    }

    /** The quit survey refuses a submission without a reason, then sends the reason and thanks the user. */
    @Test
    public void quitSurveyNeedsReasonThenThanks() throws Exception {
        newUser();
        Activity survey = open(new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class).putExtra("route_id", 802));

        tap(survey, "Submit");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.survey_submit_select_hint), ShadowToast.getTextOfLatestToast());
        // The empty submission starts nothing.
        assertNull(shadowOf(survey).getNextStartedActivity());
        tap(survey, "Not convenient now.");
        run(3100);
        tap(survey, "Submit");


        Intent thanks = nextStarted(survey, 5000);
        assertEquals(801, thanks.getIntExtra("route_id", 0));
        assertEquals(0, thanks.getIntExtra("position", -1));
        assertFalse(prefs().getBoolean("key_practice_is_first_quit", true));
        // The chosen reason is logged as option_index 1, while the thanks screen received position
        // 0.
        assertTrue(waitUntil(() -> server.logged("quit").toString().contains("\"option_index\":1"), 10000));
        Activity got = open(thanks);
        assertTrue(screenText(got).contains("See you soon!\nYour progress is saved. Come back any time.\nGot it"));
        tap(got, "Got it");
        // Got it leads to route 1, the route the guide gave Home.
        assertEquals(1, nextStarted(got, 5000).getIntExtra("route_id", 0));
    }

    /** The quit survey's later reasons are sent, and the screens over Home close. */
    @Test
    public void laterReasonClosesScreensOverHome() throws Exception {
        // Home stays open under the survey, so the test can see which screens close.
        final Activity home = openHome(newUser());
        Activity survey = open(new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class).putExtra("route_id", 802));

        tap(survey, "English is not my language.");
        tap(survey, "Submit");

        assertTrue(survey.isFinishing());
        // Only the survey finishes; Home is kept.
        assertFalse(home.isFinishing());
        assertTrue(waitUntil(() -> server.logged("quit").toString().contains("\"option_index\":3"), 10000));
    }
}
