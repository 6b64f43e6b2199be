package com.zenvelix.chinese.view.page.dictionary;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.chinese.AppTestCase;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.data.daogen.SearchWordDao;
import com.zenvelix.chinese.view.page.RouteActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dictionary jobs: the Tools tab, search by keyboard and by handwriting, word details. */
public class DictionaryTest extends AppTestCase {

    /** The Tools tab lists the user's books, the vocabulary cards and the feed; a word card opens its details. */
    @Test
    public void toolsTabListsBooksAndFeed() throws Exception {
        final Activity home = dictionary();
        assertTrue(waitUntil(() -> screenText(home).contains("HSK 1 starter"), 20000));
        assertTrue(screenText(home).contains("My Vocabulary\nMy favourites\n0/0\nVocabulary Cards\nHSK 1 starter\n0/13\nFood and drink\n0/5"));

        RecyclerView feed = (RecyclerView) home.findViewById(R.id.dict_list_rv);
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        assertTrue(waitUntil(() -> screenText(home).contains("Culture\nTea in China"), 10000));
        for (int i = 0; i < feed.getAdapter().getItemCount() && findText(home.getWindow().getDecorView(), "汉语", false) == null; i++) {
            feed.scrollToPosition(i);
            run(100);
        }
        assertTrue(screenText(home).contains("汉语\nHàn yǔ\nChinese language"));
        click(findText(home.getWindow().getDecorView(), "汉语", false));
        Intent word = nextStarted(home, 10000);
        assertEquals(301, word.getIntExtra("route_id", -1));
        assertEquals(20, word.getIntExtra("dict_word_id", -1));
    }

    /**
     * A pinyin query lists its word, an unknown one shows that nothing matched, and a result
     * is kept in the history and opens its details.
     */
    @Test
    public void keyboardSearchListsMatchesAndOpensOne() throws Exception {
        Activity home = dictionary();
        click(home.findViewById(R.id.ll_dict_top));
        final Activity search = open(nextStarted(home, 10000));
        TextView query = (TextView) search.findViewById(R.id.et_query_content);

        query.setText("qqq");
        assertTrue(waitUntil(() -> search.findViewById(R.id.no_search_result_hint_tv).getVisibility() == View.VISIBLE, 20000));
        assertEquals(View.GONE, search.findViewById(R.id.word_list_cv).getVisibility());
        query.setText("nihao");
        assertTrue(waitUntil(() -> screenText(search).contains("你好[nǐ hǎo]\n1.hello; hi"), 20000));
        assertEquals(View.GONE, search.findViewById(R.id.no_search_result_hint_tv).getVisibility());

        click(findText(search.getWindow().getDecorView(), "你好[nǐ hǎo]", false));
        Intent word = nextStarted(search, 10000);
        assertEquals(301, word.getIntExtra("route_id", -1));
        assertEquals(1, word.getIntExtra("dict_word_id", -1));
        assertEquals("nihao", word.getStringExtra("search_word"));
        final SearchWordDao history = PandaApplication.getInstance().getDaoSession().getSearchWordDao();
        assertTrue(waitUntil(() -> history.loadAll().size() == 1 && "你好".equals(history.loadAll().get(0).getWordChinese()), 10000));
    }

    /**
     * Search rules: an empty query lists the words searched before, the history can be cleared after
     * a confirmation, and an English result opens the English details by its word.
     */
    @Test
    public void searchHistoryClearsAndEnglishResultOpensEnglishDetails() throws Exception {
        Activity home = dictionary();
        click(home.findViewById(R.id.ll_dict_top));
        final Activity search = open(nextStarted(home, 10000));
        final TextView query = (TextView) search.findViewById(R.id.et_query_content);
        query.setText("hello");
        assertTrue(waitUntil(() -> screenText(search).contains("你好[nǐ hǎo]\n1.hello; hi \nhello[həˈloʊ]\n1.你好"), 20000));
        click(findText(search.getWindow().getDecorView(), "hello[həˈloʊ]", false));
        Intent english = nextStarted(search, 10000);
        assertEquals(307, english.getIntExtra("route_id", -1));
        assertEquals("hello", english.getStringExtra("dict_word_en"));

        query.setText("");
        assertTrue(waitUntil(() -> search.findViewById(R.id.recently_searched_title_rl).getVisibility() == View.VISIBLE
                && findText(search.getWindow().getDecorView(), "hello[həˈloʊ]", false) != null, 20000));
        click(search.findViewById(R.id.clear_search_history_iv));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(waitUntil(() -> search.findViewById(R.id.word_list_cv).getVisibility() == View.GONE, 10000));
        assertEquals(0, PandaApplication.getInstance().getDaoSession().getSearchWordDao().loadAll().size());
    }

    /** Two strokes written on the pad list 二 first; choosing 三 from the candidates searches it. */
    @Test
    public void handwritingListsCandidatesAndSearchesTheChosenOne() throws Exception {
        final Activity search = writingPad();
        write(search, new float[]{0.3f, 0.3f, 0.7f, 0.3f}, new float[]{0.1f, 0.7f, 0.9f, 0.7f});

        final TextView query = (TextView) search.findViewById(R.id.et_query_content);
        final RecyclerView candidates = (RecyclerView) search.findViewById(R.id.rl_write_show_text);
        assertTrue(waitUntil(() -> query.getText().length() > 0 && candidates.getChildCount() > 2, 20000));
        assertEquals("二", query.getText().toString());
        assertEquals("二", ((TextView) candidates.getChildAt(0)).getText().toString());
        click(findText(candidates, "三", false));

        assertEquals("三", query.getText().toString());
        assertTrue(waitUntil(() -> screenText(search).contains("sān"), 20000));
        assertTrue(screenText(search).contains("three"));
    }

    /** Handwriting input: each written character is added to the query, a chosen candidate replaces the last one, delete removes it. */
    @Test
    public void handwritingAddsReplacesAndDeletes() throws Exception {
        final Activity search = writingPad();
        final TextView query = (TextView) search.findViewById(R.id.et_query_content);
        write(search, new float[]{0.1f, 0.5f, 0.9f, 0.5f});
        assertTrue(waitUntil(() -> "一".equals(query.getText().toString()), 20000));
        write(search, new float[]{0.3f, 0.3f, 0.7f, 0.3f}, new float[]{0.1f, 0.7f, 0.9f, 0.7f});
        assertTrue(waitUntil(() -> "一二".equals(query.getText().toString()), 20000));

        RecyclerView candidates = (RecyclerView) search.findViewById(R.id.rl_write_show_text);
        click(findText(candidates, "三", false));
        assertEquals("一三", query.getText().toString());
        click(search.findViewById(R.id.iv_write_delete));
        assertEquals("一", query.getText().toString());
    }

    /** Delete after typing removes the last character of the query as typed on the keyboard. */
    @Test
    public void handwritingDeleteShortensTypedQuery() throws Exception {
        final Activity search = writingPad();
        final TextView query = (TextView) search.findViewById(R.id.et_query_content);
        write(search, new float[]{0.1f, 0.5f, 0.9f, 0.5f});
        assertTrue(waitUntil(() -> "一".equals(query.getText().toString()), 20000));
        query.setText("你好");

        click(search.findViewById(R.id.iv_write_delete));
        assertEquals("你", query.getText().toString());
    }

    /** The search opened from the Tools tab's pen, its handwriting pad in place and its surface created by the host. */
    private Activity writingPad() throws Exception {
        Activity home = dictionary();
        home.findViewById(R.id.img_input_write).performClick();
        final Activity search = open(nextStarted(home, 10000));
        assertTrue(waitUntil(() -> ((RelativeLayout.LayoutParams) search.findViewById(R.id.ll_input_method)
                .getLayoutParams()).bottomMargin == 0, 10000));
        run(300);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) search.findViewById(R.id.sfv_write_board)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return search;
    }

    /** Strokes drawn by a finger on the pad, each from (x0, y0) to (x1, y1) given as fractions of the pad. */
    private static void write(Activity search, float[]... strokes) {
        View board = search.findViewById(R.id.sfv_write_board);
        int[] at = new int[2];
        board.getLocationOnScreen(at);
        for (float[] s : strokes) {
            float x0 = at[0] + s[0] * board.getWidth();
            float y0 = at[1] + s[1] * board.getHeight();
            float x1 = at[0] + s[2] * board.getWidth();
            float y1 = at[1] + s[3] * board.getHeight();
            long t = SystemClock.uptimeMillis();
            search.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
            for (int i = 1; i <= 8; i++) {
                search.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 8, y0 + (y1 - y0) * i / 8, 0));
            }
            search.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        }
    }

    /** An English word's details list its meanings with their Chinese words and its example sentences. */
    @Test
    public void englishDetailsShowMeaningsAndSentences() throws Exception {
        final Activity english = englishWord("hello");
        assertTrue(waitUntil(() -> screenText(english).contains("你好"), 20000));
        assertTrue(screenText(english).startsWith("hello\n/həˈləʊ/\nint.\n你好\nSentences with \"hello\"\nHello, teacher!\n你好，老师！\n"));
        assertTrue(screenText(english).contains("Hello, is anybody home?\n你好，家里有人吗？\nnǐ hǎo, jiā li yǒu rén ma?"));
    }

    /**
     * A linked word in a text opens its popup with pinyin and meaning; the star collects it
     * and "more" opens its details.
     */
    @Test
    public void linkedWordPopupCollectsAndOpensDetails() throws Exception {
        final Activity english = englishWord("hello");
        assertTrue(waitUntil(() -> screenText(english).contains("你好"), 20000));
        TextView meaning = (TextView) english.findViewById(R.id.word_translate_tv);
        ClickableSpan[] links = ((Spanned) meaning.getText()).getSpans(0, meaning.length(), ClickableSpan.class);
        links[0].onClick(meaning);
        assertTrue(waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && "[nǐ hǎo]".equals(((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.word_py_tv)).getText().toString()), 20000));
        final View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("你好", ((TextView) popup.findViewById(R.id.text)).getText().toString());
        assertEquals("hello", ((TextView) popup.findViewById(R.id.word_en)).getText().toString());

        popup.findViewById(R.id.collect).performClick();
        assertTrue(waitUntil(() -> shadowOf(popup.findViewById(R.id.collect).getBackground()).getCreatedFromResId()
                == R.drawable.vocabulary_flashcard_star_selected, 20000));
        popup.findViewById(R.id.more).performClick();
        Intent word = nextStarted(english, 10000);
        assertEquals(301, word.getIntExtra("route_id", -1));
        assertEquals(1, word.getIntExtra("dict_word_id", -1));
        final Activity detail = open(word);
        assertTrue(waitUntil(() -> screenText(detail).contains("nǐ hǎo"), 20000));
        assertEquals(R.drawable.dictionary_detail_star_selected,
                shadowOf(((ImageView) detail.findViewById(R.id.iv_collect_vocab)).getDrawable()).getCreatedFromResId());
    }

    /** The details of an English word, as the search opens them, for a user past the first start. */
    private static Activity englishWord(String word) throws Exception {
        firstLaunchDone();
        return open(new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class)
                .putExtra("route_id", 307).putExtra("need_show_status_bar", true).putExtra("dict_word_en", word));
    }

    /** A user past the first start (and the first course, which unlocks the dictionary) on Home's Tools tab. */
    private static Activity dictionary() throws Exception {
        dictionaryUnlocked();
        return tools();
    }
}
