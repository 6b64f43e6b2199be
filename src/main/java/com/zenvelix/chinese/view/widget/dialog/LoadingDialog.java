/*
 * Shows a modal loading dialog with a transparent window that ignores touches outside it, tied to
 * the host activity's window. show does nothing while a dialog is already showing, so repeated
 * calls never stack dialogs. show, dismiss and the alpha change all go through isActivityValid, so
 * the context must be an Activity.
 */
package com.zenvelix.chinese.view.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.zenvelix.chinese.R;

public class LoadingDialog {
    private Dialog dialog;
    private Context context;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public void show() {
        if (context == null || isShowing()) {
            return;
        }
        // A new dialog is created on each call while none is showing. The overridden show and
        // dismiss keep the activity at 0.8 alpha while showing and restore 1.0 afterwards.
        dialog = new Dialog(context, R.style.TRANSDIALOG) {
            @Override
            public void dismiss() {
                super.dismiss();
                setWindowAlpha(1.0f);
            }

            @Override
            public void show() {
                super.show();
                setWindowAlpha(0.8f);
            }

        };

        // 用 LayoutInflater来加载dialog_loading.xml布局
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null, false);
        dialog.setContentView(v);
        // The transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        if(isActivityValid(context))
            dialog.show();
    }


    /**
     * The dialog reference is kept after dismissal. isShowing then reports false, which lets the
     * next show build a new dialog.
     */
    public void dismiss() {
        if (dialog != null) {
            if (isActivityValid(context))
                dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setWindowAlpha(float alpha) {
        if (!isActivityValid(context))
            return;
        // This changes the alpha of the activity's own window, so the screen behind the dialog
        // fades, not the dialog itself.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                .getAttributes();
        lp.alpha = alpha; // 0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * Below API 17 this always reports false, so on those versions show, dismiss and
     * setWindowAlpha do nothing.
     */
    private boolean isActivityValid(Context context) {
        Activity activity = (Activity) context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        } else return false;

        return true;
    }
}
