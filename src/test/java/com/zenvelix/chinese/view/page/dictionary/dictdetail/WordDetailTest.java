/*
 * Robolectric tests of the word-detail screen, opened through RouteActivity by the word helper at
 * the end, which is the only way each test reaches it. Each test first polls the screen text until
 * the server's data has loaded, and only then touches views. Tests that check stored state
 * (collecting, photo views and likes) reopen the same intent, so a fresh screen reads that state
 * back from the server. Pages opened for a result are handled by hand: the started intent is taken
 * from the activity's shadow and opened, and the result is fed back with receiveResult.
 */
package com.zenvelix.chinese.view.page.dictionary.dictdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelix.chinese.AppTestCase;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.StrokeDataLoader;
import com.zenvelix.chinese.view.page.RouteActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A word's details: pronunciation, collecting, recording, the more-lists and photos. */
public class WordDetailTest extends AppTestCase {

    /** A word's details: pinyin, translation, explanation, pronunciations, sentences and questions about it. */
    @Test
    public void detailsShowTheWord() throws Exception {
        final Activity detail = word(1);

        // Polling for the pinyin is the load signal, because the text appears only after the
        // word's data arrives; 20000 is the timeout in milliseconds.
        assertTrue(waitUntil(() -> screenText(detail).contains("nǐ hǎo"), 20000));
        String text = screenText(detail);
        // startsWith pins the order of the header: character, pinyin, then the no-radical line,
        // because word 1 has two characters, then translation and explanation.
        assertTrue(text.startsWith("你好\nnǐ hǎo\nNo radical or stroke data\nTranslation\nhello; hi\nExplanation\n常用的问候语。\nThe most common greeting."));
        // Each pronunciation row reads speaker(gender) and then its like count; Lin Wei's 4 is the
        // baseline that the like test raises to 5.
        assertTrue(text.contains("Pronunciations\nMore\nBy Lin Wei(male)\n4\nBy Anna Schmidt(female)\n1"));
        // The sentence row ends with its sharer and like count 3, which the like test raises to 4.
        assertTrue(text.contains("Sentences\nMore\n你好，老师！\nnǐ hǎo, lǎo shī!\nHello, teacher!\nBy Lin Wei\n3"));
        assertTrue(text.contains("Questions\nIs 你好 said with two third tones?"));
    }

    /**
     * Word detail rules: a single character shows its radical and strokes and a write button whose dialog
     * loads its strokes; a word of several characters shows neither.
     */
    @Test
    public void singleCharacterShowsRadicalAndWritesIt() throws Exception {
        // Word 3 is the single character 好, so its radical row and write button are shown.
        final Activity detail = word(3);
        assertTrue(waitUntil(() -> screenText(detail).contains("hǎo"), 20000));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.radical_strokes_ll).getVisibility());
        assertEquals("女", ((TextView) detail.findViewById(R.id.radical_tv)).getText().toString());
        // Only containment is checked, so the stroke text may wrap the 6 in other words.
        assertTrue(((TextView) detail.findViewById(R.id.strokes_tv)).getText().toString().contains("6"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.dict_write_iv).getVisibility());
        detail.findViewById(R.id.dict_write_iv).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.write_panel_wg) != null);
        // The loader is a singleton, so after the dialog opens it holds the six strokes that match
        // the count shown on the page.
        assertEquals(6, StrokeDataLoader.getInstance().getStrokes().size());

        // putExtra changes the detail activity's own intent in place and returns it, so the second
        // screen opens two-character word 1 with the same route.
        final Activity words = open(detail.getIntent().putExtra("dict_word_id", 1));
        assertTrue(waitUntil(() -> screenText(words).contains("nǐ hǎo"), 20000));
        assertEquals(View.GONE, words.findViewById(R.id.dict_write_iv).getVisibility());
        assertEquals(View.GONE, words.findViewById(R.id.radical_strokes_ll).getVisibility());
        assertEquals(View.VISIBLE, words.findViewById(R.id.no_radical_strokes_ll).getVisibility());
    }

    /** The star collects the word on the server and a second tap gives it back; the details show what was stored. */
    @Test
    public void starCollectsAndUncollectsTheWord() throws Exception {
        final Activity detail = word(3);
        assertTrue(waitUntil(() -> screenText(detail).contains("hǎo"), 20000));
        final ImageView star = (ImageView) detail.findViewById(R.id.iv_collect_vocab);
        // Robolectric records which drawable resource the star was built from, which is how its
        // state is read.
        assertEquals(R.drawable.dictionary_detail_star_default, shadowOf(star.getDrawable()).getCreatedFromResId());

        star.performClick();
        // Collecting goes through the server, so the test polls until the selected star is set.
        assertTrue(waitUntil(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.dictionary_detail_star_selected, 20000));
        // The reopened screen must show the star as selected, which proves the collect was stored
        // and not only drawn.
        final Activity again = open(detail.getIntent());
        assertTrue(waitUntil(() -> screenText(again).contains("hǎo"), 20000));
        final ImageView shown = (ImageView) again.findViewById(R.id.iv_collect_vocab);
        assertEquals(R.drawable.dictionary_detail_star_selected, shadowOf(shown.getDrawable()).getCreatedFromResId());

        // Tapping on the reopened screen uncollects, leaving the word uncollected as the test
        // found it.
        shown.performClick();
        assertTrue(waitUntil(() -> shadowOf(shown.getDrawable()).getCreatedFromResId() == R.drawable.dictionary_detail_star_default, 20000));
    }

    /** A press too short to hear is refused; a held press is recorded, sent and scored. */
    @Test
    public void heldPressIsScoredAndShortPressRefused() throws Exception {
        // The emulated microphone is turned on before the page opens, so the record dialog can
        // capture audio.
        enableMicrophone(16000);
        final Activity detail = word(3);
        assertTrue(waitUntil(() -> screenText(detail).contains("hǎo"), 20000));
        detail.findViewById(R.id.dict_record_iv).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        View record = dialog.findViewById(R.id.record_iv);

        // A plain tap is too short a press, so it is refused with the toast below.
        tap(record);
        assertEquals("Too short! Can not hear slow a little!", ShadowToast.getTextOfLatestToast());
        run(1600);
        // A 1200 ms hold is long enough to be recorded, uploaded and scored.
        hold(record, 1200);

        assertTrue(waitUntil(() -> dialog.findViewById(R.id.record_result_ll).getVisibility() == View.VISIBLE, 20000));
        float score = Float.parseFloat(((TextView) dialog.findViewById(R.id.record_score_tv)).getText().toString());
        // Only a range is asserted, so the test does not depend on the exact score returned.
        assertTrue(score >= 40 && score <= 100);
        // The server's request log must tie the recording to this word through object_id word-3.
        assertTrue(server.logged("recording").toString().contains("object_id=word-3"));
    }

    /**
     * A signed-in user likes a pronunciation on the details and a sentence on the more-sentences
     * list, which hands its list back to the details.
     */
    @Test
    public void likesCountOnDetailsAndMoreList() throws Exception {
        final Activity detail = word(1);
        signIn();
        assertTrue(waitUntil(() -> screenText(detail).contains("nǐ hǎo"), 20000));
        final RecyclerView prons = (RecyclerView) detail.findViewById(R.id.pron_rv);
        // The first child is Lin Wei's row, per the order asserted in detailsShowTheWord, so a
        // like raises 4 to 5.
        prons.getChildAt(0).findViewById(R.id.pron_like_ll).performClick();
        assertTrue(waitUntil(() -> screenText(detail).contains("By Lin Wei(male)\n5"), 20000));

        detail.findViewById(R.id.sentence_more_tv).performClick();
        // The more-sentences page is started for a result, and route 304 selects it.
        ShadowActivity.IntentForResult forResult = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(304, forResult.intent.getIntExtra("route_id", -1));
        final Activity more = open(forResult.intent);
        assertTrue(waitUntil(() -> screenText(more).contains("你好吗？"), 20000));
        RecyclerView list = (RecyclerView) more.findViewById(R.id.data_rv);
        list.getChildAt(0).findViewById(R.id.sentence_like_iv).performClick();
        // The first row of the more list is the sentence shown on the details, so its count goes
        // from 3 to 4.
        assertTrue(waitUntil(() -> screenText(more).contains("Hello, teacher!\nBy Lin Wei\n4"), 20000));
        more.onBackPressed();
        // The back press set the result, and receiveResult hands it to the details, which must
        // then show 4 without reopening.
        shadowOf(detail).receiveResult(forResult.intent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        assertTrue(waitUntil(() -> screenText(detail).contains("Hello, teacher!\nBy Lin Wei\n4"), 10000));
    }

    /**
     * A word's photo opens the viewer, which counts each photo shown on the server; swiping
     * shows the next one, a signed-in user likes it; the server keeps the counts.
     */
    @Test
    public void photoViewerCountsViewsAndLikes() throws Exception {
        final Activity detail = word(8);
        signIn();
        assertTrue(waitUntil(() -> screenText(detail).contains("chá"), 20000));
        // Word 8 (chá) has photos, and its first photo row opens the viewer with route 306.
        click(((RecyclerView) detail.findViewById(R.id.photo_rv)).getChildAt(0));
        ShadowActivity.IntentForResult forResult = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(306, forResult.intent.getIntExtra("route_id", -1));
        final Activity viewer = open(forResult.intent);
        assertEquals("10", ((TextView) viewer.findViewById(R.id.visibility_tv)).getText().toString());
        assertEquals("3", ((TextView) viewer.findViewById(R.id.like_tv)).getText().toString());
        assertEquals("Shared By Lin Wei", ((TextView) viewer.findViewById(R.id.share_by_tv)).getText().toString());

        ((ViewPager) viewer.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Swiping to the second photo shows its count of 2 views, and that view is counted on the
        // server.
        assertEquals("2", ((TextView) viewer.findViewById(R.id.visibility_tv)).getText().toString());
        viewer.findViewById(R.id.like_ll).performClick();
        assertTrue(waitUntil(() -> "1".equals(((TextView) viewer.findViewById(R.id.like_tv)).getText().toString()), 20000));

        // Reopening proves the counts were stored: the second photo now shows 3 views (2 plus the
        // swipe's view) and 1 like.
        final Activity again = open(detail.getIntent());
        assertTrue(waitUntil(() -> screenText(again).contains("chá"), 20000));
        click(((RecyclerView) again.findViewById(R.id.photo_rv)).getChildAt(1));
        Activity second = open(shadowOf(again).getNextStartedActivityForResult().intent);
        assertEquals("3", ((TextView) second.findViewById(R.id.visibility_tv)).getText().toString());
        assertEquals("1", ((TextView) second.findViewById(R.id.like_tv)).getText().toString());
    }

    /** The details of a word, opened the way the search and the Tools tab open them, for a user past the first start. */
    private static Activity word(int id) throws Exception {
        firstLaunchDone();
        // Route 301 selects the detail page, and dict_word_id picks the word.
        return open(new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class)
                .putExtra("route_id", 301).putExtra("need_show_status_bar", true).putExtra("dict_word_id", id));
    }
}
