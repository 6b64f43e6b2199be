/*
 * Runs a sentence-ordering question. The Chinese pieces of the answer are shuffled into an option
 * area, and tapping an option copies it to an answer area and blanks its slot. Tapping an answer
 * puts it back, and answers can be reordered by long-press drag. setQuestion must run before the
 * view is created, because it fills the options and the base class finishes the activity when no
 * question is set. Once as many pieces are chosen as the question has answers, the joined text is
 * checked against answer_id_list and the result goes to the parent fragment.
 */
package com.zenvelix.chinese.view.page.leveltest.compose;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.leveltest.AnswerBean;
import com.zenvelix.chinese.model.bean.leveltest.OneStringTypedTestBean;
import com.zenvelix.chinese.model.bean.leveltest.TestQuestionBean;
import com.zenvelix.chinese.view.page.leveltest.test.LevelTestCallback;
import com.zenvelix.chinese.view.widget.SortOrder;
import com.zenvelix.chinese.view.widget.SpacesItemDecoration;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomFlexBoxLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// 汉字组词：给出问题文字，调整问题汉字顺序，组成句子

@SortOrder(priority = R.layout.fragment_test_sentence_composechinese)
public class ComposeChineseTestFragment extends BaseSentenceTestFragment {

    private ItemTouchHelper touchHelper;
    private SentenceRecycleComplexTestAdapter optionAdapter;
    private SentenceRecycleComplexTestAdapter answerAdapter;
    private FlexboxLayoutManager flexLayoutManager;
    /**
     * Holds clones of the chosen options in answer order. The answer adapter keeps this same list,
     * so drag moves reorder it directly.
     */
    private List<OneStringTypedTestBean> selectedAnswers = new ArrayList<>();
    /**
     * Options in shuffled order. Entries are never removed, only flagged hidden, so option indices
     * stay valid for positionMap.
     */
    private List<OneStringTypedTestBean> optionBeans = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The argument bundle is empty; the question is supplied through setQuestion instead.
     */
    public static ComposeChineseTestFragment newInstance() {
        Bundle args = new Bundle();
        ComposeChineseTestFragment fragment = new ComposeChineseTestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupContent() {
        // 选项项目
        englishText.setText(question.getTitle());

        // Both adapters use display mode 1, so each piece shows only its Chinese text.
        optionAdapter = new SentenceRecycleComplexTestAdapter(getActivity(), R.layout.item_test_sentence_blockchinese, optionBeans, 1);
        answerAdapter = new SentenceRecycleComplexTestAdapter(getActivity(), R.layout.item_test_sentence_blockchinese, selectedAnswers, 1);

        // selectRecycler is the answer area and selectRecycler2 is the option area.
        selectRecycler.setAdapter(answerAdapter);
        selectRecycler.addItemDecoration(new SpacesItemDecoration(getActivity(), 5));

        flexLayoutManager = new CustomFlexBoxLayoutManager();
        flexLayoutManager.setFlexDirection(0);
        flexLayoutManager.setFlexWrap(1);
        flexLayoutManager.setJustifyContent(4);
        selectRecycler.setLayoutManager(flexLayoutManager);

        // ############ 为答案区添加事件 ########################
        touchHelper = new ItemTouchHelper(new ItemTouchHelperTestCallback());
        // Only the answer area can be dragged, and each move swaps entries within selectedAnswers.
        touchHelper.attachToRecyclerView(selectRecycler);
        answerAdapter.setOnItemClickListener(new SentenceRecycleComplexTestAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final SentenceRecycleComplexTestViewHolder holder, final int position) {
                // getFuckPosition holds the option index saved when the piece was chosen, and
                // positionMap maps it back to that same index. For example, tapping option 2
                // stores 2 and maps 2 to 2, so tapping its copy makes optionBeans[2] visible again
                // and removes the copy.
                if (position < selectedAnswers.size()) {
                    int optionIndex = selectedAnswers.get(position).getFuckPosition();
                    OneStringTypedTestBean option = optionBeans.get(positionMap.get(optionIndex));
                    option.setShow(true);
                    answerAdapter.notifyDataSetChanged();
                    optionAdapter.notifyDataSetChanged();
                    selectedAnswers.remove(position);
                }
            }
        });

        // ########### 为选项区添加事件 #######################
        optionAdapter.setOnItemClickListener(new SentenceRecycleComplexTestAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final SentenceRecycleComplexTestViewHolder holder, final int position) {

                // The option is cloned so the copy in the answer area can carry its origin index
                // while the original stays in place, hidden.
                OneStringTypedTestBean stringTypedTestBean = ((OneStringTypedTestBean) optionBeans.get(position).clone());
                stringTypedTestBean.setFuckPosition(position);
                selectedAnswers.add(stringTypedTestBean);

                optionBeans.get(position).setShow(false);

                positionMap.put(stringTypedTestBean.getFuckPosition(), position);

                optionAdapter.notifyDataSetChanged();
                answerAdapter.notifyDataSetChanged();

                // 答案选择完毕
                if (selectedAnswers.size() == question.getAnswers().size()) {
                    // The question ends once the count of chosen pieces equals the count of
                    // answers. The parent fragment must implement LevelTestCallback, or the cast
                    // throws.
                    soundPlayer.stopPlayback();
                    // 是否下一题
                    ((LevelTestCallback) getParentFragment()).onNextQuestion(isAnswerCorrect(), question, true);
                }
            }
        });

        selectRecycler2.setAdapter(optionAdapter);
        CustomFlexBoxLayoutManager flexLayoutManager2 = new CustomFlexBoxLayoutManager();
        flexLayoutManager2.setFlexDirection(0);
        flexLayoutManager2.setFlexWrap(1);
        flexLayoutManager2.setJustifyContent(4);
        selectRecycler2.setLayoutManager(flexLayoutManager2);

        // 此类题型不显示播放按钮
        playVoiceButton.setVisibility(View.GONE);
    }

    public void setQuestion(TestQuestionBean question) {
        try {
            // If cloning fails the field stays null, and onViewCreated then finishes the activity.
            this.question = (TestQuestionBean) question.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // Options are built from the argument rather than the clone. Each becomes a visible type-0
        // piece that has only its Chinese text and no pinyin or segments. Repeated calls append to
        // the existing options.
        for (int i = 0; i < question.getAnswers().size(); ++i) {
            AnswerBean answerBean = question.getAnswers().get(i);

            OneStringTypedTestBean stringTypedTestBean = new OneStringTypedTestBean(0, answerBean.getAnswer_cn(), true);
            stringTypedTestBean.setPy(null);
            stringTypedTestBean.setCns(null);
            stringTypedTestBean.setPys(null);

            optionBeans.add(stringTypedTestBean);
        }

        // Shuffling breaks the link between option order and answer order, which is the puzzle.
        Collections.shuffle(optionBeans);
    }

    public boolean isAnswerCorrect() {
        String answerList = question.getAnswer_id_list();

        // 处理索引字符串
        answerList = answerList.substring(1, answerList.length() - 1);
        String[] answers = answerList.split(",");

        String correctAnswer = "";
        for (int i = 0; i < answers.length; ++i) {
            int number = Integer.parseInt(answers[i]);
            correctAnswer += question.getAnswers().get(number - 1).getAnswer_cn();
        }

        String userAnswer = "";
        for (int i = 0; i < selectedAnswers.size(); ++i) {
            // Each chosen piece is appended through its string form, not getStr1(), in its current
            // order including any drag moves.
            userAnswer += selectedAnswers.get(i);
        }

        // DEBUG log
        Log.d("ComposeChineseFragment", "correctAnswer:" + correctAnswer + " | userAnswer:" + userAnswer);

        if (correctAnswer.equals(userAnswer)) {
            return true;
        }

        return false;
    }
}
