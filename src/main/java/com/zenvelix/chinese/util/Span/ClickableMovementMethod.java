/*
 * Turns taps on ClickableSpans inside a TextView into link clicks, either as the view's movement
 * method (onTouchEvent) or as a plain touch listener (onTouch). Both paths map the touch point to
 * a character offset: they subtract the total padding, add the scroll offset, then ask the Layout
 * for the line and the offset in that line. On a hit the first span found is clicked on ACTION_UP
 * and the method returns true to consume the event; on a miss it returns false so other handlers
 * can take the touch.
 */
package com.zenvelix.chinese.util.Span;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class ClickableMovementMethod extends BaseMovementMethod
        implements View.OnTouchListener {

    /**
     * Lazily created without locking; the class keeps no per-widget state.
     */
    private static ClickableMovementMethod instance;

    public static ClickableMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable text,
                                MotionEvent event) {
        int action = event.getActionMasked();

        // Only down and up are handled; move and cancel fall through and return false.
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates, so a touch at x=50 with 10px left
            // padding and 0 scroll becomes x=40.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-length range returns every clickable span covering the offset; when spans
            // overlap, only the first is used.
            ClickableSpan[] link = text.getSpans(off, off, ClickableSpan.class);


            if (link.length > 0) {
                // Down only highlights the span as a selection, and up fires onClick, so a press
                // that never lifts does not click.
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                } else {
                    Selection.setSelection(text,
                            text.getSpanStart(link[0]),
                            text.getSpanEnd(link[0]));
                }

                return true;
            } else {
                // A miss clears any highlight left from an earlier press.
                Selection.removeSelection(text);
            }

        }

        return false;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        TextView widget = (TextView) v;
        CharSequence text = widget.getText();
        // Non-Spanned text cannot hold spans, so the touch is passed on as unhandled.
        if (text instanceof Spanned) {
            Spanned buffer = (Spanned) text;

            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                // This path sets no selection, because the buffer is read as Spanned and not as
                // Spannable; it still consumes both down and up on a link so the matching up
                // arrives here.
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    }
                    ret = true;
                }
            }
        }
        return ret;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        // Starts with no selection when the method is attached, so no link appears pressed.
        Selection.removeSelection(text);
    }
}
