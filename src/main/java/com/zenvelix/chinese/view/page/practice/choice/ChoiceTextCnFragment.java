/*
 * Shows an English prompt with Chinese text options in a vertical list, and disables the play
 * button from the start. The audio key is the joined answer. Option audio still plays through the
 * base onItemClick when an option is tapped.
 */
package com.zenvelix.chinese.view.page.practice.choice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.Practicebean;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.widget.SpacesItemDecoration;

public class ChoiceTextCnFragment extends BaseChoiceFragment {

    private TextView englishText;
    private RecyclerView optionList;
    private RecycleRadioAdapter adapter;

    public static ChoiceTextCnFragment newInstance() {
        Bundle args = new Bundle();
        ChoiceTextCnFragment fragment = new ChoiceTextCnFragment();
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
        return inflater.inflate(R.layout.fragment_choice_text_cn, container, false);
    }


    @Override
    void initViews(View view) {
        englishText = view.findViewById(R.id.english_tv);
        optionList = view.findViewById(R.id.select_rv);
        // The base onViewCreated assigns playVoiceButton before calling initViews, so it can be
        // used here. This layout must contain the button, or these calls throw a
        // NullPointerException.
        playVoiceButton.setEnabled(false);
        playVoiceButton.setImageResource(R.drawable.practice_sound_disable);
    }

    @Override
    void bindData() {
        // All English questions are joined into a single prompt.
        englishText.setText(StringUtils.join(practiceBean.getQuestionEN()));

        adapter = new RecycleRadioAdapter(getActivity(), options);
        adapter.setOnItemClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        optionList.setLayoutManager(layoutManager);
        optionList.setAdapter(adapter);
        // Adds a 16-unit gap between rows, the same value the other list pages use.
        optionList.addItemDecoration(new SpacesItemDecoration(getActivity(), 16));
    }

    @Override
    public void bindPractice(Practicebean practiceBean) {
        super.bindPractice(practiceBean);
        // Uses the same key rule as the photo page: the joined answer.
        setAudioKey(StringUtils.join(practiceBean.getAnswer()));
    }


}
