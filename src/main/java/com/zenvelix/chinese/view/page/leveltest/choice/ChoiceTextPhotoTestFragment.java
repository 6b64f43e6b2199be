/*
 * Shows one single-choice test question as a title, a photo and a vertical list of text options.
 * initViews binds the views and fills the title from the inherited question, then setupList loads
 * the photo and attaches a RecycleRadioTestAdapter over the inherited options, so both need the
 * question set first. The fragment registers itself as the adapter's listener, so an option click
 * comes back to it.
 */
package com.zenvelix.chinese.view.page.leveltest.choice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.leveltest.TestQuestionBean;
import com.zenvelix.chinese.view.page.leveltest.audio.LevelTestConfig;
import com.zenvelix.chinese.view.widget.SpacesItemDecoration;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomLinearLayoutManager;

public class ChoiceTextPhotoTestFragment extends BaseChoiceTestFragment {

    private ImageView photoView;

    private RecycleRadioTestAdapter adapter;
    private RecyclerView selectRecyclerView;
    private TextView titleView;

    public ChoiceTextPhotoTestFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle stays empty; the question is supplied afterwards through setQuestion.
     */
    public static ChoiceTextPhotoTestFragment newInstance() {
        Bundle args = new Bundle();
        ChoiceTextPhotoTestFragment fragment = new ChoiceTextPhotoTestFragment();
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
        return inflater.inflate(R.layout.fragment_test_choice_text_photo, container, false);
    }

    @Override
    public void initViews(View parentView) {
        photoView = (ImageView) parentView.findViewById(R.id.photo_iv);
        selectRecyclerView = (RecyclerView) parentView.findViewById(R.id.select_rv);
        titleView = (TextView) parentView.findViewById(R.id.title_tv);
        // question must already be non-null here, or getTitle throws a NullPointerException.
        titleView.setText(question.getTitle());
    }

    @Override
    void setupList() {
        // The path joins the material root directory and the question's image name by plain
        // concatenation, with no separator added.
        String photoFileUrl = LevelTestConfig.getMaterialRootDir() + question.getImage();
        Log.d("BaseChoiceTestFragment","avatar img path:" + photoFileUrl);
        // Glide shows the launcher placeholder, then a tenth-size thumbnail, then the full image;
        // asBitmap decodes the file as a still bitmap.
        Glide.with(getActivity()).load(photoFileUrl)
                .asBitmap()
                .thumbnail(0.1f)
                .placeholder(R.drawable.ic_launcher_round)
                .into(photoView);

        adapter = new RecycleRadioTestAdapter(getActivity(), options);
        // Only the first option click reaches the fragment's onItemClick, because the adapter
        // ignores every click after that.
        adapter.setOnItemClickListener(this);

        selectRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity()));
        selectRecyclerView.setAdapter(adapter);
        selectRecyclerView.addItemDecoration(new SpacesItemDecoration(getActivity(), 12));

    }

    @Override
    public void setQuestion(TestQuestionBean question) {
        super.setQuestion(question);
    }
}
