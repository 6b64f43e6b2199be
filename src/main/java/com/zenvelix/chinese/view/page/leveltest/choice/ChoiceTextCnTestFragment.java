/*
 * Shows the question title as an English prompt above a vertical list of Chinese options; it has
 * no factory method, so it is built directly and setQuestion must be called before its view is
 * created.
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

public class ChoiceTextCnTestFragment extends BaseChoiceTestFragment {

    private RecyclerView recyclerView;
    private RecycleRadioTestAdapter adapter;
    private TextView englishView;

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

        return inflater.inflate(R.layout.fragment_test_choice_text_cn, container, false);
    }

    @Override
    public void initViews(View view) {
        englishView = view.findViewById(R.id.english_tv);
        recyclerView = view.findViewById(R.id.select_rv);
    }

    @Override
    void setupList() {
        // The title goes into the view named for English text.
        englishView.setText(question.getTitle());
        // RecyclerView
        adapter = new RecycleRadioTestAdapter(getActivity(), options);
        // Option taps go to the base onItemClick.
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
