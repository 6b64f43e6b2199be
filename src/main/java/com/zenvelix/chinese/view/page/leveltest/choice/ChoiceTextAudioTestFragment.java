/*
 * Shows a question's title above a vertical list of text options; the options and any play button
 * and auto-play are set up by the base class.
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
import com.zenvelix.chinese.view.widget.SpacesItemDecoration;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomLinearLayoutManager;

public class ChoiceTextAudioTestFragment extends BaseChoiceTestFragment {

    private RecyclerView recyclerView;
    private RecycleRadioTestAdapter adapter;
    private TextView titleView;

    /**
     * Builds the fragment with an empty bundle; setQuestion must run before the view is created.
     */
    public static ChoiceTextAudioTestFragment newInstance() {

        Bundle args = new Bundle();
        ChoiceTextAudioTestFragment fragment = new ChoiceTextAudioTestFragment();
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

        // Inflated against the container without attaching, so the fragment manager adds the view
        // itself.
        return inflater.inflate(R.layout.fragment_test_choice_audio, container, false);
    }

    /**
     * Only binds the views; the title is set in setupList, which the base class calls after this.
     */
    @Override
    public void initViews(View view) {
        titleView = view.findViewById(R.id.title_tv);
        recyclerView = view.findViewById(R.id.select_rv);
    }

    @Override
    void setupList() {
        // Title text comes from the question stored by setQuestion.
        titleView.setText(question.getTitle());
        adapter = new RecycleRadioTestAdapter(getActivity(), options);
        // Taps on options go to the base onItemClick, which marks the choice and reports it.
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
