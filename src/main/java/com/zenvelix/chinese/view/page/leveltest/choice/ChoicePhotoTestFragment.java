/*
 * Shows a question whose options are pictures, in a two-column grid; the option beans come from
 * the base class, where the audio_to_image case fills each bean's image path.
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
import com.zenvelix.chinese.view.widget.GridSpacesItemDecoration;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomGridLayoutManager;

/**
 * This fragment is used when each choice is a photo.
 */

public class ChoicePhotoTestFragment extends BaseChoiceTestFragment {

    private RecyclerView recyclerView;
    private RecycleGridRadioTestAdapter gridAdapter;
    private TextView tipView;

    /**
     * Builds the fragment with an empty argument bundle; setQuestion must still be called before
     * the view is created.
     */
    public static ChoicePhotoTestFragment newInstance() {

        Bundle args = new Bundle();
        ChoicePhotoTestFragment fragment = new ChoicePhotoTestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the root view gets no layout params from a container.
        return inflater.inflate(R.layout.fragment_test_word_optphoto, null, false);
    }

    @Override
    void initViews(View view) {
        // The question title goes into the tip view.
        tipView = view.findViewById(R.id.select_tip);
        tipView.setText(question.getTitle());
        recyclerView = view.findViewById(R.id.select_rv);
        tipView.setText(question.getTitle());
    }

    @Override
    void setupList() {
        // RecyclerView
        gridAdapter = new RecycleGridRadioTestAdapter(getContext(), options);
        // The fragment is the click listener, so a tap on a grid cell goes to the base
        // onItemClick.
        gridAdapter.setOnItemClickListener(this);
        // Two columns, so four options fill two rows.
        recyclerView.setLayoutManager(new CustomGridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(gridAdapter);
        // 12 is the spacing passed to the grid decoration for the gap between cells.
        recyclerView.addItemDecoration(new GridSpacesItemDecoration(getActivity(), 12));
    }
}
