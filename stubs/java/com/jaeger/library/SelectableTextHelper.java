/**
 * Stand-in for SelectableTextHelper (com.jaeger.library, a SelectableTextView fork on JitPack, not
 * served): a long press on the TextView selects the word under the finger, highlights it and tells
 * the select listener; reset() clears the selection; other taps go to the click listener.
 */
package com.jaeger.library;

import android.text.Spannable;
import android.text.Layout;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.text.BreakIterator;

public class SelectableTextHelper {

    private final TextView textView;
    private final BackgroundColorSpan highlight;
    private final int handleSize;
    private final OnDismissListener dismissListener;
    private OnSelectListener selectListener;
    private float touchX;
    private float touchY;

    private SelectableTextHelper(Builder builder) {
        textView = builder.textView;
        highlight = new BackgroundColorSpan(builder.selectedColor);
        // No handle is drawn with this size, unlike the library's draggable handles; here it only
        // extends the bottom passed to the select listener.
        handleSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, builder.handleSizeInDp,
                textView.getResources().getDisplayMetrics());
        dismissListener = builder.dismissListener;
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = event.getX();
                touchY = event.getY();
                return false;
            }
        });
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return selectAt((int) touchX, (int) touchY);
            }
        });
        textView.setOnClickListener(builder.clickListener);
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /** Clears the selection. */
    public void reset() {
        if (textView.getText() instanceof Spannable) {
            ((Spannable) textView.getText()).removeSpan(highlight);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private boolean selectAt(int x, int y) {
        if (!(textView.getText() instanceof Spannable)) {
            textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);
        }
        Layout layout = textView.getLayout();
        CharSequence text = textView.getText();
        if (layout == null || text.length() == 0) {
            return false;
        }
        int line = layout.getLineForVertical(y - textView.getTotalPaddingTop() + textView.getScrollY());
        int offset = Math.min(text.length() - 1,
                layout.getOffsetForHorizontal(line, x - textView.getTotalPaddingLeft() + textView.getScrollX()));
        BreakIterator words = BreakIterator.getWordInstance();
        words.setText(text.toString());
        int start = words.isBoundary(offset) ? offset : words.preceding(offset);
        int end = words.following(start);
        if (start == BreakIterator.DONE || end == BreakIterator.DONE) {
            return false;
        }
        if (text.subSequence(start, end).toString().trim().isEmpty()) {
            return false;
        }
        ((Spannable) text).setSpan(highlight, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (selectListener != null) {
            int[] p = new int[2];
            textView.getLocationOnScreen(p);
            int startLine = layout.getLineForOffset(start);
            int left = p[0] + textView.getTotalPaddingLeft() - textView.getScrollX() + (int) layout.getPrimaryHorizontal(start);
            int top = p[1] + textView.getTotalPaddingTop() - textView.getScrollY();
            selectListener.onTextSelected(text.subSequence(start, end), left, top + layout.getLineTop(startLine),
                    top + layout.getLineBottom(layout.getLineForOffset(end - 1)) + handleSize, 1);
        }
        return true;
    }

    public static class Builder {

        private final TextView textView;
        private int selectedColor = 0xFFAFE1F4;
        private float handleSizeInDp = 24;
        private OnDismissListener dismissListener;
        private View.OnClickListener clickListener;

        public Builder(TextView textView, int mode) {
            this.textView = textView;
        }

        public Builder setSelectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
            return this;
        }

        public Builder setHandleSizeInDp(float handleSizeInDp) {
            this.handleSizeInDp = handleSizeInDp;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        /** Handles are not drawn (the selection is one word and cannot be dragged), so their colour is not used. */
        public Builder setCursorHandleColor(int cursorHandleColor) {
            return this;
        }

        public SelectableTextHelper build() {
            return new SelectableTextHelper(this);
        }
    }
}
