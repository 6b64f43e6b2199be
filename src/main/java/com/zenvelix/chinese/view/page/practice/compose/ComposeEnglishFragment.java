/*
 * Sentence-composing practice in the other direction: the Chinese sentence is shown, and the
 * learner taps shuffled English words to rebuild its translation. setPractice clones the practice
 * and turns each questionEN word into an option. setupContent shows the prompt, wires the option
 * and answer rows as in the Chinese variant, and plays the sentence audio. The check button grades
 * the answer and reports it to the parent fragment. The option adapter also gets this fragment as
 * its drag listener.
 */
package com.zenvelix.chinese.view.page.practice.compose;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.Practicebean;
import com.zenvelix.chinese.model.bean.practice.OneStringTypedBean;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.practice.PracticeFragmentCallbacks;
import com.zenvelix.chinese.view.widget.CChPyTextView;
import com.zenvelix.chinese.view.widget.SortOrder;
import com.zenvelix.chinese.view.widget.SpacesItemDecoration;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomFlexBoxLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SortOrder(priority = R.layout.fragment_sentence_composeenglish)
public class ComposeEnglishFragment extends BaseSentenceFragment implements ItemTouchHelperCallback.ChannelDragListener {

    public static ComposeEnglishFragment newInstance() {
        Bundle args = new Bundle();
        
        ComposeEnglishFragment fragment = new ComposeEnglishFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private TextView contentText,tipView;
    CChPyTextView pyTextView;

    // RecyclerView layoutmanager
    private FlexboxLayoutManager manager;

    //ItemTouchHelper
    private ItemTouchHelper channelTouchHelper;
    //答案
    private List<OneStringTypedBean> answerItems = new ArrayList<>();
    //选项
    private List<OneStringTypedBean> optionItems = new ArrayList<>();
    private SentenceRecycleComplexAdapter leftAdapter, rightAdapter;


    public ComposeEnglishFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // These views are looked up before super.onViewCreated, because that call runs
        // setupContent, which uses them at once.
        pyTextView = view.findViewById(R.id.chpy_tv);
        contentText = view.findViewById(R.id.content_text);
        tipView = view.findViewById(R.id.select_tip);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setupContent() {
        try {
            // Practice type 15 hides the tip and shows questionCN[0] as plain text; other types
            // show the first compose entry as characters with pinyin.
            if (practice.getPracticeType() == 15) {
                tipView.setVisibility(View.GONE);
                contentText.setVisibility(View.VISIBLE);
                pyTextView.setVisibility(View.GONE);

                contentText.setText(practice.getQuestionCN()[0]);
            } else {
                pyTextView.setTexts(
                        practice.getComposeCNs().get(0).getTexts(),
                        practice.getComposePYs().get(0).getTexts());
            }

        } catch (Exception e) {
            // If the compose data is missing or setTexts throws, the prompt falls back to the
            // joined pinyin and Chinese arrays in the base views, with null arrays treated as
            // empty.
            e.printStackTrace();
            String[] py;
            String[] cn;
            if (practice.getQuestionPY() != null) {
                py = practice.getQuestionPY();
            } else {
                py = new String[]{};
            }

            if (practice.getQuestionCN() != null) cn = practice.getQuestionCN();
            else cn = new String[]{};

            pinyinView.setText(StringUtils.join(py));
            chineseView.setText(StringUtils.join(cn));
        }
        //选项适配器
        leftAdapter = new SentenceRecycleComplexAdapter(getActivity(), R.layout.item_sentence_blockenglish, optionItems, false);
        //答案适配器
        rightAdapter = new SentenceRecycleComplexAdapter(getActivity(), R.layout.item_sentence_blockenglish, answerItems, false);


        // 给leftAdapter设置Touch Listener
        leftAdapter.setOnChannelDragListener(this);
        // The answer row gets the spacing decoration and the drag helper; the options adapter,
        // which has this fragment as its drag listener, is attached to selectRecycler2 further
        // down.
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
                // Same removal path as the Chinese screen. The option index stored on the answer
                // entry is mapped through positionMap to re-show that option, and the answer is
                // removed. The whole answer row is refreshed because later entries shift left. The
                // check button turns off when the answer is empty.
                synchronized (ComposeEnglishFragment.class) {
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
                // Appends a clone of a still-visible option and hides the original. Unlike the
                // Chinese screen, no word audio plays. Any exception, such as an out-of-range
                // position, is swallowed, so the tap is ignored.
                synchronized (ComposeEnglishFragment.class) {
                    try {
                        if (optionItems.get(position).isShow()) {
                            OneStringTypedBean bean = (OneStringTypedBean) optionItems.get(position).clone();
                            bean.setFuckPosition(position);
                            answerItems.add(bean);
                            optionItems.get(position).setShow(false);
                            positionMap.put(bean.getFuckPosition(), position);
                            leftAdapter.notifyItemChanged(position);
                            rightAdapter.notifyItemInserted(answerItems.size() - 1);
                            checkButton.setEnabled(true);
                        }
                    } catch (Exception e) {
                    }
                }

            }
        });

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
                v.setEnabled(false);
                if (getParentFragment() instanceof PracticeFragmentCallbacks) {
                    boolean isCorrect = isAnswerCorrect();
                    if (practice.getAnswer() != null) {
                        for (int ii = 0; ii < practice.getAnswer().length; ii++) {
                            practice.getAnswer()[ii] = practice.getAnswer()[ii] + " ";
                        }
                    }
                    StringBuffer sb = new StringBuffer();
                    for (OneStringTypedBean bean : answerItems) {
                        sb.append(" " + bean.getStr1());
                    }
                    practice.setUserInput(sb.toString());
                    PracticeFragmentCallbacks callback = (PracticeFragmentCallbacks) getParentFragment();
                    callback.onAnswerChecked(isCorrect, practice, true);
                }
            }
        });

        // Plays the sentence audio once the screen is built, using the joined questionCN, the same
        // key setPractice gives the play button.
        playAudio(StringUtils.join(practice.getQuestionCN()));
    }

    // 注入PV
    public void setPractice(Practicebean practice) {
        // Each questionEN word becomes one visible option. The options are then shuffled, so
        // option indices no longer follow questionEN order.
        this.practice = (Practicebean) practice.clone();
        setAudioKey(StringUtils.join(this.practice.getQuestionCN()));

        for (String str : this.practice.getQuestionEN())
            optionItems.add(new OneStringTypedBean(0, str, true));
        Collections.shuffle(optionItems);
    }

    // 判题
    public boolean isAnswerCorrect() {
        // Concatenates the chosen words with no separator and compares the result with
        // StringUtils.join of the expected answer. On a mismatch, that concatenation is recorded
        // as the error string.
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
