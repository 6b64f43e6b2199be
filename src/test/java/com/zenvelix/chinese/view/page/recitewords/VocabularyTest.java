package com.zenvelix.chinese.view.page.recitewords;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvelix.chinese.AppTestCase;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.StrokeDataLoader;
import com.zenvelix.chinese.view.page.RouteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The vocabulary books: a book's screen, its plan, a recite session, its word list, favourites. */
public class VocabularyTest extends AppTestCase {

    /**
     * A book's screen shows its progress and today's plan; the first visit stamps the plan's day
     * and shows the plan guide once.
     */
    @Test
    public void bookShowsProgressAndTodaysPlan() throws Exception {
        final Activity book = openBook("HSK 1 starter");

        assertTrue(screenText(book).startsWith("HSK 1 starter\nHSK 1 starter word list\nThe first words of the HSK 1 list.\n0/13\n"
                + "Today: 0/10\nPlan: \n2\n10\nEdit plan\nWord list\nStart\nMastered 0"));
        assertEquals(2, prefs().getInt("recite_plan_days1", -1));
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), prefs().getInt("is_tommrow1", -1));
        assertTrue(waitUntil(() -> ((ReciteEnterActivity) book).getSupportFragmentManager().findFragmentByTag("dict_guide_dialog") != null, 10000));
        Activity again = open(book.getIntent());
        run(500);
        assertEquals(null, ((ReciteEnterActivity) again).getSupportFragmentManager().findFragmentByTag("dict_guide_dialog"));
    }

    /**
     * On a new day with the plan's days run out and words left, the book shows the hint; closing
     * it posts a fresh plan that restarts today's count.
     */
    @Test
    public void planRunOutShowsHintAndResetsToday() throws Exception {
        final Activity book = openBook("Food and drink");
        click(book.findViewById(R.id.gst_recite_start));
        final ReciteWordsActivity recite = (ReciteWordsActivity) open(nextStarted(book, 10000));
        assertTrue(waitUntil(() -> "茶".equals(word(card(recite))), 20000));
        prefs().edit().putInt("is_tommrow2", Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1).commit();

        final ReciteEnterActivity tomorrow = (ReciteEnterActivity) open(book.getIntent());
        assertTrue(waitUntil(() -> tomorrow.getSupportFragmentManager().findFragmentByTag("not_complete_hint") != null, 20000));
        assertTrue(screenText(tomorrow).contains("Today: 5/10\nPlan: \n0\n10"));
        assertEquals(0, prefs().getInt("recite_plan_days2", -1));
        DialogFragment hint = (DialogFragment) tomorrow.getSupportFragmentManager().findFragmentByTag("not_complete_hint");
        click(hint.getView());

        assertTrue(waitUntil(() -> screenText(tomorrow).contains("Today: 0/5\nPlan: \n1\n5"), 20000));
    }

    /**
     * The plan popup of the book's words a day: turning the days wheel to one day brings the
     * words wheel to 20; Done stores that plan on the server and the book shows it.
     */
    @Test
    public void planPopupStoresChosenPlan() throws Exception {
        final Activity book = openBook("HSK 1 starter");
        click(book.findViewById(R.id.gst_edit_word));
        assertTrue(waitUntil(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.wv_days).getHeight() > 0, 10000));
        final PopupWindow popup = popup();
        View days = popup.getContentView().findViewById(R.id.wv_days);
        // A drag up over the whole wheel stops at its last choice: one day for the 13 words.
        long t = SystemClock.uptimeMillis();
        days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, days.getHeight(), 0));
        days.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 1, 0, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, 0, 0));
        click(popup.getContentView().findViewById(R.id.tv_done));

        assertTrue(waitUntil(() -> !popup.isShowing() && screenText(book).contains("Today: 0/13\nPlan: \n1\n13"), 20000));
        JsonObject plan = api("GET", "dict/vocabulary-study?category_id=1", myToken(), null).getAsJsonObject("data");
        assertEquals(20, plan.get("schedule").getAsInt());
        assertEquals(1, plan.get("days").getAsInt());
    }

    /** The plan screen saves the words a day and the reminder hour; the book then shows the new plan. */
    @Test
    public void studyPlanSavesPlanAndReminder() throws Exception {
        final Activity book = openBook("HSK 1 starter");
        click(book.findViewById(R.id.tv_edit_plan));
        Intent intent = nextStarted(book, 10000);
        assertEquals(13, intent.getIntExtra("remaining_word_count", -1));
        final Activity plan = open(intent);

        ((NumberPicker) plan.findViewById(R.id.plan_picker)).setValue(1);
        ((NumberPicker) plan.findViewById(R.id.remainder_picker)).setValue(8);
        click(findText(plan.getWindow().getDecorView(), "Save", false));
        assertTrue(waitUntil(() -> "8:00AM".equals(((TextView) plan.findViewById(R.id.remainder_time)).getText().toString()), 20000));
        assertEquals(plan.getString(R.string.qa_answer_submit_successd), ShadowToast.getTextOfLatestToast());

        final Activity again = open(book.getIntent());
        assertTrue(waitUntil(() -> screenText(again).contains("Today: 0/13\nPlan: \n1\n13"), 20000));
    }

    /** The word list shows the words to learn and the mastered ones in two tabs; a word shows its meaning and opens its details. */
    @Test
    public void wordListShowsTabsAndOpensDetails() throws Exception {
        Activity book = openBook("Food and drink");
        click(book.findViewById(R.id.ll_vocab_list));
        final Activity list = open(nextStarted(book, 10000));
        ((ViewPager) list.findViewById(R.id.vp_vocab_list)).setCurrentItem(1);
        assertTrue(waitUntil(() -> screenText(list).contains("茶\n喝\n水\n谢谢"), 20000));
        assertTrue(screenText(list).startsWith("Food and drink\nMastered (0)\nTo learn (5)\n"));

        View tea = findText(list.getWindow().getDecorView(), "茶", false);
        click(tea);
        assertTrue(screenText(list).contains("茶\ntea\n喝"));
        click(((View) tea.getParent()).findViewById(R.id.iv_word_detail));
        Intent word = nextStarted(list, 10000);
        assertEquals(301, word.getIntExtra("route_id", -1));
        assertEquals(8, word.getIntExtra("dict_word_id", -1));
    }

    /** Without the server, each tab of the word list says that the network failed. */
    @Test
    public void wordListWithoutServerShowsNetworkError() throws Exception {
        Activity book = openBook("Food and drink");
        click(book.findViewById(R.id.ll_vocab_list));
        Intent intent = nextStarted(book, 10000);
        server.stop();
        final Activity list = open(intent);

        assertTrue(waitUntil(() -> screenText(list).startsWith("Food and drink\nMastered (0)\nTo learn (5)\nNetwork error\nNetwork error\n"), 30000));
    }

    /** The empty favourites book does not open; a collected word fills it, and its session shows the word. */
    @Test
    public void favouritesBookHoldsCollectedWords() throws Exception {
        dictionaryUnlocked();
        final Activity home = tools();
        assertTrue(waitUntil(() -> screenText(home).contains("My favourites\n0/0"), 20000));
        click(findText(home.getWindow().getDecorView(), "My favourites", false));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        final Activity detail = open(new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class)
                .putExtra("route_id", 301).putExtra("need_show_status_bar", true).putExtra("dict_word_id", 9));
        assertTrue(waitUntil(() -> screenText(detail).contains("hē"), 20000));
        click(detail.findViewById(R.id.iv_collect_vocab));
        assertTrue(waitUntil(() -> shadowOf(((ImageView) detail.findViewById(R.id.iv_collect_vocab)).getDrawable())
                .getCreatedFromResId() == R.drawable.dictionary_detail_star_selected, 20000));

        final Activity again = tools();
        assertTrue(waitUntil(() -> screenText(again).contains("My favourites\n0/1"), 20000));
        click(findText(again.getWindow().getDecorView(), "My favourites", false));
        final Activity favourites = open(nextStarted(again, 10000));
        assertTrue(waitUntil(() -> screenText(favourites).contains("0/1"), 20000));
        assertTrue(screenText(favourites).startsWith("My favourites\nMy favourites word list\nWords you starred.\n0/1\nWord list\nStart"));
        click(favourites.findViewById(R.id.gst_recite_start));
        final ReciteWordsActivity recite = (ReciteWordsActivity) open(nextStarted(favourites, 10000));
        assertTrue(waitUntil(() -> "喝".equals(word(card(recite))), 20000));
    }

    /** A whole session of new words, each mastered, ends on the finish screen and records its time. */
    @Test
    public void sessionMasteringEveryWordEndsOnFinishScreen() throws Exception {
        enableAudioPlayback();
        Activity book = openBook("Food and drink");
        click(book.findViewById(R.id.gst_recite_start));
        ActivityController<ReciteWordsActivity> session = Robolectric.buildActivity(ReciteWordsActivity.class, nextStarted(book, 10000)).setup();
        final ReciteWordsActivity recite = session.get();

        View card = null;
        for (String word : new String[]{"茶", "喝", "水", "谢谢", "不客气"}) {
            card = next(recite, card, word);
            master(card);
        }
        Intent finish = nextStarted(recite, 20000);
        session.pause().stop();

        Activity done = open(finish);
        assertTrue(screenText(done).contains("You mastered 5 words in Food and drink"));
        assertTrue(waitUntil(() -> server.logged("vocabulary-record").toString().contains("vocabulary_id=2"), 20000));
    }

    /**
     * The card's write button opens the write screen with the strokes of each character of the
     * card's word; it lists the characters and demonstrates the chosen one's strokes for tracing.
     */
    @Test
    public void writeButtonOpensStrokesOfEachCharacter() throws Exception {
        Activity book = openBook("HSK 1 starter");
        click(book.findViewById(R.id.gst_recite_start));
        final ReciteWordsActivity recite = (ReciteWordsActivity) open(nextStarted(book, 10000));
        assertTrue(waitUntil(() -> "你好".equals(word(card(recite))), 20000));
        tap(card(recite).getView().findViewById(R.id.bbv_vocab_tip));
        click(card(recite).getView().findViewById(R.id.civ_write_vocab));

        Intent intent = nextStarted(recite, 10000);
        List<String> lines = intent.getStringArrayListExtra("key_writelines");
        assertEquals(2, lines.size());
        Activity write = open(intent);
        assertTrue(screenText(write).contains("nǐ\n你\nhǎo\n好"));
        assertEquals(7, StrokeDataLoader.getInstance().getStrokes().size());
        click(findText(write.getWindow().getDecorView(), "好", false));
        assertEquals(6, StrokeDataLoader.getInstance().getStrokes().size());
    }

    /**
     * Review rules: a word passed over comes back as a two-option quiz after the new words, a wrong
     * answer turns the card and brings the word back once more; with every word mastered the book
     * shows its done layout, whose review session offers "learn again".
     */
    @Test
    public void sessionBringsBackMissedWordsUntilMastered() throws Exception {
        enableAudioPlayback();
        Activity book = openBook("Food and drink");
        click(book.findViewById(R.id.gst_recite_start));
        final ReciteWordsActivity recite = (ReciteWordsActivity) open(nextStarted(book, 10000));

        View card = next(recite, null, "茶");
        tap(card.findViewById(R.id.bbv_vocab_tip));
        click(card.findViewById(R.id.gst_recite_Continue));
        for (String word : new String[]{"喝", "水", "谢谢", "不客气"}) {
            card = next(recite, card, word);
            assertEquals(View.GONE, card.findViewById(R.id.rl_answer_container).getVisibility());
            master(card);
        }
        final View quiz = next(recite, card, "茶");
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.rl_answer_container).getVisibility());
        TextView first = (TextView) quiz.findViewById(R.id.tv_answer_first);
        click("tea".equals(first.getText().toString()) ? quiz.findViewById(R.id.tv_answer_second) : first);
        assertTrue(waitUntil(() -> quiz.findViewById(R.id.rl_continue_container).getVisibility() == View.VISIBLE, 10000));
        click(quiz.findViewById(R.id.gst_recite_Continue));
        card = next(recite, quiz, "茶");
        master(card);
        assertEquals(ReciteFinishActivity.class.getName(), nextStarted(recite, 20000).getComponent().getClassName());

        final Activity done = open(book.getIntent());
        assertTrue(waitUntil(() -> done.findViewById(R.id.rl_done).getVisibility() == View.VISIBLE, 20000));
        assertEquals("Mastered 5", ((TextView) done.findViewById(R.id.gst_recite_mastered_done)).getText().toString());
        click(done.findViewById(R.id.gst_recite_mastered_done));
        Intent review = nextStarted(done, 10000);
        assertEquals(1, review.getIntExtra("type", -1));
        final ReciteWordsActivity again = (ReciteWordsActivity) open(review);
        card = next(again, null, "茶");
        assertEquals(again.getString(R.string.home_vocab_recite_learn_again),
                ((TextView) card.findViewById(R.id.gst_recite_mastered)).getText().toString());
    }

    /** The next card of the session, once it shows the given word. */
    private static View next(final ReciteWordsActivity recite, final View before, final String word) throws Exception {
        assertTrue(waitUntil(() -> card(recite) != null && card(recite).getView() != null && card(recite).getView() != before
                && word.equals(word(card(recite))), 20000));
        return card(recite).getView();
    }

    /** Turns the card and marks its word as mastered, acknowledging the first-time tip. */
    private static void master(View card) {
        tap(card.findViewById(R.id.bbv_vocab_tip));
        click(card.findViewById(R.id.gst_recite_mastered));
        Dialog tip = ShadowDialog.getLatestDialog();
        if (tip != null && tip.isShowing()) {
            click(tip.findViewById(R.id.tv_i_know));
        }
    }

    /** The popup last shown. */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static Fragment card(ReciteWordsActivity recite) {
        return recite.getSupportFragmentManager().findFragmentById(R.id.fl_vocab_container);
    }

    private static String word(Fragment card) {
        return card.getView() == null ? "" : ((TextView) card.getView().findViewById(R.id.tv_front_vocab_name)).getText().toString();
    }

    /** A book's screen, opened from its card on the Tools tab, once it shows the book's data. */
    private Activity openBook(String name) throws Exception {
        dictionaryUnlocked();
        final Activity home = tools();
        assertTrue(waitUntil(() -> screenText(home).contains(name), 20000));
        click(findText(home.getWindow().getDecorView(), name, false));
        final Activity book = open(nextStarted(home, 10000));
        assertTrue(waitUntil(() -> book.findViewById(R.id.rl_start).getVisibility() == View.VISIBLE && text(book, R.id.tv_total_progress).length() > 0
                || book.findViewById(R.id.rl_done).getVisibility() == View.VISIBLE, 20000));
        return book;
    }
}
