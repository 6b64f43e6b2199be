/*
 * Sentence-composing practice where the learner taps shuffled Chinese word blocks in order to
 * rebuild the sentence shown in English. setPractice must run first: it clones the practice, turns
 * each question word into an option bean with its pinyin and compose texts, and shuffles them. In
 * setupContent, tapping a visible option hides it and appends a clone to the answer row. Tapping
 * an answer removes it and re-shows its option through positionMap. The check button sends the
 * answer and its grade to the parent fragment.
 */
package com.zenvelix.chinese.view.page.practice.compose;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.Practicebean;
import com.zenvelix.chinese.model.bean.practice.OneStringTypedBean;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.practice.PracticeFragmentCallbacks;
import com.zenvelix.chinese.view.widget.SortOrder;
import com.zenvelix.chinese.view.widget.SpacesItemDecoration;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomFlexBoxLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SortOrder(priority = R.layout.fragment_sentence_composechinese)
public class ComposeChineseFragment extends BaseSentenceFragment {

    public static ComposeChineseFragment newInstance() {
        Bundle args = new Bundle();
        ComposeChineseFragment fragment = new ComposeChineseFragment();
        fragment.setArguments(args);
        return fragment;
    }


    // RecyclerView layoutmanager
    private FlexboxLayoutManager manager;
    //ItemTouchHelper
    private ItemTouchHelper channelTouchHelper;
    //答案
    private List<OneStringTypedBean> answerItems = new ArrayList<>();
    //选项
    private List<OneStringTypedBean> optionItems = new ArrayList<>();

    private SentenceRecycleComplexAdapter leftAdapter, rightAdapter;


    public ComposeChineseFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * rightAdapter, on selectRecycler, holds the answer, and leftAdapter, on selectRecycler2,
     * holds the options. Both rows use the same wrapping flex settings, but only the answer row
     * gets item spacing and the drag helper.
     */
    @Override
    public void setupContent() {
        englishView.setText(StringUtils.join(practice.getQuestionEN()));

        //选项适配器
        leftAdapter = new SentenceRecycleComplexAdapter(
                getActivity(), R.layout.item_sentence_blockchinese, optionItems, true);

        //答案适配器
        rightAdapter = new SentenceRecycleComplexAdapter(
                getActivity(), R.layout.item_sentence_blockchinese, answerItems, true);


        selectRecycler.setAdapter(rightAdapter);
        selectRecycler.addItemDecoration(new SpacesItemDecoration(getActivity(), 5));

        //RecyclerView 布局管理器
        manager = new CustomFlexBoxLayoutManager();
        manager.setFlexDirection(0);
        manager.setFlexWrap(1);
        manager.setJustifyContent(4);

        selectRecycler.setLayoutManager(manager);

        /// 1 构造ItemTouchHelper
        channelTouchHelper = new ItemTouchHelper(new ItemTouchHelperCallback());
        // 2 绑定到RecyclerView上
        channelTouchHelper.attachToRecyclerView(selectRecycler);

        // 答案列表
        rightAdapter.setOnItemClickListener(new SentenceRecycleComplexAdapter.ItemClickListener() {
            @Override
            public void onItemClick(SentenceRecycleComplexViewHolder holder, int position) {
                // The size guard drops taps on a row index that no longer exists. Example: options
                // [A, B, C]; tapping C at index 2 adds a clone stamped 2 and maps 2 to 2. Tapping
                // that answer looks up 2, re-shows C and removes the answer. The whole answer row
                // is refreshed because later entries shift left.
                synchronized (ComposeChineseFragment.class) {
                    if (position < answerItems.size()) {
                        optionItems
                                .get(positionMap.get(answerItems.get(position).getFuckPosition()))
                                .setShow(true);
                        leftAdapter.notifyItemChanged(
                                positionMap.get(answerItems.get(position).getFuckPosition()));
                        answerItems.remove(position);
                        rightAdapter.notifyDataSetChanged();
                        if (answerItems.size() == 0) {
                            checkButton.setEnabled(false);
                        }
                    }
                }

            }
        });

        // 选项列表
        leftAdapter.setOnItemClickListener(new SentenceRecycleComplexAdapter.ItemClickListener() {
            @Override
            public void onItemClick(SentenceRecycleComplexViewHolder holder, int position) {
                // Hidden options were already used, so this guard keeps an option from entering
                // the answer twice. The clone is appended at the end, which is why only the last
                // index is inserted. The option's str1 then serves as the audio key.
                if (optionItems.get(position).isShow()) {
                    OneStringTypedBean bean = (OneStringTypedBean) optionItems.get(position).clone();
                    bean.setFuckPosition(position);
                    answerItems.add(bean);
                    optionItems.get(position).setShow(false);
                    positionMap.put(bean.getFuckPosition(), position);
                    leftAdapter.notifyItemChanged(position);
                    rightAdapter.notifyItemInserted(answerItems.size() - 1);
                    checkButton.setEnabled(true);
                    playAudio(optionItems.get(position).getStr1());
                }
            }
        });

        // Starts disabled; adding an option enables it.
        checkButton.setEnabled(false);
        selectRecycler2.setAdapter(leftAdapter);

        CustomFlexBoxLayoutManager manager2 = new CustomFlexBoxLayoutManager();
        manager2.setFlexDirection(0);
        manager2.setFlexWrap(1);
        manager2.setJustifyContent(4);
        selectRecycler2.setLayoutManager(manager2);

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot report again. The user input puts a
                // space before each word, e.g. blocks A and B give " A B".
                v.setEnabled(false);
                if (getParentFragment() instanceof PracticeFragmentCallbacks) {
                    StringBuffer sb = new StringBuffer();
                    for (OneStringTypedBean bean : answerItems) {
                        sb.append(" " + bean.getStr1());
                    }
                    practice.setUserInput(sb.toString());
                    PracticeFragmentCallbacks callback = (PracticeFragmentCallbacks) getParentFragment();
                    callback.onAnswerChecked(isAnswerCorrect(), practice, true);
                }
            }
        });

        // This screen offers no replay: the play button is turned off and shown with its disabled
        // image.
        playButton.setEnabled(false);
        playButton.setImageResource(R.drawable.practice_sound_disable);
    }

    // 注入 PV
    public void setPractice(Practicebean practice) {
        // Works on a clone of the given practice. Index i pairs questionCN[i] with questionPY[i]
        // and the i-th compose entries, so those must be at least as long as questionCN.
        this.practice = (Practicebean) practice.clone();
        setAudioKey(StringUtils.join(this.practice.getAnswer()));
        for (int i = 0; i < this.practice.getQuestionCN().length; i++) {
            OneStringTypedBean bean = new OneStringTypedBean(0, this.practice.getQuestionCN()[i], true);
            // PinYin
            bean.setPy(this.practice.getQuestionPY()[i]);
            // Compose
            bean.setCns(this.practice.getComposeCNs().get(i).getTexts());
            bean.setPys(this.practice.getComposePYs().get(i).getTexts());
            optionItems.add(bean);
        }
        Collections.shuffle(optionItems);
    }

    // 判题
    public boolean isAnswerCorrect() {
        // Concatenates the answer words with no separator and compares the result with
        // StringUtils.join of the expected answer. On a mismatch, the concatenation is stored as
        // the error string before returning false.
        StringBuffer sb = new StringBuffer();
        for (OneStringTypedBean bean : answerItems) {
            sb.append(bean.getStr1());
        }
        String userAnswer = sb.toString();
        String r = StringUtils.join(practice.getAnswer());
        if (r.equals(userAnswer)) {
            return true;
        } else {
            practice.setErrorStr(userAnswer);
            return false;
        }
    }
}
