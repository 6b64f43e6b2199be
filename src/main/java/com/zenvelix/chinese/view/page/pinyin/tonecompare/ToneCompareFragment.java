/*
 * Shows one pinyin section as a titled, described pair of tappable labels that play each item's
 * audio. It uses only the first row of the section's pinyin array. setSection stores the data, and
 * onPrepare binds it once from onViewCreated and again whenever the fragment becomes visible after
 * onAttach has run. Click handlers read the pinyins field when tapped, so a rebind with a new
 * section changes what plays.
 */
package com.zenvelix.chinese.view.page.pinyin.tonecompare;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.pinyin.Pinyin;
import com.zenvelix.chinese.model.bean.pinyin.PinyinSection;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.view.page.BaseFragment;

public class ToneCompareFragment extends BaseFragment {
    private final String TAG = "ToneCompareFragment";

    private PinyinSection section;
    /**
     * Set in onAttach; setUserVisibleHint treats a non-null value as proof of attachment before it
     * rebinds.
     */
    private Context context;

    private TextView leftTextTv;
    private TextView rightTextTv;
    private TextView descriptionTv;
    private TextView pinyinTitleTv;

    /**
     * Row 0 of section.getPinyins(); index 0 feeds the left label and index 1 the right one.
     */
    private Pinyin[] pinyins;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root layout_* attributes are not turned
        // into layout params.
        return inflater.inflate(R.layout.fragment_pinyin_compare, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // First bind, now that the label views have been looked up; later bindings come from
        // setUserVisibleHint.
        onPrepare();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Rebinds only when becoming visible and only after onAttach has stored a context.
        if (isVisibleToUser) {
            if (context != null) {
                onPrepare();
            }
        }
    }

    private void initViews(View view) {
        descriptionTv = (TextView) view.findViewById(R.id.description_tv);
        pinyinTitleTv = (TextView) view.findViewById(R.id.pinyin_title_tv);
        leftTextTv = (TextView) view.findViewById(R.id.left_text_tv);
        rightTextTv = (TextView) view.findViewById(R.id.right_text_tv);
    }

    /**
     * Only stores the section; nothing is shown until the next onPrepare.
     */
    public void setSection(PinyinSection section) {
        this.section = section;
    }

    @Override
    protected void onPrepare() {

        bindTitleAndDescription();

        if (this.section != null && this.section.getPinyins() != null && this.section.getPinyins().length > 0) {

            // Only the first row is shown; if getPinyins() has three rows, rows 1 and 2 are
            // ignored.
            pinyins = section.getPinyins()[0];

            if (leftTextTv != null) {
                // With a one-element row the right label keeps its layout text, and its click
                // listener does nothing.
                if (hasPinyin(0))
                    leftTextTv.setText(pinyins[0].getPinyin());
                leftTextTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (hasPinyin(0)) {
                            // Plays the audio value through playAsset with the application
                            // instance once the application is initialized, and otherwise passes
                            // it straight to AudioUtil.play.
                            if (PandaApplication.initialized) {
                                AudioUtil.getInstance().playAsset(PandaApplication.getInstance(), pinyins[0].getAudio());
                            } else {
                                AudioUtil.getInstance().play(pinyins[0].getAudio());
                            }
                        }

                    }
                });
            }

            if (rightTextTv != null) {
                if (hasPinyin(1))
                    rightTextTv.setText(pinyins[1].getPinyin());
                rightTextTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (hasPinyin(1)) {
                            if (PandaApplication.initialized) {
                                AudioUtil.getInstance().playAsset(PandaApplication.getInstance(), pinyins[1].getAudio());
                            } else {
                                AudioUtil.getInstance().play(pinyins[1].getAudio());
                            }
                        }
                    }
                });
            }
        }
    }

    private void bindTitleAndDescription()
    {
        // A null title or description leaves that view's current text in place.
        if (section != null) {
            if (section.getTitle() != null)
                pinyinTitleTv.setText(section.getTitle());

            if (section.getDescription() != null)
                descriptionTv.setText(section.getDescription());
        }
    }

    /**
     * True only for a present row long enough to hold the index with a non-null entry; a row of
     * length 1 gives false for index 1.
     */
    private boolean hasPinyin(int index)
    {
        return (pinyins != null) && (pinyins.length > index) && (pinyins[index] != null);
    }
}
