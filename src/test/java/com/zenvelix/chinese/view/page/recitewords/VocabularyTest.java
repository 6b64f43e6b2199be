package com.zenvelix.chinese.view.page.recitewords;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.AppTestCase;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.StrokeDataLoader;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.guide.firstinstall.FirstInstallFragment;
import com.zenvelix.chinese.view.page.home.HomeFragment;
import com.zenvelix.chinese.view.page.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The vocabulary books: a book's screen, its plan, a recite session, its word list, favourites. */
public class VocabularyTest extends AppTestCase {

    /** VO4: a whole session of new words, each mastered, ends on the finish screen and records its time. */
    @Test
    public void sessionMasteringEveryWordEndsOnFinishScreen() throws Exception {
        enableAudioPlayback();
        Activity book = openBook("Food and drink");
        click(book.findViewById(R.id.gst_recite_start));
        ActivityController<ReciteWordsActivity> session = Robolectric.buildActivity(ReciteWordsActivity.class, nextStarted(book, 10000)).setup();
        final ReciteWordsActivity recite = session.get();

        String shown = "";
        for (int i = 0; i < 5; i++) {
            final String before = shown;
            assertTrue(waitUntil(() -> card(recite) != null && !before.equals(word(card(recite))), 20000));
            shown = word(card(recite));
            tap(card(recite).getView().findViewById(R.id.bbv_vocab_tip));
            click(card(recite).getView().findViewById(R.id.gst_recite_mastered));
            Dialog tip = ShadowDialog.getLatestDialog();
            if (i == 0) {
                click(tip.findViewById(R.id.tv_i_know));
            }
        }
        Intent finish = nextStarted(recite, 20000);
        session.pause().stop();

        Activity done = open(finish);
        assertTrue(screenText(done).contains("You mastered 5 words in Food and drink"));
        assertTrue(waitUntil(() -> server.logged("vocabulary-record").toString().contains("vocabulary_id=2"), 20000));
    }

    /**
     * DI7: the card's write button opens the write screen with the strokes of each character of the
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
        click(text(write.getWindow().getDecorView(), "好"));
        assertEquals(6, StrokeDataLoader.getInstance().getStrokes().size());
    }

    private static Fragment card(ReciteWordsActivity recite) {
        return recite.getSupportFragmentManager().findFragmentById(R.id.fl_vocab_container);
    }

    private static String word(Fragment card) {
        return card.getView() == null ? "" : ((TextView) card.getView().findViewById(R.id.tv_front_vocab_name)).getText().toString();
    }

    /** A book's screen, opened from its card on the Tools tab. */
    private Activity openBook(String name) throws Exception {
        final Activity home = tools();
        assertTrue(waitUntil(() -> screenText(home).contains(name), 20000));
        click(text(home.getWindow().getDecorView(), name));
        final Activity book = open(nextStarted(home, 10000));
        assertTrue(waitUntil(() -> book.findViewById(R.id.rl_start).getVisibility() == View.VISIBLE
                || book.findViewById(R.id.rl_done).getVisibility() == View.VISIBLE, 20000));
        return book;
    }

    /** A user past the first start (and the first course, which unlocks the dictionary) on Home's Tools tab. */
    private static Activity tools() throws Exception {
        final Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertTrue(waitUntil(() -> shownFragment(splash, R.id.guide_container) instanceof FirstInstallFragment, 30000));
        prefs().edit().putBoolean("guide_user", false).putBoolean("need_lock_page", false).commit();
        final Activity route = open(new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class)
                .putExtra("route_id", 1).putExtra("need_show_status_bar", true));
        assertTrue(waitUntil(() -> shownFragment(route, R.id.fragment_container) instanceof HomeFragment, 20000));
        route.findViewById(R.id.btn_tools).performClick();
        return route;
    }

    /** The shown view with exactly this text, or null. */
    private static View text(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest of its parents that takes clicks. */
    private static void click(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** A short touch in the middle of the view. */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }
}
