/*
 * Shows a picture-choice question as a two-column grid. For practice type 11 it uses the older
 * photo layout and RecycleGridRadioAdapter; for every other type it uses the v2 layout and
 * RecycleGridRadioAdapterV2. bindPractice sets the audio key to the joined answer, so the base
 * play button speaks the correct answer. Taps on grid cells come back through the base
 * onItemClick, because this fragment is registered as the adapter's listener.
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
import com.zenvelix.chinese.util.LocaleUtil;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.widget.GridSpacesItemDecoration;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomGridLayoutManager;

public class ChoicePhotoFragment extends BaseChoiceFragment {

    private TextView englishText;
    private RecyclerView optionList;
    private RecyclerView.Adapter adapter;

    public static ChoicePhotoFragment newInstance() {
        Bundle args = new Bundle();
        ChoicePhotoFragment fragment = new ChoicePhotoFragment();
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
        // The practice must already be bound for type 11 to get its own layout. With no bean the
        // v2 layout is inflated, and the base onViewCreated then finishes the activity.
        if (practiceBean != null) {
            if (practiceBean.getPracticeType() == 11) {
                return inflater.inflate(R.layout.fragment_word_optphoto, null, false);
            }
            return inflater.inflate(R.layout.fragment_word_optphoto_v2, null, false);
        }
        return inflater.inflate(R.layout.fragment_word_optphoto_v2, null, false);

    }

    @Override
    void initViews(View view) {
        // The tip view is optional, so its text is set only when the inflated layout contains it.
        TextView tvSelect = view.findViewById(R.id.select_tip);
        if (tvSelect != null) {
            tvSelect.setText(LocaleUtil.getLocalizedString(R.string.Select_tip));
        }
        optionList = view.findViewById(R.id.select_rv);
        englishText = view.findViewById(R.id.english_tv);
    }

    @Override
    void bindData() {
        String title = "";
        // Only the first English question fills the format string. With no English question the
        // title stays empty.
        if (practiceBean.getQuestionEN() != null && practiceBean.getQuestionEN().length > 0) {
            title = String.format(getActivity().getResources().getString(R.string.choice_photo_title_prefix), practiceBean.getQuestionEN()[0]);
        }
        englishText.setText(title);
        CustomGridLayoutManager manager = new CustomGridLayoutManager(getActivity(), 2);
        optionList.setLayoutManager(manager);
        // The adapter, layout and item spacing (18 for type 11, 16 otherwise) follow the same type
        // test as onCreateView, so each adapter is paired with the layout inflated for it.
        if (practiceBean != null && practiceBean.getPracticeType() == 11) {
            adapter = new RecycleGridRadioAdapter(getContext(), options);
            ((RecycleGridRadioAdapter) adapter).setOnItemClickListener(this);
            optionList.addItemDecoration(new GridSpacesItemDecoration(getActivity(), 18));
        } else {
            adapter = new RecycleGridRadioAdapterV2(getContext(), options);
            ((RecycleGridRadioAdapterV2) adapter).setOnItemClickListener(this);
            optionList.addItemDecoration(new GridSpacesItemDecoration(getActivity(), 16));
        }

        optionList.setAdapter(adapter);

    }

    @Override
    public void bindPractice(Practicebean practiceBean) {
        super.bindPractice(practiceBean);
        // The joined answer becomes the key the play button looks up in the audio map.
        setAudioKey(StringUtils.join(practiceBean.getAnswer()));
    }


}
