/*
 * Sentence-building exercise. It shows the question's pinyin and Chinese, speaks the Chinese, and
 * lays out two block groups, left and right, in a vertical list. A single ItemDragHelper serves
 * both groups, so a drag can move a block from one group's list to the other. After each drag,
 * both groups are redrawn and the check button is enabled only while the left list holds a block.
 * On check, the answer is the left blocks' text joined in order, and the result goes to the parent
 * fragment when that parent implements PracticeFragmentCallbacks. loadContent dereferences
 * question, so question must be non-null by then.
 */
package com.zenvelix.chinese.view.page.leveltest.compose.test_b;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.freelib.multiitem.adapter.BaseItemAdapter;
import com.freelib.multiitem.item.UniqueItemManager;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.Practicebean;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.practice.PracticeFragmentCallbacks;
import com.zenvelix.chinese.view.widget.SortOrder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SortOrder(priority = R.layout.fragment_sentence_composeenglish_b)
public class ComposeEnglishFragmentB extends BaseSentenceFragmentB {
    private List<SentenceBlock> leftItems = new ArrayList<>();
    private List<SentenceBlock> rightItems = new ArrayList<>();
    private Practicebean question;
    private String answerText;
    private boolean answerSpaced;
    BlockGroupHolder leftBlock, rightBlock;
    private com.freelib.multiitem.helper.ItemDragHelper dragHelper;
    private BaseItemAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void loadContent() {
        pinyinText.setText(StringUtils.join(question.getQuestionPY()));
        chineseText.setText(StringUtils.join(question.getQuestionCN()));

        // The button stays disabled until a finished drag leaves at least one block in the left
        // group.
        checkButton.setEnabled(false);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the parent does not implement PracticeFragmentCallbacks, the click has no
                // effect.
                if (getParentFragment() instanceof PracticeFragmentCallbacks) {
                    // This runs before the answer strings are padded. The first call also caches
                    // answerText, so the padding below never reaches the comparison.
                    boolean isCorrect = isAnswerCorrect();

                    // answerSpaced limits the padding to one pass. Without it, each click would
                    // add one more trailing space to every answer element.
                    if (question.getAnswer() != null && !answerSpaced) {
                        answerSpaced = true;
                        for (int i = 0; i < question.getAnswer().length; i++) {
                            // Each answer element gets a trailing space in place, e.g. "我" becomes
                            // "我 ". This happens only on the first click.
                            question.getAnswer()[i] = question.getAnswer()[i] + " ";
                        }
                    }
                    ((PracticeFragmentCallbacks) getParentFragment()).onAnswerChecked(isCorrect, question, true);
                }
            }
        });

        audioPlayer.speak(StringUtils.join(question.getQuestionCN()));

        sentenceList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        dragHelper = new  com.freelib.multiitem.helper.ItemDragHelper(sentenceList);
        dragHelper.setOnItemDragListener(new ItemDragListener());
        adapter = new BaseItemAdapter();
        // Both groups use mode 0, so both use the item_compose_up layout. They differ only in
        // which list they show and edit.
        leftBlock = new BlockGroupHolder(getContext(), 0, dragHelper, leftItems);
        rightBlock = new BlockGroupHolder(getContext(), 0, dragHelper, rightItems);

        // The left group comes first in this list, so it is drawn above the right group.
        List<UniqueItemManager> holderTypeList = Arrays.asList(
                new UniqueItemManager(leftBlock),
                new UniqueItemManager(rightBlock));
        adapter.setUniqueItems(holderTypeList);
        sentenceList.setAdapter(adapter);
    }



    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The drag helper sees each touch event first. The superclass handles the event only when
        // the helper does not consume it.
        return dragHelper.onTouch(ev) || super.onTouchEvent(ev);
    }


    /**
     * The left blocks' texts are joined with nothing between them, in display order. The result
     * must equal the joined answer exactly, with no trimming, so the same words in a different
     * order count as wrong.
     */
    public boolean isAnswerCorrect() {
        StringBuffer stringBuffer = new StringBuffer();
        for (SentenceBlock block : leftItems) {
            stringBuffer.append(block.getText());
        }

        // The answer is joined once and cached. Later in-place edits to the question's answer
        // array leave it unchanged.
        if (answerText == null) {
            answerText = StringUtils.join(question.getAnswer());
        }
        if (answerText.equals(stringBuffer.toString())) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * A drag can move a block from one list to the other, so both nested adapters are refreshed,
     * not just the one where the drag started.
     */
    class ItemDragListener extends com.freelib.multiitem.listener.OnItemDragListener {
        @Override
        public void onDragFinish(RecyclerView recyclerView, int startListPos, int endListPos) {
            super.onDragFinish(recyclerView, startListPos, endListPos);
            leftBlock.getAdapter().notifyDataSetChanged();
            rightBlock.getAdapter().notifyDataSetChanged();
            checkButton.setEnabled(!leftItems.isEmpty());

        }

        @Override
        public float getScale() {
            return 1;
        }
    }

}
