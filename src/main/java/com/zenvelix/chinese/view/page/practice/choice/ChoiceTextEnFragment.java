/*
 * Shows a Chinese prompt and a vertical list of options. For practice type 13 the prompt is plain
 * text; for other types it is a pinyin-annotated compose view. The audio key is the joined Chinese
 * question, and bindData plays it once after the list is set up. Taps go through the base
 * onItemClick.
 */
package com.zenvelix.chinese.view.page.practice.choice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.Practicebean;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.widget.CChPyTextView;
import com.zenvelix.chinese.view.widget.SpacesItemDecoration;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomLinearLayoutManager;

public class ChoiceTextEnFragment extends BaseChoiceFragment {

    private CChPyTextView chpyText;
    private RecyclerView optionList;
    private RecycleRadioAdapter adapter;
    private TextView contentText;

    public static ChoiceTextEnFragment newInstance() {
        Bundle args = new Bundle();
        ChoiceTextEnFragment fragment = new ChoiceTextEnFragment();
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
        return inflater.inflate(R.layout.fragment_word_opttext, container, false);
    }

    @Override
    void initViews(View view) {
        optionList = view.findViewById(R.id.select_rv);
        chpyText = view.findViewById(R.id.chpy_tv);
        contentText = view.findViewById(R.id.content_text);
    }

    @Override
    void bindData() {

        try {
            // Type 13 hides the compose view and shows the first Chinese question as plain text
            // instead.
            if (practiceBean != null && practiceBean.getPracticeType() == 13) {
                // 直接显示文本
                chpyText.setUseConfig(false);
                contentText.setVisibility(View.VISIBLE);
                chpyText.setVisibility(View.GONE);
                contentText.setText(practiceBean.getQuestionCN()[0]);
            }else {
                // For other types, the first compose entries supply the Chinese and pinyin lists,
                // so both lists must exist and be non-empty.
                chpyText.setTexts(
                        practiceBean.getComposeCNs().get(0).getTexts(),
                        practiceBean.getComposePYs().get(0).getTexts());
            }

        } catch (Exception e) {
            // A prompt that fails to bind is only printed, so the options below are still shown.
            e.printStackTrace();
        }

        adapter = new RecycleRadioAdapter(getActivity(), options);
        adapter.setOnItemClickListener(this);

        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getActivity());

        optionList.setLayoutManager(layoutManager);
        optionList.setAdapter(adapter);
        optionList.addItemDecoration(new SpacesItemDecoration(getActivity(), 16));
        // Plays the question right away, using the key set in bindPractice.
        playAudio(audioKey);
    }

    @Override
    public void bindPractice(Practicebean practiceBean) {
        super.bindPractice(practiceBean);
        // The whole Chinese question is joined into one key.
        setAudioKey(StringUtils.join(practiceBean.getQuestionCN()));
    }


}
