/*
 * Detects whether the soft keyboard is showing on every global layout pass. It compares the bottom
 * of the window's visible frame with the screen height, and a gap larger than a quarter of the
 * screen counts as the keyboard. The result and the keyboard height are stored, and any listener
 * is called on every pass, not only when visibility changes. The context must be an Activity,
 * since the layout callback casts it to reach the window.
 */
package com.zenvelix.chinese.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class KeyboardLayout extends FrameLayout {

    private boolean keyboardShown = false;
    /**
     * Keeps the last height measured while the keyboard was shown; it is not reset to 0 when the
     * keyboard hides.
     */
    private int keyboardHeight = 0;
    private OnKeyboardListener listener;


    public KeyboardLayout(Context context) {
        this(context, null, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registered once per instance in the constructor and never removed.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayout.GlobalLayoutListener());
    }

    public void setKeyboardListener(OnKeyboardListener listener) {
        this.listener = listener;
    }

    public OnKeyboardListener getKeyboardListener() {
        return this.listener;
    }

    public int getKeyboardHeight() {
        return this.keyboardHeight;
    }

    public interface OnKeyboardListener {
        void onKeyboardVisibilityChanged(boolean isShown, int heightDifference);
    }

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Cached screen height; it is 0 until the first lookup.
         */
        int screenHeight = 0;

        private GlobalLayoutListener() {
        }

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            ((Activity) KeyboardLayout.this.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // This local shadows the cached field, which getScreenHeight fills.
            int screenHeight = this.getScreenHeight();
            // Example: screen 1920 and visible bottom 1100 give 820. That is more than 1920/4 =
            // 480, so the keyboard counts as shown with height 820. A gap of about 100 for a
            // navigation bar stays under the threshold.
            int heightDifference = screenHeight - r.bottom;
            boolean isKeyboardShown = Math.abs(heightDifference) > screenHeight / 4;
            KeyboardLayout.this.keyboardShown = isKeyboardShown;
            if (isKeyboardShown) {
                KeyboardLayout.this.keyboardHeight = heightDifference;
            }

            if (KeyboardLayout.this.listener != null) {
                 // Runs on every layout pass, so the listener may get the same state repeatedly.
                 KeyboardLayout.this.listener.onKeyboardVisibilityChanged(isKeyboardShown,heightDifference);
            }

        }

        private int getScreenHeight() {
            if (this.screenHeight > 0) {
                return this.screenHeight;
            } else {
                WindowManager wm = (WindowManager) KeyboardLayout.this.getContext().getSystemService(Context.WINDOW_SERVICE);
                // Read once and cached for the lifetime of the listener, so later display changes
                // are not picked up.
                this.screenHeight = wm.getDefaultDisplay().getHeight();
                return this.screenHeight;
            }
        }
    }
}
