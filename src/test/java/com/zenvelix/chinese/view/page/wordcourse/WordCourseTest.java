package com.zenvelix.chinese.view.page.wordcourse;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.zenvelix.chinese.AppTestCase;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.wordcourse.Learn.WordListFragment;
import com.zenvelix.chinese.view.page.wordcourse.practice.WordPracticeFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The word course: learning its words, then practising them. */
public class WordCourseTest extends AppTestCase {

    /** WC1: the word cards page through the course's words; the last card's start button switches to the practice in place. */
    @Test
    public void wordCardsLeadToPractice() throws Exception {
        final Activity learn = open(firstWordLesson());
        ViewPager pager = learn.findViewById(R.id.pager_vp);
        assertEquals(3, pager.getAdapter().getCount());

        pager.setCurrentItem(2);
        View start = pager.getChildAt(2).findViewById(R.id.rect_ripple_view);
        assertTrue(waitUntil(start::isShown, 10000));
        tap(start);

        assertTrue(waitUntil(() -> shownFragment(learn, R.id.fragment_container) instanceof WordPracticeFragment, 10000));
        assertEquals(902, learn.getIntent().getIntExtra("route_id", 0));
        assertTrue(screenText(learn).contains("1/4"));
    }

    /**
     * WC2: leaving the word practice the first time asks why; a picture dragged onto its word
     * answers, one wrong answer of four fails, and Try again goes back to the word cards.
     */
    @Test
    public void wrongAnswerFailsAndLeadsBackToWords() throws Exception {
        final Activity learn = open(firstWordLesson().putExtra("route_id", 902));
        assertTrue(waitUntil(() -> learn.findViewById(R.id.question_view) != null && learn.findViewById(R.id.question_view).isShown(), 20000));
        learn.findViewById(R.id.close_iv).performClick();
        assertEquals(802, nextStarted(learn, 5000).getIntExtra("route_id", 0));

        drag(learn, "opt_nihao");
        assertTrue(waitUntil(() -> screenText(learn).contains("2/4"), 20000));
        drag(learn, "opt_nihao");

        assertTrue(waitUntil(() -> screenText(learn).contains("Not passed\nReview the lesson and try again.\nTry again"), 20000));
        tap(learn, "Try again");
        assertTrue(waitUntil(() -> shownFragment(learn, R.id.fragment_container) instanceof WordListFragment, 10000));
        assertEquals(901, learn.getIntent().getIntExtra("route_id", 0));
    }

    /** Drags the question picture onto the option that shows the given animation. */
    private static void drag(Activity practice, String option) throws Exception {
        assertTrue(waitUntil(() -> practice.findViewById(R.id.question_view).isShown(), 10000));
        for (int id : new int[]{R.id.answer_view_1, R.id.answer_view_2, R.id.answer_view_3, R.id.answer_view_4}) {
            LottieAnimationView view = practice.findViewById(id);
            if (view.getComposition().getLayers().get(0).toString().startsWith(option)) {
                int[] at = new int[2];
                view.getLocationOnScreen(at);
                View question = practice.findViewById(R.id.question_view);
                long down = SystemClock.uptimeMillis();
                question.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
                question.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP,
                        at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
                return;
            }
        }
        throw new AssertionError(option);
    }

    /** A new user's first word lesson, as the guide's Start opens it. */
    private static Intent firstWordLesson() throws Exception {
        enableAudioPlayback();
        return newUser(901);
    }
}
