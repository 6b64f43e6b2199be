/*
 * Wraps an Android Dialog with setup shared by the subclass dialogs. The constructor asks the
 * subclass for a theme and a content view, sizes the view, and installs it with no title bar and
 * the soft keyboard hidden. createView and getThemeResId are called from inside this constructor,
 * before any subclass field initializer or constructor body runs, so at that point subclasses can
 * rely only on the context field. The other methods guard against a null dialog or a finishing
 * activity, and logEvent sends Firebase Analytics events tagged with the app's uuid and referer.
 */
package com.zenvelix.chinese.view.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenvelix.chinese.PandaApplication;

public abstract class BaseDialog {

    private Activity activity;
    
    protected Context context;
    protected Dialog dialog;
    protected View contentView;
    private Display display;

    public BaseDialog(Context context) {
        this(context, false);
    }

    /**
     * The context must be an Activity because it is cast for the finishing checks in show. A null
     * context returns early and leaves dialog and contentView null.
     */
    public BaseDialog(Context context, boolean fullWidth) {
        if (context == null) {
            return;
        }

        this.context = context;
        activity = (Activity) context;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        // A theme id of 0 selects the plain Dialog constructor with the default theme.
        if (getThemeResId() == 0) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, getThemeResId());
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        contentView = createView();
        // Full-width dialogs are pinned to the bottom of the screen with no decor padding and span
        // the whole width. Other dialogs get a fixed width of 80% of the display, for example 864
        // px on a screen 1080 px wide.
        if (fullWidth) {
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
        } else {
            // 80% of the screen width
            contentView.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        if (fullWidth) {
            dialog.setContentView(contentView);
        } else {
            // Passing the layout params here keeps the 80% width, because the view was inflated
            // without a parent.
            dialog.setContentView(contentView, contentView.getLayoutParams());
        }
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    protected abstract int getThemeResId();

    protected abstract View createView();

    public BaseDialog setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    public void show() {
        // isDestroyed exists only from API 17, so older versions check isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                if (dialog != null)
                    dialog.show();
            }
        } else {
            if (!activity.isFinishing()) {
                if (dialog != null)
                    dialog.show();
            }
        }

    }


    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public BaseDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
        return this;
    }

    /**
     * A null bundle is replaced by a new one. The uuid and referer entries overwrite any values
     * the caller put under those keys.
     */
    protected void logEvent(String eventName, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("uuid", PandaApplication.getUuid());
        bundle.putString("referer", PandaApplication.referer);

        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
    }
}
