package com.zenvelix.chinese.view.page.pinyin;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.chinese.AppTestCase;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.RouteActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pinyin course: its category, lessons, the end of a lesson, practice, score and mistakes. The
 * screen is tall enough to show every option of a practice question.
 */
@Config(qualifiers = "h800dp")
public class PinyinTest extends AppTestCase {

    /** The right answers of course 83's practice: each question offers exactly one of them. */
    private static final List<String> RIGHT = Arrays.asList("b", "zh", "x", "ang", "ü", "ie");

    /** The Pinyin category, opened from the Courses tab, downloads the pinyin package and opens a course's lesson. */
    @Test
    public void categoryDownloadsPackageAndOpensLesson() throws Exception {
        enableDownloads();
        final Activity home = openHome(newUser());
        tap(home, "Pinyin basics");
        Intent intent = nextStarted(home, 5000);
        assertEquals(106, intent.getIntExtra("route_id", 0));
        final Activity category = open(intent);
        assertTrue(waitUntil(() -> screenText(category).contains("Initials and finals\nThe sounds that start and end a syllable.\nLearn"), 20000));

        tap(category, "Learn");

        Intent lesson = nextStarted(category, 30000);
        assertEquals(7, lesson.getIntExtra("route_id", 0));
        assertEquals(83, prefs().getInt("displayed_course_id", 0));
        assertEquals("post-83", prefs().getString("displaying_course_object_id", ""));
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "course_pinyin/pinyin_data/course_pinyin_post_83.json").exists());
        assertTrue(waitUntil(() -> server.logged("course-entry").toString().contains("\"post_id\":83"), 10000));
    }

    /** A pinyin lesson pages through its sections with the arrows and, past the last, ends the lesson. */
    @Test
    public void lessonPagesToItsEnd() throws Exception {
        final Activity lesson = open(pinyinLesson());
        assertTrue(waitUntil(() -> screenText(lesson).startsWith("A syllable starts with one of these 23 initials."), 20000));

        for (int page = 1; page < 3; page++) {
            lesson.findViewById(R.id.right_iv).performClick();
            run(300);
        }
        assertTrue(screenText(lesson).startsWith("The final follows the initial."));
        assertNull(shadowOf(lesson).getNextStartedActivity());
        lesson.findViewById(R.id.right_iv).performClick();

        assertEquals(110, nextStarted(lesson, 5000).getIntExtra("route_id", 0));
        assertTrue(lesson.isFinishing());
    }

    /** The end of a pinyin lesson stays on Back and leads on to the practice. */
    @Test
    public void lessonEndLeadsToPractice() throws Exception {
        newUser();
        Activity end = open(new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class).putExtra("route_id", 110));
        assertTrue(screenText(end).contains("Good job!\nYou have finished this lesson. Practise it now.\nPractice now"));
        end.onBackPressed();
        assertFalse(end.isFinishing());

        tap(end, "Practice now");

        Intent practice = nextStarted(end, 5000);
        assertEquals(107, practice.getIntExtra("route_id", 0));
        assertEquals(7, practice.getIntExtra("from_page", 0));
        assertTrue(end.isFinishing());
    }

    /** A pinyin practice asks each of its questions once and ends on the score page with the counts. */
    @Test
    public void practiceEndsOnScore() throws Exception {
        Activity practice = open(pinyinPractice());
        assertTrue(waitUntil(() -> screenText(practice).contains("1\n/\n6\nSelect what you hear\n"), 20000));

        answer(practice, false);
        for (int i = 1; i < 6; i++) {
            answer(practice, true);
        }

        Intent score = nextStarted(practice, 5000);
        assertEquals(108, score.getIntExtra("route_id", 0));
        assertEquals(6, score.getIntExtra("practice_num", 0));
        assertEquals(1, score.getIntExtra("practice_error_num", 0));
        assertEquals(6, score.getIntegerArrayListExtra("practice_all_id").size());
        assertEquals(1, score.getIntegerArrayListExtra("practice_mistakes_id_list").size());
    }

    /**
     * A score under 75 fails and unlocks nothing; 75 or more passes, reports the course
     * passed, which unlocks the next pinyin course, and leads home.
     */
    @Test
    public void scoreOf75PassesAndUnlocksNextCourse() throws Exception {
        pinyinLesson();
        Activity failed = open(score(6, 2));
        assertTrue(screenText(failed).contains("Keep trying!\nReview the lesson and try again.\nTry again"));
        run(1000);
        assertEquals(4, (int) courseRow(83).getStudyStatus());
        assertEquals(0, (int) courseRow(84).getRemoteUnlocked());

        Activity passed = open(score(4, 1));

        assertTrue(screenText(passed).contains("Well done!\nYou got most of the answers right.\nMistakes"));
        assertTrue(waitUntil(() -> courseRow(84).getRemoteUnlocked() == 1, 20000));
        assertEquals(5, (int) courseRow(83).getStudyStatus());
        tap(passed, "Next lesson");
        assertEquals(1, nextStarted(passed, 5000).getIntExtra("route_id", 0));
    }

    /** The mistakes of a passed practice are listed, and practising them again asks only those questions. */
    @Test
    public void mistakesArePractisedAgain() throws Exception {
        pinyinLesson();
        Activity score = open(score(6, 1));
        assertTrue(waitUntil(() -> courseRow(84).getRemoteUnlocked() == 1, 20000));
        tap(score, "Mistakes");
        Activity mistakes = open(nextStarted(score, 5000));
        assertTrue(waitUntil(() -> screenText(mistakes).contains("Mistakes\nb\nPractice again"), 10000));

        tap(mistakes, "Practice again");

        Intent again = nextStarted(mistakes, 5000);
        assertTrue(again.getBooleanExtra("mistake_practice", false));
        Activity practice = open(again);
        assertTrue(waitUntil(() -> screenText(practice).contains("1\n/\n1\nSelect what you hear\nb\np\nm\nf\n"), 10000));
    }

    /** The score page of a practice of the given number of questions and mistakes, as the practice's end opens it. */
    private static Intent score(int questions, int mistakes) {
        ArrayList<Integer> all = new ArrayList<>();
        for (int id = 1; id <= questions; id++) {
            all.add(id);
        }
        return new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class).putExtra("route_id", 108)
                .putExtra("practice_num", questions).putExtra("practice_error_num", mistakes)
                .putExtra("practice_all_id", all).putExtra("practice_mistakes_id_list", new ArrayList<>(all.subList(0, mistakes)));
    }

    /**
     * The first pinyin lesson of a new user, opened from the Pinyin category as the Courses tab
     * opens it (which downloads the pinyin package); the lesson's intent.
     */
    private static Intent pinyinLesson() throws Exception {
        enableDownloads();
        enableAudioPlayback();
        newUser();
        prefs().edit().putInt("displayed_level_id", 5).putInt("displayed_category_id", 5).putInt("displaying_device_level_id", 0)
                .putInt("key_smooth_courselist_position", -1).commit();
        final Activity category = open(new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class)
                .putExtra("route_id", 106).putExtra("level_id", 5).putExtra("cat_id", 5));
        assertTrue(waitUntil(() -> screenText(category).contains("Learn"), 20000));
        tap(category, "Learn");
        return nextStarted(category, 30000);
    }

    /** The practice of the first pinyin lesson, as the end of the lesson opens it. */
    private static Intent pinyinPractice() throws Exception {
        return pinyinLesson().putExtra("route_id", 107).putExtra("from_page", 7);
    }

    /** Picks a right or a wrong option of the question shown, checks it and closes the answer's popup. */
    private static void answer(Activity practice, boolean right) throws Exception {
        RecyclerView options = practice.findViewById(R.id.option_list_rv);
        for (int i = 0; i < options.getChildCount(); i++) {
            View option = options.getChildAt(i);
            if (RIGHT.contains(((TextView) findInstance(option, TextView.class)).getText().toString()) == right) {
                option.performClick();
                break;
            }
        }
        checkAnswer(practice.findViewById(R.id.check_answer_btn));
    }
}
