package com.zenvelix.chinese.view.page.wordcourse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PathMeasure;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenvelix.chinese.AppTestCase;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.courselist.CourseListActivity;
import com.zenvelix.chinese.view.page.wordcourse.Learn.WordListFragment;
import com.zenvelix.chinese.view.page.wordcourse.practice.WordPracticeFragment;
import com.zenvelix.chinese.view.widget.WriteGrid;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The word course: learning its words, then practising them. */
public class WordCourseTest extends AppTestCase {

    /** The word cards page through the course's words; the last card's start button switches to the practice in place. */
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
     * Leaving the word practice the first time asks why; a picture dragged onto its word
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

    /**
     * A feedback whose run lands exactly on its last frame shows that frame twice (there, and when
     * the run passes it); the question is still answered once, so the next one is not skipped.
     */
    @Test
    public void feedbackLandingOnItsLastFrameAnswersOnce() throws Exception {
        final Activity learn = open(firstWordLesson().putExtra("route_id", 902));
        assertTrue(waitUntil(() -> learn.findViewById(R.id.question_view) != null && learn.findViewById(R.id.question_view).isShown(), 20000));
        final LottieAnimationView guide = learn.findViewById(R.id.guide_view);
        final boolean[] landed = new boolean[1];
        guide.addAnimatorUpdateListener(animation -> {
            if (!landed[0] && animation.getAnimatedFraction() > 0.5f
                    && guide.getComposition().getLayers().get(0).toString().startsWith("right")) {
                landed[0] = true;
                guide.setFrame((int) guide.getMaxFrame());
            }
        });

        drag(learn, "opt_nihao");
        assertTrue(waitUntil(() -> landed[0] && screenText(learn).contains("2/4"), 20000));
        run(1000);
        assertTrue(screenText(learn).contains("2/4"));
    }

    /**
     * The right word dragged onto each picture and the character traced where the pen leads
     * pass the practice; the server unlocks the next course, and Continue leads on to the course list.
     */
    @Test
    public void rightAnswersAndTracedCharacterPass() throws Exception {
        final Activity learn = open(firstWordLesson().putExtra("route_id", 902));
        answerPictures(learn);
        trace(learn);

        assertTrue(waitUntil(() -> screenText(learn).contains("Passed!\nYou have unlocked the next course.\nContinue"), 20000));
        assertEquals(1, course(1).get("is_unlocked").getAsInt());
        tap(learn, "Continue");
        Intent next = started(CourseListActivity.class);
        assertEquals(1, next.getIntExtra("level_id", 0));
        assertEquals(1, next.getIntExtra("cat_id", 0));
        assertTrue(learn.isFinishing());
    }

    /**
     * Once the demonstration has run, the write page shows the character to trace: each
     * stroke's outline is drawn in a colour that shows, and no label that was never given.
     */
    @Test
    public void writePageShowsCharacterToTrace() throws Exception {
        final Activity learn = open(firstWordLesson().putExtra("route_id", 902));
        answerPictures(learn);
        WriteGrid grid = copyingGrid(learn);
        Canvas canvas = new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888));
        grid.draw(canvas);

        ShadowCanvas drawn = Shadow.extract(canvas);
        int outlines = 0;
        for (int i = 0; i < drawn.getPathPaintHistoryCount(); i++) {
            if (drawn.getDrawnPathPaint(i).getStyle() == Paint.Style.FILL_AND_STROKE) {
                assertEquals(255, Color.alpha(drawn.getDrawnPathPaint(i).getColor()));
                outlines++;
            }
        }
        assertTrue(outlines > 0);
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            assertFalse(drawn.getDrawnTextEvent(i).text, drawn.getDrawnTextEvent(i).text.contains("null"));
        }
    }

    /** Drags the right word onto each of the practice's three pictures. */
    private static void answerPictures(Activity practice) throws Exception {
        drag(practice, "opt_nihao");
        drag(practice, "opt_cha");
        drag(practice, "opt_xiexie");
    }

    /**
     * Drags the question picture onto the option that shows the given animation, once the question
     * page that the practice shows now is ready for it: the question shown and not yet answered,
     * the options come in to their places (the page takes a drop by where they came in), each laid
     * out with its animation; then waits until the page takes the drop (the question fades out).
     */
    private static void drag(final Activity practice, final String option) throws Exception {
        final View[] found = new View[2];
        assertTrue(option, waitUntil(() -> {
            Fragment shown = shownFragment(practice, R.id.fragment_container);
            Fragment page = shown instanceof WordPracticeFragment ? shown.getChildFragmentManager().findFragmentById(R.id.content_fl) : null;
            if (page == null || page.getView() == null || !laidOut(page.getView().findViewById(R.id.question_view))) {
                return false;
            }
            found[0] = page.getView().findViewById(R.id.question_view);
            found[1] = null;
            for (int id : new int[]{R.id.answer_view_1, R.id.answer_view_2, R.id.answer_view_3, R.id.answer_view_4}) {
                LottieAnimationView view = page.getView().findViewById(id);
                if (!laidOut(view) || view.getAnimation() == null || !view.getAnimation().hasEnded()) {
                    return false;
                }
                if (view.getComposition().getLayers().get(0).toString().startsWith(option)) {
                    found[1] = view;
                }
            }
            return found[0].getAlpha() == 1 && found[1] != null;
        }, 20000));
        final View question = found[0];
        View view = found[1];
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        long down = SystemClock.uptimeMillis();
        question.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        question.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP,
                at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        assertTrue(option, waitUntil(() -> question.getAlpha() < 1, 10000));
    }

    /** Whether the animation view is shown, laid out and has its animation. */
    private static boolean laidOut(LottieAnimationView view) {
        return view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getComposition() != null;
    }

    /**
     * Traces the character on the write page as a finger would: once its grid takes tracing (after
     * the demonstration), one touch after another where the grid's pen stands now (its own measure
     * of the stroke it waits for, at the progress made), each step waited for, until the grid has
     * taken the whole character.
     */
    private static void trace(final Activity practice) throws Exception {
        final WriteGrid grid = copyingGrid(practice);
        long down = SystemClock.uptimeMillis();
        int action = MotionEvent.ACTION_DOWN;
        float[] at = new float[2];
        while (WriteGrid.WriteMode.COPY.equals(ReflectionHelpers.getField(grid, "mode"))) {
            final String before = pen(grid);
            PathMeasure pen = ReflectionHelpers.getField(grid, "pathMeasure");
            float progress = ReflectionHelpers.getField(grid, "progress");
            pen.getPosTan(pen.getLength() * progress, at, null);
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0], at[1], 0));
            assertTrue(before, waitUntil(() -> !pen(grid).equals(before), 5000));
            action = MotionEvent.ACTION_MOVE;
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0], at[1], 0));
    }

    /** The write page's grid, once it is shown, laid out and takes tracing (after the demonstration). */
    private static WriteGrid copyingGrid(final Activity practice) throws Exception {
        final WriteGrid[] found = new WriteGrid[1];
        assertTrue(waitUntil(() -> (found[0] = (WriteGrid) findInstance(practice.getWindow().getDecorView(), WriteGrid.class)) != null
                && found[0].isShown() && found[0].getWidth() > 0 && WriteGrid.WriteMode.COPY.equals(ReflectionHelpers.getField(found[0], "mode")), 20000));
        return found[0];
    }

    /** Where the grid's pen is: its mode, the stroke it waits for and the progress along it. */
    private static String pen(WriteGrid grid) {
        return ReflectionHelpers.getField(grid, "mode") + " " + ReflectionHelpers.getField(grid, "currentStroke")
                + " " + ReflectionHelpers.getField(grid, "progress");
    }

    /** The course as the server stand-in tells the app's account of it, in the catalogue that the app reads. */
    private static JsonObject course(int id) throws Exception {
        for (JsonElement level : api("GET", "level", myToken(), null).getAsJsonObject("data").getAsJsonArray("levels")) {
            for (JsonElement category : level.getAsJsonObject().getAsJsonArray("categories")) {
                for (JsonElement course : category.getAsJsonObject().getAsJsonArray("posts")) {
                    if (course.getAsJsonObject().get("id").getAsInt() == id) {
                        return course.getAsJsonObject();
                    }
                }
            }
        }
        throw new AssertionError("course " + id);
    }

    /** A new user's first word lesson, as the guide's Start opens it. */
    private static Intent firstWordLesson() throws Exception {
        enableAudioPlayback();
        return newUser(901);
    }
}
