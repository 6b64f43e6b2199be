/*
 * Shows a question as aligned Chinese and pinyin, or as plain Chinese or pinyin, above a vertical
 * list of text options. The display is picked in setupList from the base class's compose helpers
 * and the question's cn and py fields; the options, play button and answer handling all come from
 * the base class.
 */
package com.zenvelix.chinese.view.page.leveltest.choice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.leveltest.TestQuestionBean;
import com.zenvelix.chinese.view.widget.CChPyTextView;
import com.zenvelix.chinese.view.widget.SpacesItemDecoration;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomLinearLayoutManager;

import java.util.ArrayList;

/**
 * This fragment is used when the choice is of text.
 * The question in the text is showed in a CChPyTextView, including pinyin and Chinese aligned vertically.
 */
public class ChoiceTextEnTestFragment extends BaseChoiceTestFragment {

    private RecyclerView recyclerView;
    private TextView titleView;

    // CChPyTextView is using only to align vertically Chinese and Pinyin.
    private CChPyTextView chPyTextView;

    private TextView pinyinView;
    private TextView chineseView;


    private RecycleRadioTestAdapter adapter;

    /**
     * Builds the fragment with an empty bundle; setQuestion must run before the view is created.
     */
    public static ChoiceTextEnTestFragment newInstance() {

        Bundle args = new Bundle();
        ChoiceTextEnTestFragment fragment = new ChoiceTextEnTestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_test_word_opttext, container, false);
    }

    @Override
    void initViews(View view) {
        titleView = view.findViewById(R.id.title_tv);
        // The title is set here, as soon as the view is found.
        titleView.setText(question.getTitle());
        recyclerView = view.findViewById(R.id.select_rv);
        chPyTextView = view.findViewById(R.id.chpy_tv);

        pinyinView = view.findViewById(R.id.pinyin_tv);
        chineseView = view.findViewById(R.id.chinese_tv);
    }

    @Override
    void setupList() {
        // RecyclerView
        try {
            // Both lists are null unless the matching compose string is non-empty, and both must
            // be present for the aligned view.
            ArrayList cnParts = getComposeCnParts();
            ArrayList pyParts = getComposePyParts();
            if (cnParts != null && pyParts != null ) {

                chPyTextView.setTexts(cnParts, pyParts);
                pinyinView.setVisibility(View.GONE);
                chineseView.setVisibility(View.GONE);
                chPyTextView.setVisibility(View.VISIBLE);
            } else if (question.getCn() != null && !question.getCn().isEmpty()) {
                chineseView.setText(question.getCn());
                pinyinView.setVisibility(View.GONE);
                chineseView.setVisibility(View.VISIBLE);
                chPyTextView.setVisibility(View.GONE);
            } else if (question.getPy() != null && !question.getPy().isEmpty()) {
                pinyinView.setText(question.getPy());
                pinyinView.setVisibility(View.VISIBLE);
                chineseView.setVisibility(View.GONE);
                chPyTextView.setVisibility(View.GONE);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        adapter = new RecycleRadioTestAdapter(getActivity(), options);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // 12 is the spacing passed to the item decoration between rows.
        recyclerView.addItemDecoration(new SpacesItemDecoration(getActivity(), 12));
    }

    @Override
    public void setQuestion(TestQuestionBean question) {
        super.setQuestion(question);
    }
}
