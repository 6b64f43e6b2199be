package com.zenvelix.chinese.view.page.leveltest;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.chinese.AppTestCase;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.leveltest.FutureData;
import com.zenvelix.chinese.model.bean.leveltest.LevelTestRecord;
import com.zenvelix.chinese.model.bean.leveltest.LevelTestResult;
import com.zenvelix.chinese.model.bean.leveltest.OneStringTypedTestBean;
import com.zenvelix.chinese.model.bean.leveltest.StringSelectedTestBean;
import com.zenvelix.chinese.model.bean.leveltest.TestLevelBean;
import com.zenvelix.chinese.model.bean.leveltest.TestQuestionBean;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.view.page.courselist.CourseListActivity;
import com.zenvelix.chinese.view.page.home.HomeFragment;
import com.zenvelix.chinese.view.page.leveltest.audio.LevelTestConfig;
import com.zenvelix.chinese.view.page.leveltest.audio.LevelTestStateUtil;
import com.zenvelix.chinese.view.page.leveltest.audio.LevelTestStorage;
import com.zenvelix.chinese.view.page.leveltest.compose.ComposeChineseTestFragment;
import com.zenvelix.chinese.view.page.leveltest.download.TestLoadFragment;
import com.zenvelix.chinese.view.page.leveltest.instruction.InstructionFragment;
import com.zenvelix.chinese.view.page.leveltest.read.ReadTestFragment;
import com.zenvelix.chinese.view.page.leveltest.report.ReportFragment;
import com.zenvelix.chinese.view.page.leveltest.test.ExamFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Chinese level test: its entry on Me, instructions, loading, the test itself and its report. */
public class LevelTestTest extends AppTestCase {

    /** A new user finds the test on Me, marked as not taken yet, and starts it there. */
    @Test
    public void newUserStartsTestFromMe() throws Exception {
        firstLaunchDone();
        Activity home = openRoute(new Intent().putExtra("route_id", 1), HomeFragment.class);

        home.findViewById(R.id.btn_user).performClick();

        TextView label = home.findViewById(R.id.tv_chinese_level);
        assertTrue(waitUntil(() -> "Take the level test".contentEquals(label.getText()), 20000));
        View entry = home.findViewById(R.id.chinese_test_entry);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        Intent next = nextStarted(home, 2000);
        assertEquals(602, next.getIntExtra("route_id", -1));
    }

    /** The instructions play the sound check, record and replay a trial, and start the test. */
    @Test
    public void instructionChecksSoundAndStartsTest() throws Exception {
        final List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        enableMicrophone(24000);
        firstLaunchDone();
        Activity instruction = openRoute(new Intent().putExtra("route_id", 602), InstructionFragment.class);
        TextView start = instruction.findViewById(R.id.start_test);
        assertEquals("Start test", start.getText().toString());
        assertEquals(View.GONE, instruction.findViewById(R.id.test_report).getVisibility());

        instruction.findViewById(R.id.read_iv).performClick();
        assertTrue(waitUntil(() -> played.size() == 1, 10000));
        hold(instruction.findViewById(R.id.recording_iv), 2000);
        assertTrue(waitUntil(() -> instruction.findViewById(R.id.ll_listen_record).getVisibility() == View.VISIBLE, 10000));
        instruction.findViewById(R.id.listen_record_iv).performClick();
        assertTrue(waitUntil(() -> played.size() == 2, 10000));
        assertEquals(DataSource.toDataSource(AudioUtil.getInstance().getWavPath()), played.get(1));
        start.performClick();

        assertEquals(605, nextStarted(instruction, 2000).getIntExtra("route_id", -1));
        assertTrue(instruction.isFinishing());
    }

    /** Loading fetches the record and the first questions, unpacks the media and opens the test. */
    @Test
    public void loadingPreparesQuestionsAndOpensTest() throws Exception {
        firstLaunchDone();
        Activity load = openRoute(new Intent().putExtra("route_id", 605), TestLoadFragment.class);

        Intent exam = nextStarted(load, 30000);
        assertEquals(604, exam.getIntExtra("route_id", -1));
        assertTrue(load.isFinishing());
        LevelTestResult result = LevelTestStorage.loadResult();
        assertEquals(0, result.getFinalLevel());
        assertTrue(result.getTest_level().getId() > 0);
        File media = new File(LevelTestConfig.getMaterialRootDir());
        assertTrue(waitUntil(() -> media.list() != null && media.list().length > 0, 20000));
    }

    /**
     * The test records each answer; two right warm-up answers and a wrong third lead to
     * level 1, wrong answers step down to beginner, a question read aloud is scored, and a second
     * round of errors at beginner ends the test with its report.
     */
    @Test
    public void testRecordsAnswersAndEndsWithReport() throws Exception {
        enableAudioPlayback();
        enableMicrophone(24000);
        firstLaunchDone();
        Activity exam = startTest();

        answer(exam, true);
        answer(exam, true);
        answer(exam, false);
        assertEquals(1, LevelTestStorage.loadResult().getFinalLevel());
        assertEquals(3, levelRecord().getRecent_level().getTest_count());
        while (LevelTestStorage.loadResult().getFinalLevel() == 1) {
            answer(exam, false);
        }
        assertEquals(5, LevelTestStorage.loadResult().getFinalLevel());
        while (!exam.isFinishing()) {
            answer(exam, false);
        }

        Intent report = nextStarted(exam, 20000);
        assertEquals(601, report.getIntExtra("route_id", -1));
        assertEquals(5, report.getIntExtra("test_level", -1));
        assertTrue(server.logged("recording").toString().contains("lt-7"));
        TestLevelBean recent = levelRecord().getRecent_level();
        assertEquals(1, recent.getIs_finish());
        assertEquals(5, recent.getLevel_id());
    }

    /** The report of level 4 lifts the lock and its Start studying opens the course list of level 4. */
    @Test
    public void reportStartsStudyAtTestedLevel() throws Exception {
        firstLaunchDone();
        Activity report = openRoute(new Intent().putExtra("route_id", 601).putExtra("test_level", 4), ReportFragment.class);

        assertFalse(prefs().getBoolean("need_lock_page", true));
        report.findViewById(R.id.start_study).performClick();

        Intent study = nextStarted(report, 20000);
        assertEquals(CourseListActivity.class.getName(), study.getComponent().getClassName());
        assertEquals(4, study.getIntExtra("level_id", -1));
        assertEquals(6, study.getIntExtra("cat_id", -1));
        assertTrue(report.isFinishing());
        Activity courses = open(study);
        assertTrue(waitUntil(() -> screenText(courses).contains("Languages\nTalk about the languages you speak."), 20000));
    }

    /**
     * The rules of the level: a right third warm-up answer leads to level 2, two errors keep a
     * level and eight right answers climb one, and the 32nd answer ends the test at a level
     * answered at least three quarters right; the finished test may be taken again.
     */
    @Test
    public void rightAnswersClimbUntilThirtyTwoAnswersEndTheTest() throws Exception {
        enableAudioPlayback();
        enableMicrophone(24000);
        firstLaunchDone();
        Activity exam = startTest();

        answerLevel(exam, 2, 1);
        assertEquals(2, LevelTestStorage.loadResult().getFinalLevel());
        answerLevel(exam, 2, 8);
        assertEquals(3, LevelTestStorage.loadResult().getFinalLevel());
        assertEquals(13, LevelTestStorage.loadResult().getFinishedNum());
        answerLevel(exam, 2, 8);
        assertEquals(4, LevelTestStorage.loadResult().getFinalLevel());
        answerLevel(exam, 2, 7);

        assertEquals(32, LevelTestStorage.loadResult().getFinishedNum());
        assertEquals(4, nextStarted(exam, 20000).getIntExtra("test_level", -1));
        assertEquals(4, levelRecord().getRecent_level().getLevel_id());
        FutureData next = LevelTestStateUtil.getFutureData();
        assertEquals(FutureData.TEST_AGAIN, next.getTestStatus());
        assertTrue(next.isShowTestReport());
    }

    /**
     * A quit keeps the test open on the server at its level; the instructions then offer to
     * continue it, and loading resumes it where it stopped.
     */
    @Test
    public void quitTestIsContinuedLater() throws Exception {
        enableAudioPlayback();
        firstLaunchDone();
        Activity exam = startTest();
        answerLevel(exam, 2, 1);

        exam.onBackPressed();
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(screenText(quit).contains("Your answers so far will be lost."));
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitUntil(exam::isFinishing, 20000));
        TestLevelBean open = levelRecord().getRecent_level();
        assertEquals(0, open.getIs_finish());
        assertEquals(2, open.getLevel_id());
        assertEquals(3, open.getTest_count());

        Activity instruction = openRoute(new Intent().putExtra("route_id", 602), InstructionFragment.class);
        assertEquals("Continue test", ((TextView) instruction.findViewById(R.id.start_test)).getText().toString());
        startTest();
        assertEquals(2, LevelTestStorage.loadResult().getFinalLevel());
        assertEquals(3, LevelTestStorage.loadResult().getFinishedNum());
    }

    /** Back before the first question is shown, then Stay: the test goes on with its first question. */
    @Test
    public void stayingBeforeFirstQuestionContinuesTest() throws Exception {
        enableAudioPlayback();
        firstLaunchDone();
        Activity load = openRoute(new Intent().putExtra("route_id", 605), TestLoadFragment.class);
        Activity exam = open(nextStarted(load, 30000));

        exam.onBackPressed();
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        answer(exam, true);
        assertFalse(exam.isFinishing());
        assertEquals(1, LevelTestStorage.loadResult().getFinishedNum());
    }

    /** The loading screen leaves with a notice when the server cannot be reached. */
    @Test
    public void loadingWithoutServerLeaves() throws Exception {
        firstLaunchDone();
        server.stop();
        Activity load = openRoute(new Intent().putExtra("route_id", 605), TestLoadFragment.class);

        assertTrue(waitUntil(load::isFinishing, 30000));
        assertEquals("Network request failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(load).getNextStartedActivity());
    }

    /** For a beginner, the report keeps the lock and Start studying opens the pinyin course. */
    @Test
    public void beginnerReportStartsPinyin() throws Exception {
        firstLaunchDone();
        Activity report = openRoute(new Intent().putExtra("route_id", 601).putExtra("test_level", 5), ReportFragment.class);

        assertTrue(prefs().getBoolean("need_lock_page", false));
        report.findViewById(R.id.start_study).performClick();

        Intent study = nextStarted(report, 20000);
        assertEquals(106, study.getIntExtra("route_id", -1));
        assertEquals(5, study.getIntExtra("cat_id", -1));
    }

    /** Opens the loading screen and then the test that it opens. */
    private static Activity startTest() throws Exception {
        Activity load = openRoute(new Intent().putExtra("route_id", 605), TestLoadFragment.class);
        return openRoute(nextStarted(load, 30000), ExamFragment.class);
    }

    /**
     * Answers at the test's level until the test moves on or ends: as many questions wrongly as
     * given (a question read aloud is read all the same), the rest rightly, and checks how many
     * right answers that took.
     */
    private static void answerLevel(Activity exam, int wrongs, int rights) throws Exception {
        int level = LevelTestStorage.loadResult().getFinalLevel();
        int right = 0;
        while (!exam.isFinishing() && LevelTestStorage.loadResult().getFinalLevel() == level) {
            if (answer(exam, wrongs == 0)) {
                right++;
            } else {
                wrongs--;
            }
        }
        assertEquals(rights, right);
    }

    /**
     * Answers the question on screen, rightly or wrongly, as a user would (a choice by its option,
     * an order by its blocks, a question read aloud by reading it, which the server scores), and
     * waits until the test has taken the answer: the next question or the end.
     */
    private static boolean answer(Activity exam, boolean right) throws Exception {
        Fragment test = shownFragment(exam, R.id.fragment_container);
        Fragment[] shown = new Fragment[1];
        assertTrue(waitUntil(() -> (shown[0] = test.getChildFragmentManager().findFragmentById(R.id.content_fl)) != null
                && shown[0].isResumed(), 20000));
        run(100);
        Fragment answered = shown[0];
        TestQuestionBean question = (TestQuestionBean) ReflectionHelpers.getField(answered, "question");
        View view = answered.getView();
        if (answered instanceof ReadTestFragment) {
            hold(view.findViewById(R.id.recording_iv), 2000);
            right = true;
        } else if (answered instanceof ComposeChineseTestFragment) {
            List<String> order = new ArrayList<>();
            for (String i : question.getAnswer_id_list().replaceAll("[\\[\\] ]", "").split(",")) {
                order.add(question.getAnswers().get(Integer.parseInt(i) - 1).getAnswer_cn());
            }
            if (!right) {
                Collections.reverse(order);
            }
            List<?> blocks = (List<?>) ReflectionHelpers.getField(answered, "optionBeans");
            for (String block : order) {
                int p = 0;
                while (!block.equals(((OneStringTypedTestBean) blocks.get(p)).getStr1())
                        || !((OneStringTypedTestBean) blocks.get(p)).isShow()) {
                    p++;
                }
                tap(view.findViewById(R.id.select_rv_2), p);
            }
        } else {
            List<?> options = (List<?>) ReflectionHelpers.getField(answered, "options");
            int p = 0;
            while ((((StringSelectedTestBean) options.get(p)).getOriginId() == question.getAnswer_id() - 1) != right) {
                p++;
            }
            tap(view.findViewById(R.id.select_rv), p);
        }
        assertTrue(waitUntil(() -> exam.isFinishing()
                || test.getChildFragmentManager().findFragmentById(R.id.content_fl) != answered, 40000));
        return right;
    }

    /** Taps an item of a list, once it is scrolled into view. */
    private static void tap(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        assertTrue(waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 10000));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        run(100);
    }

    /** The server's record of the user's level tests, as the loading screen reads it. */
    private static LevelTestRecord levelRecord() throws Exception {
        LevelTestRecord[] record = new LevelTestRecord[1];
        Repository.getInstance().getLevelTestRecord().subscribe(r -> record[0] = r);
        assertTrue(waitUntil(() -> record[0] != null, 20000));
        return record[0];
    }
}
