/*
 * Lists related words as rows, replacing SentenceList's rows with a simpler layout. Each row shows
 * the word with its pinyin in brackets and a cleaned English text. There are no numbered group
 * headers and no per-character pinyin alignment.
 */
package com.zenvelix.chinese.view.page.worddetail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.dictionary.Example;

import java.util.List;

public class RelatedWordList extends SentenceList {

    public RelatedWordList(Context context) {
        super(context);
    }

    public RelatedWordList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RelatedWordList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setData(List<Example> sentences) {
        removeAllViews();

        for (int i = 0; sentences != null && i < sentences.size(); i++) {
            View relatedWordItemView = LayoutInflater.from(getContext()).inflate(R.layout.related_word_item, null);
            ImageView speakerIcon = (ImageView) relatedWordItemView.findViewById(R.id.speaker_iv);
            TextView pyTV = (TextView) relatedWordItemView.findViewById(R.id.chinese_width_pinyin_tv);
            TextView explanationView = (TextView) relatedWordItemView.findViewById(R.id.explanation_tv);
            // The row index is stored as the speaker's tag and passed to the inherited listener,
            // which is read at click time so it may be set later.
            speakerIcon.setTag(i);
            speakerIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, (Integer) view.getTag());
                    }
                }
            });
            addView(relatedWordItemView);
            Example data = sentences.get(i);
            // Word and pinyin appear together, for example 你好[nǐ hǎo].
            pyTV.setText(data.getCnSentence() + "[" + data.getPySentence() + "]");
            // The regex removes double quotes and square brackets, so an English text of ["to go"]
            // shows as to go.
            explanationView.setText(data.getEnSentence().replaceAll("\\\"|\\[|]", ""));
        }
    }
}
