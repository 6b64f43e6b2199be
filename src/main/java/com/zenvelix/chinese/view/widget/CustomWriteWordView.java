/*
 * Shows one word's pinyin and meaning and keeps a JSON string for it, which is only stored and
 * handed back, never parsed here. Two methods switch the text colors and the meaning background
 * between a gray style and a white style.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.chinese.R;

public class CustomWriteWordView extends LinearLayout {
    private TextView pinyinView, meaningView;
    private String currentJson;

    public CustomWriteWordView(Context context) {
        super(context);
        initView(context);
    }

    public CustomWriteWordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomWriteWordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }


    private void initView(Context context) {
        // Inflated with no parent, so the row's root layout params are dropped and addView gives
        // it LinearLayout's defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.item_write_word, null, false);
        pinyinView = (TextView) view.findViewById(R.id.tv_write_word_py);
        meaningView = (TextView) view.findViewById(R.id.tv_write_word_bg);
        addView(view);
    }

    public void bindWord(String pinyin, String meaning, String currentJson) {
        pinyinView.setText(pinyin);
        meaningView.setText(meaning);
        // Stored as given; an empty string becomes null only when read back.
        this.currentJson = currentJson;
    }

    public void setGrayStyle() {
        // Gray text pairs with the default background, while setWhiteStyle uses white text with
        // the selected background.
        pinyinView.setTextColor(getResources().getColor(R.color.gray));
        meaningView.setTextColor(getResources().getColor(R.color.gray));
        meaningView.setBackgroundResource(R.drawable.flash_card_word_background_default);
    }

    public void setWhiteStyle() {
        pinyinView.setTextColor(getResources().getColor(R.color.white));
        meaningView.setTextColor(getResources().getColor(R.color.white));
        meaningView.setBackgroundResource(R.drawable.flash_card_word_background_seclected);
    }

    public String getCurrentJson() {
        // Returns null for both a null and an empty string, so callers need only one null check.
        if (!TextUtils.isEmpty(currentJson)) {
            return currentJson;
        }
        return null;
    }

}
