package com.zenvelix.chinese.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helpers.
 */
public class KeyboardUtils {

    public static void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * True while the keyboard covers more than a quarter of the window's height.
     */
    public static boolean checkKeyboardVisibility(Activity activity) {
        if (activity == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        return decor.getHeight() - visible.bottom > decor.getHeight() / 4;
    }

    /**
     * Fits the content view into the part of the window the keyboard leaves visible. Full-screen
     * windows are not resized by the system when the keyboard opens, so a bottom input bar would
     * otherwise stay hidden under it. Meant to run on every global layout.
     */
    public static void adjustLayout(Activity activity) {
        if (activity == null) {
            return;
        }
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (content == null) {
            return;
        }
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int[] location = new int[2];
        content.getLocationInWindow(location);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        int height = visible.bottom - location[1];
        if (params.height != height) {
            params.height = height;
            content.requestLayout();
        }
    }
}
