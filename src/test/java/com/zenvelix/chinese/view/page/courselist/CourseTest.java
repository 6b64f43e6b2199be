package com.zenvelix.chinese.view.page.courselist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zenvelix.chinese.AppTestCase;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.net.ApiRepository;
import com.zenvelix.chinese.util.FileUtil;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.overview.CourseOverviewActivity;
import com.zenvelix.chinese.view.page.topic.detail.TopicDetailActivity;
import com.zenvelix.chinese.view.page.wordcourse.WordLearnActivivty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Courses: levels, a category's course list, lessons, practice, results, course topics and the
 * study overview. The screen is tall enough to show every option of a practice question.
 */
@Config(shadows = ShadowSpeedMediaPlayer.class, qualifiers = "h800dp")
public class CourseTest extends AppTestCase {

    /** The Courses tab shows each category's unlocked courses, refuses a locked category and opens an unlocked one. */
    @Test
    public void levelsOpenUnlockedCategory() throws Exception {
        Activity home = openHome(newUser());
        String text = screenText(home);
        assertTrue(text, text.contains("First words\n1/3\nNumbers\n0/1"));

        tap(home, "Numbers");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.course_locked_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        tap(home, "First words");

        Intent list = nextStarted(home, 5000);
        assertEquals(CourseListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("level_id", 0));
        assertEquals(1, list.getIntExtra("cat_id", 0));
    }

    /** A category's course list shows its courses in order and refuses a locked one. */
    @Test
    public void courseListRefusesLockedCourse() throws Exception {
        newUser();
        Activity list = openCourseList(1, 1);
        assertTrue(screenText(list).contains("First words\nGreet people and say thank you.\nCourse 1 /3\n你好，谢谢，茶\nCourse 2/3\n"));

        tap(list, "Course 2/3");

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.level_locked_tip), ShadowToast.getTextOfLatestToast());
        run(500);
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** The word course opens from the package that ships with the app. */
    @Test
    public void wordCourseOpensFromBundledPackage() throws Exception {
        newUser();
        Activity list = openCourseList(1, 1);

        tap(list, "Course 1 /3");

        Intent lesson = nextStarted(list, 20000);
        assertEquals(WordLearnActivivty.class.getName(), lesson.getComponent().getClassName());
        assertEquals(901, lesson.getIntExtra("route_id", 0));
        assertEquals(100, lesson.getIntExtra("course_id", 0));
        assertTrue(lesson.hasExtra("word_course_bean"));
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "100/lesson100.json").exists());
        assertTrue(server.logged("download").isEmpty());
    }

    /** A course without a bundled package is downloaded, unpacked and opened as a new lesson. */
    @Test
    public void lessonIsDownloadedAndOpened() throws Exception {
        enableDownloads();
        newUser();
        passed("post-100");
        Activity list = openCourseList(1, 1);

        tap(list, "Course 2 /3");

        Intent lesson = nextStarted(list, 30000);
        assertEquals(102, lesson.getIntExtra("route_id", 0));
        assertEquals(1, lesson.getIntExtra("course_id", 0));
        assertEquals(1, server.logged("download").size());
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "1/lesson1.json").exists());
    }

    /**
     * A course's topics show after it in the list; one whose course is not passed yet is
     * refused, and opens once its course is passed.
     */
    @Test
    public void topicOpensOnlyAfterItsCourse() throws Exception {
        newUser();
        passed("post-100");
        Activity list = openCourseList(1, 1);
        assertTrue(waitUntil(() -> screenText(list).contains("Course 2 /3\n你好，我，很\nSaying hello\n"), 20000));

        tap(list, "Saying hello");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.course_list_topic_cant_read), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        passed("post-1");
        Activity relisted = openCourseList(1, 1);
        tap(relisted, "Saying hello");
        Intent topic = nextStarted(relisted, 5000);
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("2", topic.getStringExtra("dict_topic_id"));
    }

    /** The chat lesson reads its sentences aloud one after another, then Continue opens the course detail. */
    @Test
    public void chatLessonReadsSentencesInTurn() throws Exception {
        Activity chat = open(firstLesson());
        assertTrue(waitUntil(() -> screenText(chat).contains("你好！\nHello!\n你好吗？\nHow are you?\n我很好。\nI am fine.\nContinue"), 20000));

        ViewGroup bubbles = chat.findViewById(R.id.chat_list_rv);
        assertTrue(waitUntil(() -> shadowOf(bubbles.getChildAt(2).findViewById(R.id.content_ll).getBackground())
                .getCreatedFromResId() == R.drawable.bg_chat_left_focus, 20000));
        assertEquals(R.drawable.bg_chat_left_normal,
                shadowOf(bubbles.getChildAt(0).findViewById(R.id.content_ll).getBackground()).getCreatedFromResId());
        tap(chat, "Continue");

        Intent detail = nextStarted(chat, 5000);
        assertEquals(101, detail.getIntExtra("route_id", 0));
        assertEquals(1, detail.getIntExtra("course_id", 0));
    }

    /** The course detail lists the lesson's words, characters and grammar, opens a word's entry and leads on to the practice. */
    @Test
    public void courseDetailLeadsToPractice() throws Exception {
        Activity chat = open(firstLesson());
        tap(chat, "Continue");
        Activity detail = open(nextStarted(chat, 5000));
        assertTrue(waitUntil(() -> screenText(detail).contains("Words\n你好\n[nǐ hǎo]\nhello\n很\n[hěn]\nvery\nCharacters\n你\n"), 20000));
        assertTrue(screenText(detail).contains("Grammar\n1. Yes/no questions\n"));
        View word = findText(detail.getWindow().getDecorView(), "你好", false);
        while (!word.hasOnClickListeners()) {
            word = (View) word.getParent();
        }
        int[] at = new int[2];
        word.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            detail.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, action, at[0] + word.getWidth() * 0.9f, at[1] + word.getHeight() / 2f, 0));
        }
        Intent entry = nextStarted(detail, 5000);
        assertEquals(301, entry.getIntExtra("route_id", 0));
        assertEquals(1, entry.getIntExtra("dict_word_id", 0));

        tap(detail, "Practice");

        Intent practice = nextStarted(detail, 5000);
        assertEquals(105, practice.getIntExtra("route_id", 0));
        assertEquals(1, practice.getIntExtra("course_id", 0));
        assertTrue(detail.isFinishing());
    }

    /** Two wrong answers of five end the practice as not passed, stored with the wrong ones, and Try again goes back to the lesson. */
    @Test
    public void practiceFailsOnSecondWrongAnswer() throws Exception {
        Activity practice = open(practiceOf(firstLesson()));
        assertTrue(waitUntil(() -> screenText(practice).contains("1\n/\n5\n"), 20000));

        choose(practice, "goodbye");
        choose(practice, "nǐ");

        assertTrue(waitUntil(() -> screenText(practice).contains("Not passed\nReview the lesson and try again."), 10000));
        assertEquals(4, (int) courseRow(1).getStudyStatus());
        assertEquals("[11,12]", courseRow(1).getPracticedIds());
        tap(practice, "Try again");
        Intent again = nextStarted(practice, 5000);
        assertEquals(101, again.getIntExtra("route_id", 0));
    }

    /**
     * A press on the microphone button shorter than a second is refused; one held over a
     * second sends the recording for a score, which is shown.
     */
    @Test
    public void readAloudIsScored() throws Exception {
        enableMicrophone(16000);
        Activity practice = open(practiceOf(firstLesson()));
        assertTrue(waitUntil(() -> screenText(practice).contains("1\n/\n5\n"), 20000));
        for (String answer : new String[]{"hello", "wǒ", "很", "ma"}) {
            choose(practice, answer);
        }
        assertTrue(screenText(practice).contains("Speak the word\n你好\n"));
        hold(practice.findViewById(R.id.recording_iv), 300);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.record_too_short), ShadowToast.getTextOfLatestToast());
        run(1600);

        hold(practice.findViewById(R.id.recording_iv), 1300);

        assertTrue(waitUntil(() -> screenText(practice).contains("Your score\nExcellent!\nNext"), 20000));
        assertEquals("p1-5", ((Map<?, ?>) server.logged("recording").get(0)).get("object_id"));
    }

    /**
     * A practice passed with one wrong answer of five reports the course passed; the server
     * unlocks the next course, the locked tabs open, and Continue goes back to the course list.
     */
    @Test
    public void passedPracticeUnlocksNextCourse() throws Exception {
        Activity practice = open(practiceOf(firstLesson()));
        assertTrue(waitUntil(() -> screenText(practice).contains("1\n/\n5\n"), 20000));
        passFirstCoursePractice(practice);

        assertTrue(waitUntil(() -> screenText(practice).contains("Passed!\nYou have unlocked the next course."), 20000));
        assertFalse(prefs().getBoolean("need_lock_page", true));
        assertEquals(1, (int) courseRow(2).getRemoteUnlocked());
        tap(practice, "Continue");
        Intent list = nextStarted(practice, 5000);
        assertEquals(CourseListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("cat_id", 0));
    }

    /** A course's topics are listed by category and open the topic. */
    @Test
    public void courseTopicsOpenTopic() throws Exception {
        newUser();
        Activity topics = open(new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class)
                .putExtra("route_id", 111).putExtra("course_id", 1));
        assertTrue(waitUntil(() -> screenText(topics).contains("Saying hello"), 20000));

        tap(topics, "Saying hello");

        Intent topic = nextStarted(topics, 5000);
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("2", topic.getStringExtra("dict_topic_id"));
    }

    /**
     * Passing courses unlocks them one after another, across categories: the Courses tab
     * counts them and opens the category that the last pass unlocked.
     */
    @Test
    public void passedCoursesUnlockTheNextCategory() throws Exception {
        Intent main = newUser();
        for (String course : new String[]{"post-100", "post-1", "post-2"}) {
            passed(course);
        }

        Activity home = openHome(main);
        assertTrue(waitUntil(() -> screenText(home).contains("First words\n3/3\nNumbers\n1/1"), 20000));
        tap(home, "Numbers");
        Activity numbers = open(nextStarted(home, 5000));
        assertTrue(waitUntil(() -> screenText(numbers).contains("Numbers\nCount from one to three.\nCourse 1 /1"), 20000));
    }

    /**
     * A jump course (remote config) opens straight on its practice; leaving it the first time
     * asks why (quit survey), later times ask whether to save progress.
     */
    @Test
    public void jumpCourseOpensPracticeAndFirstQuitAsksWhy() throws Exception {
        enableDownloads();
        newUser();
        jumpCourses("1");
        passed("post-100");
        Activity list = openCourseList(1, 1);
        tap(list, "Course 2 /3");
        Intent lesson = nextStarted(list, 30000);
        assertEquals(105, lesson.getIntExtra("route_id", 0));
        Activity practice = open(lesson);
        assertTrue(waitUntil(() -> screenText(practice).contains("1\n/\n5\n"), 20000));

        practice.findViewById(R.id.close_ibtn).performClick();
        Intent survey = nextStarted(practice, 5000);
        assertEquals(802, survey.getIntExtra("route_id", 0));
        prefs().edit().putBoolean("key_practice_is_first_quit", false).commit();
        practice.findViewById(R.id.close_ibtn).performClick();
        assertTrue(screenText(ShadowDialog.getLatestDialog()).contains(RuntimeEnvironment.getApplication().getString(R.string.ask_if_save_progress)));
    }

    /**
     * Without a network no package is fetched; then the package is downloaded once, its md5
     * stored, and the next opening uses it without another download.
     */
    @Test
    public void lessonPackageIsDownloadedOnce() throws Exception {
        enableDownloads();
        newUser();
        passed("post-100");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        Activity offline = openCourseList(1, 1);
        tap(offline, "Course 2 /3");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_no_network), ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(online);

        Activity list = openCourseList(1, 1);
        tap(list, "Course 2 /3");
        assertEquals(102, nextStarted(list, 30000).getIntExtra("route_id", 0));
        Activity again = openCourseList(1, 1);
        tap(again, "Course 2 /3");

        assertEquals(102, nextStarted(again, 10000).getIntExtra("route_id", 0));
        assertEquals(1, server.logged("download").size());
        String md5 = courseRow(1).getCourseOldZipMd5();
        assertEquals(md5, courseRow(1).getCourseNewZipMd5());
        assertEquals(md5, FileUtil.computeFileHash(new File(RuntimeEnvironment.getApplication().getFilesDir(), "course1.zip")));
    }

    /** Time on a course page, once sent with the next study report, shows in the study overview as a day learned. */
    @Test
    public void overviewShowsStudiedDay() throws Exception {
        newUser();
        ActivityController<RouteActivity> page = Robolectric.buildActivity(RouteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class).putExtra("route_id", 111).putExtra("course_id", 1)).setup();
        run(1000);
        page.pause();
        open(new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class).putExtra("route_id", 110));
        assertTrue(waitUntil(() -> prefs().getInt("total_days", 0) == 1, 20000));

        Activity overview = open(new Intent(RuntimeEnvironment.getApplication(), CourseOverviewActivity.class));

        assertTrue(waitUntil(() -> screenText(overview).contains("1\nDays learned\n1\nDay streak\n0min\nMinutes"), 10000));
    }

    /** Sets the jump courses of the remote config, as a fetch from the config server would. */
    @SuppressWarnings("unchecked")
    private static void jumpCourses(String ids) throws Exception {
        Field values = FirebaseRemoteConfig.class.getDeclaredField("defaults");
        values.setAccessible(true);
        ((Map<String, String>) values.get(FirebaseRemoteConfig.getInstance())).put("a1_17_22_course_jump_list", ids);
    }

    /** The practice of a lesson, as its course detail opens it. */
    private static Intent practiceOf(Intent lesson) {
        return new Intent(lesson).putExtra("route_id", 105);
    }

    /** Picks the option that shows the given text, checks it and closes the answer's popup. */
    private static void choose(Activity practice, String option) throws Exception {
        tap(practice, option);
        checkAnswer(practice.findViewById(R.id.check_btn));
    }

    /**
     * The first lesson of a new user who has passed the word course: course 1, downloaded from the
     * course list; the chat lesson's intent.
     */
    private Intent firstLesson() throws Exception {
        enableDownloads();
        enableAudioPlayback();
        newUser();
        passed("post-100");
        Activity list = openCourseList(1, 1);
        tap(list, "Course 2 /3");
        return nextStarted(list, 30000);
    }

    /** The course list of a category, opened as the Courses tab opens it. */
    private static Activity openCourseList(int level, int category) throws Exception {
        final Activity list = open(new Intent(RuntimeEnvironment.getApplication(), CourseListActivity.class)
                .putExtra("level_id", level).putExtra("cat_id", category).putExtra("need_show_status_bar", false));
        assertTrue(waitUntil(() -> screenText(list).contains("/"), 20000));
        return list;
    }

    /** Passes the course with the given object id, as a passed practice's result reports it. */
    private static void passed(String objectId) {
        Map<String, Object> body = new HashMap<>();
        body.put("unlock_courses", Collections.singletonList(new ApiRepository.ObjectIdRequest(objectId)));
        Repository.getInstance().postCompletedCourseId(body).blockingFirst();
    }
}
