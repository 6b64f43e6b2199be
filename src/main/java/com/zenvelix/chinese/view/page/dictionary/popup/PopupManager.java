/*
 * Keeps one shared WordPopup and replaces it whenever a new word has to be shown: each show method
 * dismisses the current popup, records the time and builds a new WordPopup, which loads and
 * positions itself. The selection path gets its anchor coordinates from the caller. The span paths
 * first work out the screen rectangle of a ClickableSpan in measureSpan and store it in the anchor
 * fields, which the constructor call right after reads. All instance methods are synchronized, so
 * measuring and building cannot interleave between threads.
 */
package com.zenvelix.chinese.view.page.dictionary.popup;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class PopupManager {

    private static PopupManager instance;

    /**
     * The popup most recently built; the show methods dismiss it before replacing it, and only
     * dismissPopup sets it back to null.
     */
    private WordPopup popup;

    /**
     * Screen-pixel anchor written by measureSpan and read straight after by showForSpan or
     * showForSpanAt, both under the same instance lock.
     */
    private int anchorX;
    private int anchorTop;
    private int anchorBottom;

    long lastShownTime = -1;

    private PopupManager() {}

    /**
     * Creates the instance on first use; the second null check inside the class lock stops a
     * thread that waited on the lock from building another one.
     */
    public static PopupManager getInstance() {
        if (instance == null) {
            synchronized (PopupManager.class) {
                if (instance == null) {
                    instance = new PopupManager();
                }
            }
        }
        return instance;
    }

    public synchronized void show(final Context context, final String word, final int type, final View anchor, final com.jaeger.library.SelectableTextHelper listener,
                                  final int anchorX, final int anchorTop, final int anchorBottom) {
        // A missing argument returns at once and leaves any popup already on screen as it is.
        if (context == null || word == null || anchor == null || listener == null) return;

        if (popup != null) {
            popup.dismiss();
        }

        lastShownTime = System.currentTimeMillis();

        // Type 2 makes WordPopup query the search API, and the selection helper is passed so
        // dismissing the popup calls its reset(); the -1 limits become 0 and the screen height
        // when the popup is placed.
        popup = new WordPopup(context, word, type, anchor, listener, anchorX, anchorTop, anchorBottom, -1, -1);
    }

    public synchronized void showForSpan(final Context context, final String word, final View anchor, final ClickableSpan span) {
        if (context == null || word == null || anchor == null || span == null) return;

        if (popup != null) {
            popup.dismiss();
        }

        lastShownTime = System.currentTimeMillis();

        // Must run before the constructor, because it fills anchorX, anchorTop and anchorBottom,
        // which the constructor takes.
        measureSpan(anchor, span);

        popup = new WordPopup(context, word, 1, anchor, null, anchorX, anchorTop, anchorBottom, -1, -1);
    }

    public synchronized void showForSpanAt(final Context context, final String word, final View anchor, final ClickableSpan span, final int minY, final int maxY) {
        if (context == null || word == null || anchor == null || span == null) return;

        if (popup != null) {
            popup.dismiss();
        }

        lastShownTime = System.currentTimeMillis();

        measureSpan(anchor, span);

        popup = new WordPopup(context, word, 1, anchor, null, anchorX, anchorTop, anchorBottom, minY, maxY);
    }

    /**
     * Requires the anchor to be a TextView whose text is a SpannableString, or the casts throw.
     * Horizontal example: view at screen x 40, span from 100 to 160 in the layout, no scroll, left
     * padding 8 and a line left bound of 0 give left 148, right 208 and centre 178.
     */
    private void measureSpan(View anchor, ClickableSpan span) {
        TextView tv = (TextView) anchor;
        Rect bounds = new Rect();
        SpannableString buffer = (SpannableString) tv.getText();
        Layout layout = tv.getLayout();
        int sStart = buffer.getSpanStart(span);
        int sEndBefore = buffer.getSpanEnd(span);

        double sLeft = layout.getPrimaryHorizontal(sStart);
        double sRight = layout.getPrimaryHorizontal(sEndBefore);

        int line = layout.getLineForOffset(sStart);
        boolean crossLine = (line != layout.getLineForOffset(sEndBefore));
        layout.getLineBounds(line, bounds);

        int[] location = new int[]{0, 0};
        tv.getLocationOnScreen(location);

        // Turns layout y into screen y: the view's screen top, minus its scroll, plus the top
        // padding; with top 300, scroll 0 and padding 10, line bounds 20..60 become 330..370.
        double cY = location[1] - tv.getScrollY() + tv.getCompoundPaddingTop();

        bounds.top += cY;
        bounds.bottom += cY;
        double cX = location[0] + sLeft - tv.getScrollX() + tv.getCompoundPaddingLeft();
        bounds.left += cX;
        // The right edge is the left edge plus the span's layout width, not the line's own right
        // bound.
        bounds.right = (int) (bounds.left + sRight - sLeft);

        int centerX = (bounds.left + bounds.right) / 2;

        // A span that wraps to another line is anchored at its left edge, otherwise at its centre.
        int anchorX = crossLine ? bounds.left : centerX;

        this.anchorX = anchorX;
        this.anchorTop = bounds.top;
        this.anchorBottom = bounds.bottom;
    }

    public synchronized boolean isPopupShowing() {
        // Becomes false as soon as dismiss starts, even while the popup is still fading out.
        return popup != null && !popup.isDismissed();
    }

    public synchronized void dismissPopup() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }
}
