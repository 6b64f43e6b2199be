/*
 * Shows a Chinese sentence with its pinyin, reads it aloud, and lets the learner build the answer
 * by dragging word blocks between an answer row and an option row. setupContent builds a vertical
 * list that holds two ComposeBlockHolder rows sharing one ItemDragHelper. Each finished drag
 * refreshes both rows and enables the check button once the answer row holds a block. Checking
 * joins the answer blocks, compares the result with the practice answer, and reports it to the
 * parent fragment when that fragment implements PracticeFragmentCallbacks.
 */
package com.zenvelix.chinese.view.page.practice.compose.test_b;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.freelib.multiitem.adapter.BaseItemAdapter;
import com.freelib.multiitem.helper.ItemDragHelper;
import com.freelib.multiitem.item.UniqueItemManager;
import com.freelib.multiitem.listener.OnItemDragListener;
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

    private Practicebean practice;
    private ItemDragHelper touchHelper;
    private BaseItemAdapter blockAdapter;
    private List<WordBlock> answerItems = new ArrayList<>();
    private List<WordBlock> optionItems = new ArrayList<>();
    private String[] originalAnswer;
    ComposeBlockHolder answerBlockHolder;
    ComposeBlockHolder optionBlockHolder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setupContent() {
        pinyinTextView.setText(StringUtils.join(practice.getQuestionPY()));
        chineseTextView.setText(StringUtils.join(practice.getQuestionCN()));

        // The button starts disabled because the answer row starts empty, and DragCallback turns
        // it on.
        checkButton.setEnabled(false);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getParentFragment() instanceof PracticeFragmentCallbacks) {
                    boolean isCorrect = isAnswerCorrect();
                    // Runs after isAnswerCorrect, so the comparison uses the strings without
                    // padding. The array is changed in place, but each element is rebuilt from the
                    // saved unpadded copy, so it carries exactly one trailing space.
                    if (practice.getAnswer() != null) {
                        if (originalAnswer == null) {
                            originalAnswer = practice.getAnswer().clone();
                        }
                        for (int i = 0; i < practice.getAnswer().length; i++) {
                            practice.getAnswer()[i] = originalAnswer[i] + " ";
                        }
                    }
                    ((PracticeFragmentCallbacks) getParentFragment()).onAnswerChecked(isCorrect, practice, true);
                }
            }
        });

        speaker.speak(StringUtils.join(practice.getQuestionCN()));

        parentRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager
                .VERTICAL, false));

        touchHelper = new ItemDragHelper(parentRecyclerView);
        touchHelper.setOnItemDragListener(new DragCallback());

        blockAdapter = new BaseItemAdapter();
        answerBlockHolder = new ComposeBlockHolder(getContext(), 0, touchHelper, answerItems);
        optionBlockHolder = new ComposeBlockHolder(getContext(), 0, touchHelper, optionItems);
        // Both rows are given the same touchHelper, so a single drag helper handles blocks in
        // either row.
        blockAdapter.setUniqueItems(Arrays.asList(new UniqueItemManager(answerBlockHolder), new UniqueItemManager(optionBlockHolder)));
        parentRecyclerView.setAdapter(blockAdapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch events go to the drag helper first. The base handling runs only when the helper
        // does not consume the event.
        if (touchHelper.onTouch(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Joins the block texts with no separator and compares the result with the joined answer. Once
     * a check has padded the answer, it uses the unpadded copy instead. For example, blocks "I"
     * and "am" give "Iam", so whether they match depends on how StringUtils.join combines the
     * answer strings.
     */
    public boolean isAnswerCorrect() {
        StringBuffer sb = new StringBuffer();

        for (WordBlock b : answerItems) {
            sb.append(b.getText());
        }

        if (StringUtils.join(originalAnswer != null ? originalAnswer : practice.getAnswer()).equals(sb.toString())) {
            return true;
        }

        return false;
    }

    class DragCallback extends OnItemDragListener {

        @Override
        public void onDragFinish(RecyclerView recyclerview, int start, int end) {
            super.onDragFinish(recyclerview, start, end);
            answerBlockHolder.getAdapter().notifyDataSetChanged();
            optionBlockHolder.getAdapter().notifyDataSetChanged();
            checkButton.setEnabled(!answerItems.isEmpty());
        }

        @Override
        public float getScale() {
            return 1;
        }
    }
}
