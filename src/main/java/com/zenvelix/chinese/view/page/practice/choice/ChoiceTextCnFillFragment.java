/*
 * Shows a fill-in-the-blank sentence with Chinese options in a vertical list. bindPractice splits
 * the sentence in a FillBlankText extra at "_" into a prefix and a suffix. It then builds the full
 * sentence by inserting the joined answer between them. That full sentence is stored in the audio
 * map, pointing to the audio file of the blanked sentence. bindData shows the prefix and suffix
 * around a gap, fills the compose view and plays the full sentence once.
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
import com.zenvelix.chinese.view.page.practice.CoursePracticePresenter;
import com.zenvelix.chinese.view.widget.CChPyTextView;
import com.zenvelix.chinese.view.widget.SpacesItemDecoration;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomLinearLayoutManager;

public class ChoiceTextCnFillFragment extends BaseChoiceFragment {

    private TextView pinyinText;
    private TextView chineseText;
    private RecyclerView optionList;
    private RecycleRadioAdapter adapter;
    /**
     * Shows the compose texts taken from the FillBlankText extra.
     */
    CChPyTextView chpyText;

    /**
     * These default to empty, so a sentence with nothing before or after the blank still shows and
     * builds its audio key correctly.
     */
    private String pinyinPrefix = "";
    private String chinesePrefix = "";
    private String pinyinSuffix = "";
    private String chineseSuffix = "";

    public static ChoiceTextCnFillFragment newInstance() {
        Bundle args = new Bundle();
        ChoiceTextCnFillFragment fragment = new ChoiceTextCnFillFragment();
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
        return inflater.inflate(R.layout.fragment_choice_fill_cn_text, container, false);
    }

    @Override
    void initViews(View view) {
        TextView tvSelect = rootView.findViewById(R.id.select_tip);
        tvSelect.setText(
                LocaleUtil.getLocalizedString(R.string.Select_tip));
        pinyinText = view.findViewById(R.id.pinyin_tv);
        chineseText = view.findViewById(R.id.chinese_tv);
        optionList = view.findViewById(R.id.select_rv);
        chpyText = view.findViewById(R.id.chpy_tv);
    }

    @Override
    void bindData() {
        // The pinyin line uses spaces as the gap and the Chinese line uses "____".
        pinyinText.setText(pinyinPrefix + "          " + pinyinSuffix);
        chineseText.setText(chinesePrefix + "____" + chineseSuffix);

        CoursePracticePresenter.FillBlankText fillBlankText = (CoursePracticePresenter.FillBlankText) practiceBean.getExtra();
        // A failure inside setTexts is caught and printed, so the option list below is still set
        // up.
        try {
            chpyText.setTexts(
                    fillBlankText.getComposeCn(),
                    fillBlankText.getComposePy());
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter = new RecycleRadioAdapter(getActivity(), options);
        adapter.setOnItemClickListener(this);

        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getActivity());

        optionList.setLayoutManager(layoutManager);
        optionList.setAdapter(adapter);
        optionList.addItemDecoration(new SpacesItemDecoration(getActivity(), 16));
        // Builds the same full-sentence key that bindPractice registered, so the audio lookup
        // finds the path copied there.
        playAudio(chinesePrefix + StringUtils.join(practiceBean.getAnswer()) + chineseSuffix);
    }

    @Override
    public void bindPractice(Practicebean practiceBean) {
        super.bindPractice(practiceBean);
        // Only a FillBlankText extra is split. For any other extra, the prefixes and suffixes stay
        // empty and the audio key keeps the base value "".
        if (practiceBean.getExtra() instanceof CoursePracticePresenter.FillBlankText) {
            CoursePracticePresenter.FillBlankText fillBlankText = (CoursePracticePresenter.FillBlankText) practiceBean.getExtra();
            // "_" marks the blank: text before and after it
            String[] hz = fillBlankText.getChinese2().split("_");
            String[] pinyin = fillBlankText.getPinyin2().split("_");
            // Example: chinese2 "我_中国人" splits into ["我", "中国人"]; with answer ["是"] the audio key
            // becomes "我是中国人".
            if (hz.length > 0)
                chinesePrefix = hz[0];
            if (hz.length > 0)
                pinyinPrefix = pinyin[0];
            if (hz.length > 1)
                chineseSuffix = hz[1];
            if (pinyin.length > 1)
                pinyinSuffix = pinyin[1];
            setAudioKey(chinesePrefix + StringUtils.join(practiceBean.getAnswer()) + chineseSuffix);
            // Reads the audio path stored under the blanked sentence and stores it again under the
            // full sentence. This changes the audio map of the argument bean.
            String path = practiceBean.getAudioPathMap().get(fillBlankText.getChinese2());

            practiceBean.getAudioPathMap().put(chinesePrefix + StringUtils.join(practiceBean.getAnswer()) + chineseSuffix, path);


        }
    }


}
