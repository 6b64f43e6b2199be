/*
 * Renders example sentences as stacked rows, each with a speaker button, the Chinese text aligned
 * with its pinyin, and the English translation. Consecutive sentences with the same explain value
 * form a numbered group, and the label appears only on the group's first row. The Chinese text is
 * cut into single-character pieces with trailing punctuation attached, and these are passed with
 * the space-separated pinyin to the text view.
 */
package com.zenvelix.chinese.view.page.worddetail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.dictionary.Example;
import com.zenvelix.chinese.util.LessonUtils;
import com.zenvelix.chinese.view.widget.CChPyTextView;

import java.util.ArrayList;
import java.util.List;

public class SentenceList extends LinearLayout {
    private Context context;
    protected SentenceItemClickListener itemClickListener;

    public SentenceList(Context context) {
        this(context, null, 0);
    }

    public SentenceList(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SentenceList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    public void setData(List<Example> sentences) {
        // Each call rebuilds all rows from scratch, so a null list leaves the view empty.
        removeAllViews();
        String about = "";
        int n = 1;
        for (int i = 0; sentences != null && i < sentences.size(); i++) {
            View dictionaryContainView = LayoutInflater.from(context).inflate(R.layout.dictionary_contain_item, null);
            TextView aboutWhatTV = (TextView) dictionaryContainView.findViewById(R.id.about_what_tv);
            ImageView speakerIcon = (ImageView) dictionaryContainView.findViewById(R.id.speaker_iv);
            CChPyTextView cchpyTV = (CChPyTextView) dictionaryContainView.findViewById(R.id.chinese_width_pinyin_ctv);
            TextView explanationView = (TextView) dictionaryContainView.findViewById(R.id.explanation_tv);
            speakerIcon.setTag(i);
            speakerIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, (Integer) view.getTag());
                    }
                }
            });
            addView(dictionaryContainView);
            Example data = sentences.get(i);
//            标识句型
            if (!about.equals(data.getExplain())) {
                aboutWhatTV.setVisibility(View.VISIBLE);
                about = data.getExplain();
                aboutWhatTV.setText(n + "." + about);
                n++;

            }
//            显示句子
            try {
                ArrayList<String> spells = new ArrayList<>();
                char[] cs = (data.getCnSentence() + "").toCharArray();
                // Each non-punctuation character starts a new piece, and punctuation joins the
                // piece before it: 你好，世界。 becomes [你, 好，, 世, 界。]. The first character always
                // starts a piece, even if it is punctuation.
                if (cs != null && cs.length > 0) {
                    String h = cs[0] + "";
                    for (int j = 1; j < cs.length; j++) {
                        if (isPunctuation(cs[j])) {
                            h = h + cs[j];
                        } else {
                            spells.add(h);
                            h = cs[j] + "";
                        }
                    }
                    spells.add(h);
                }
                cchpyTV.setTexts(spells, LessonUtils.splitToList(data.getPySentence(), " "));
            } catch (Exception e) {
                e.printStackTrace();
            }

            explanationView.setText(data.getEnSentence());
        }
    }

    /**
     * Covers a fixed set of ASCII and full-width marks plus the ASCII space. Anything else,
     * including other brackets, counts as a character of its own.
     */
    protected boolean isPunctuation(char c) {
        return c == ',' || c == '，'
                || c == '.' || c == '。'
                || c == '"' || c == '”'
                || c == ' '
                || c == '!' || c == '！'
                || c == '?' || c == '？'
                || c == '》' || c == '>'
                || c == '、'
                || c == '；' || c == '：';
    }

    public void setOnItemClickListener(SentenceItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface SentenceItemClickListener {
        void onItemClick(View view, int position);
    }
}
