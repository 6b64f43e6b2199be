/*
 * Shows an English sentence under the question title, with a vertical list of Chinese options to
 * choose from; the options and answer checking come from the base class.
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

public class ChoiceTextEnToCnTestFragment extends BaseChoiceTestFragment{

    private RecyclerView recyclerView;
    private RecycleRadioTestAdapter adapter;
    private TextView titleView;
    private TextView englishView;

    /**
     * Builds the fragment with an empty bundle; setQuestion must run before the view is created.
     */
    public static ChoiceTextEnToCnTestFragment newInstance() {

        Bundle args = new Bundle();
        ChoiceTextEnToCnTestFragment fragment = new ChoiceTextEnToCnTestFragment();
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

        return inflater.inflate(R.layout.fragment_test_choice_text_en_to_cn, container, false);
    }

    /**
     * Only binds the views; setupList, called next by the base class, sets their text.
     */
    @Override
    public void initViews(View view) {
        englishView = view.findViewById(R.id.english_tv);
        titleView = view.findViewById(R.id.title_tv);
        recyclerView = view.findViewById(R.id.select_rv);
    }

    @Override
    void setupList() {

        // The title and the question's English text go into separate views, both from the question
        // stored by setQuestion.
        titleView.setText(question.getTitle());
        englishView.setText(question.getEn());

        // RecyclerView
        adapter = new RecycleRadioTestAdapter(getActivity(), options);
        // Option taps go to the base onItemClick, which records the choice and reports it to the
        // parent.
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // 12 is the spacing passed to the decoration between option rows.
        recyclerView.addItemDecoration(new SpacesItemDecoration(getActivity(), 12));
    }

    @Override
    public void setQuestion(TestQuestionBean question) {
        super.setQuestion(question);
    }
}
