package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.widget.Toast;

import me.drakeet.support.toast.ToastCompat;

/**
 * Toasts that replace each other: a new message cancels the one still showing.
 */
public class MessageToast {
    private static Toast current;

    public static Toast makeText(Context context, String text, int duration) {
        if (current != null) {
            current.cancel();
        }
        current = ToastCompat.makeText(context, text, duration);
        return current;
    }
}
