package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.zenvelix.chinese.util.Span.ClickableMovementMethod;

import java.util.List;

/**
 * Text in which word blocks are links; tapping one reports it to the OnBlockClickListener.
 */
public class PinyinTextView extends AppCompatTextView {
    private OnBlockClickListener blockClickListener;

    public PinyinTextView(Context context) {
        super(context);
    }

    public PinyinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinyinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBlockClickListener(OnBlockClickListener listener) {
        blockClickListener = listener;
    }

    /**
     * Shows content with a link over each block's inclusive "start,end" character range.
     */
    public void setLinkedText(List<WordBlock> blocks, String content) {
        SpannableString text = new SpannableString(content);
        for (final WordBlock block : blocks) {
            String[] range = block.range.split(",");
            int start = Integer.parseInt(range[0]);
            int end = Math.min(Integer.parseInt(range[1]) + 1, content.length());
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (blockClickListener != null) {
                        blockClickListener.onBlockClick(new PinyinBlock(block));
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
        setMovementMethod(ClickableMovementMethod.getInstance());
    }

    public interface OnBlockClickListener {
        void onBlockClick(PinyinBlock pinyinBlock);
    }

    /**
     * A tapped block.
     */
    public static class PinyinBlock {
        private final WordBlock word;

        PinyinBlock(WordBlock word) {
            this.word = word;
        }

        public WordBlock getWord() {
            return word;
        }
    }

    /**
     * A linked word: type 1 is a name, 0 any other word; text is the word's slug.
     */
    public class WordBlock {
        private final int type;
        private final String text;
        private final String range;

        /**
         * @param number the block's 1-based number in the text
         * @param range  inclusive character range "start,end"
         */
        public WordBlock(int number, int type, String text, String range) {
            this.type = type;
            this.text = text;
            this.range = range;
        }

        public int getType() {
            return type;
        }

        public String getText() {
            return text;
        }
    }
}
