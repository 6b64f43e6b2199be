/*
 * Shows one pinyin section: its title rendered as HTML, its plain description, and the first
 * pinyin of the section's grid in a tappable view that plays that pinyin's audio. The section is
 * handed in through setSection, and onPrepare runs both after the view is created and each time
 * the fragment becomes visible, so a section set after creation is still drawn. Audio is played
 * from app assets when the application is initialized, otherwise through the plain play path.
 */
package com.zenvelix.chinese.view.page.pinyin.neutraltone;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.pinyin.PinyinSection;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.view.page.BaseFragment;

/**
 * 拼音页面
 */

public class NeutralToneFragment extends BaseFragment {

    private final String tag = "NeutralToneFragment";

    private TextView titleTv;
    private TextView descriptionTv;
    private TextView toneTv;

    private PinyinSection section;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_neutral_tones, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        onPrepare();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the fragment is attached, so the activity check skips that
        // call and leaves drawing to onViewCreated.
        if (isVisibleToUser && getActivity() != null) {
            onPrepare();
        }
    }

    private void initViews(View view) {
        titleTv = view.findViewById(R.id.title_tv);
        descriptionTv = view.findViewById(R.id.description_tv);
        toneTv = view.findViewById(R.id.tone_tv);
    }

    /**
     * Only stores the section; nothing is drawn until onPrepare next runs.
     */
    public void setSection(PinyinSection section) {
        this.section = section;
    }

    @Override
    protected void onPrepare() {

        if (section != null && getActivity() != null) {
            setTitleAndDescription(section.getTitle(), section.getDescription());

            // Each level of the two-dimensional array is checked before use because only element
            // [0][0] is shown; with an empty or null grid the title and description are still set
            // and the tone view is left as it was.
            if (section.getPinyins() != null && section.getPinyins().length > 0 &&
                    section.getPinyins()[0] != null && section.getPinyins()[0].length > 0
                    && section.getPinyins()[0][0] != null) {

                toneTv.setText(section.getPinyins()[0][0].getPinyin());

                // Each call replaces the previous listener, and the listener reads the section
                // field at tap time rather than at setup.
                toneTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String audio = section.getPinyins()[0][0].getAudio();
                        if (PandaApplication.initialized) {
                            AudioUtil.getInstance().playAsset(PandaApplication.getInstance(), audio);
                        } else {
                            AudioUtil.getInstance().play(audio);
                        }
                    }
                });
            }
        }
    }

    private void setTitleAndDescription(String title, String description) {
        // Null checks cover onPrepare running from setUserVisibleHint before onViewCreated has
        // looked up the views.
        if (titleTv != null) {
            // Appending an empty string turns a null title into the text "null" instead of passing
            // null on.
            titleTv.setText(Html.fromHtml(title + ""));
        }

        if (descriptionTv != null) {
            descriptionTv.setText(description + "");
        }
    }
}
