/*
 * Shows one pinyin section's tone-change lesson: the section's name in the title, then, for each
 * index, a description line followed by a tappable image when a pinyin group exists at that index.
 * Rows are added at runtime to the inflated root, which is kept as toneContainer and cast to
 * LinearLayout, so the layout's root must be one. renderTones runs only through onPrepare, which
 * onViewCreated calls, so setSection has to be called before the view is created for anything to
 * appear. Tapping an image opens a lazily created RecordPopup with the group's three pinyins and
 * audio, and a back press closes it first.
 */
package com.zenvelix.chinese.view.page.pinyin.changetone;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.pinyin.Pinyin;
import com.zenvelix.chinese.model.bean.pinyin.PinyinSection;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.pinyin.picker.RecordPopup;

/**
 * A Fragment that displays & describes tone changes
 */
public class ChangeToneFragment extends BaseFragment {

    private final String tag = "NeutralToneFragment";
    private TextView titleView;
    private TextView toneView;
    /**
     * Supplied through setSection; while it is null, onPrepare renders nothing.
     */
    private PinyinSection section;
    /**
     * Root of the inflated layout and also the parent that renderTones appends descriptions and
     * images to.
     */
    private View toneContainer;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's own layout attributes are not resolved against
        // a container.
        toneContainer = inflater.inflate(R.layout.fragment_change_tone, null);
        return toneContainer;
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
        if (isVisibleToUser) {
            getActivity();
        }
    }


    private void initViews(View view) {
        titleView = view.findViewById(R.id.title_tv);
        toneView = view.findViewById(R.id.tone_tv);
    }

    public void setSection(PinyinSection section) {
        this.section = section;
    }

    @Override
    protected void onPrepare() {
        if (section != null)
            renderTones();
    }

    private void renderTones() {
        if (titleView != null)
            titleView.setText(section.getName());

        LayoutInflater inflater = getLayoutInflater();
        Context context = getContext();

        if (section == null || inflater == null || context == null)
            return;

        int padding = DensityUtil.dpToPx(context, 8f);

        // Tones, images and pinyins are all needed to show anything
        if (section.getTonesShow() == null || section.getToneShowImageArr() == null ||
                section.getPinyins() == null) {
            return;
        }

        // Iterates up to the shorter of the description and image arrays, e.g. 4 descriptions and
        // 3 images give 3 rows; each row's description is added even when no image follows it.
        for (int i = 0; i < section.getToneShowDescArr().length && i < section.getToneShowImageArr().length; i++) {
            // Inflate each desc & add to toneContainer
            TextView desc = (TextView) inflater.inflate(R.layout.item_pinyin_change_tome,
                    (LinearLayout) toneContainer, false);
            desc.setText(section.getToneShowDescArr()[i]);
            if (toneContainer != null)
                ((LinearLayout) toneContainer).addView(desc);

            // Indices beyond the pinyin rows get only their description; an index that has a row
            // also gets an image.
            if (i >= section.getPinyins().length || context == null)
                continue;
            // Create & instantiate each image & add to toneContainer
            ImageView toneImage = new ImageView(context);
            // Captured for the click listener, which reads entries 0, 1 and 2, so each row needs
            // at least three pinyins.
            final Pinyin[] pinyins = section.getPinyins()[i];
            // A full-width image 56dp tall, 16dp below the description before it, with the 8dp
            // padding computed above on every side.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            DensityUtil.dpToPx(getContext(), 56f));
            params.setMargins(0, DensityUtil.dpToPx(getContext(), 16f), 0, 0);
            toneImage.setLayoutParams(params);
            toneImage.setPadding(padding, padding, padding, padding);
            toneImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            toneImage.setBackgroundResource(R.drawable.bg_phonetic_item_unselected);
            Glide.with(getContext())
                    .load(section.getToneShowImage(i))
                    .into(toneImage);
            // Add click event
            toneImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playTones(pinyins[0].getPinyin(), pinyins[1].getPinyin(), pinyins[2].getPinyin(),
                            pinyins[0].getAudio(), pinyins[1].getAudio(), pinyins[2].getAudio());
                }
            });
            if (toneContainer != null)
                ((LinearLayout) toneContainer).addView(toneImage);
        }
    }

    /**
     * Created on the first tap and reused for later taps; popupShowing is set when the popup is
     * shown and cleared only when a back press dismisses it here.
     */
    private RecordPopup tonePopup;
    private boolean popupShowing;

    @Override
    public boolean isInterceptingBack() {
        // Consumes the back press to close the popup rather than passing it to the base behaviour.
        if(popupShowing && tonePopup != null){
            tonePopup.dismiss();
            popupShowing = false;
            return true;
        }
        return super.isInterceptingBack();
    }

    private void playTones(String pinyin1, String pinyin2, String pinyin3, String voice1, String voice2, String voice3){
        // The popup needs both the host activity and this fragment's root view; if either is
        // missing, the check below stops the tap from doing anything.
        if(tonePopup == null && getActivity() != null && getView() != null){
            tonePopup = new RecordPopup(getActivity(), getView(), true);
            tonePopup.setCallback(new RecordPopup.Callback() {
            });
        }
        if(tonePopup != null){
            // pinyin1 is paired with voice1, pinyin2 with voice2 and pinyin3 with voice3.
            tonePopup.showWithTexts(pinyin1, pinyin2, pinyin3, voice1, voice2, voice3);
            popupShowing = true;
        }
    }
}
