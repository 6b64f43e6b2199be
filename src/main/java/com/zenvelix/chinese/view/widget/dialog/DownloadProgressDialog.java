/*
 * Shows a non-cancelable progress dialog for downloads and ties closing it to stopping all
 * downloads in ApiRepository. show builds the dialog lazily and reuses it until dismiss clears it.
 * setProgress updates the bar and the percent label only while the dialog is showing, and the back
 * key goes through dismiss. Every public method is synchronized on the instance, so they share the
 * dialog field under one lock, and the context must be an Activity because isActivityValid casts
 * it.
 */
package com.zenvelix.chinese.view.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.net.ApiRepository;

public class DownloadProgressDialog {

    private Dialog dialog;
    private Context context;
    private ProgressBar progressBar;
    private TextView percentText;

    public DownloadProgressDialog(Context context) {
        this.context = context;
    }

    public synchronized void show() {
        if (context == null) {
            return;
        }
        if (dialog == null) {
            dialog = new Dialog(context, R.style.Theme_AppCompat_Light);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Outside touches and the standard cancel path are both turned off, so the back key
            // listener below is the user's only way to close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // back key stops the downloads and closes the dialog
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        dismiss();

                        return true;
                    }
                    return false;
                }

            });

            View v = LayoutInflater.from(context).inflate(R.layout.progressbar_download, null, false);
            dialog.setContentView(v);
            progressBar = v.findViewById(R.id.progressBar);
            percentText = v.findViewById(R.id.percent);
        }

        // Below API 17 isActivityValid always reports false, so on those versions the dialog is
        // built but not shown.
        if (isActivityValid(context))
            dialog.show();
    }


    public synchronized void dismiss() {
        if (dialog != null) {
            if (isActivityValid(context) && dialog.isShowing()) {
                // Downloads are stopped only when the dialog is actually showing over a live
                // activity. Setting dialog to null makes the next show build a fresh one.
                ApiRepository.getInstance().stopAllDownloads();
                dialog.dismiss();
                dialog = null;
            }
        }
    }


    public synchronized void setProgress(int progress) {
        if (dialog != null && dialog.isShowing()) {
            if (progressBar != null && percentText != null) {
                progressBar.setProgress(progress);
                // For example, a progress of 42 moves the bar to 42 and sets the label to "42%".
                percentText.setText(progress + "%");
            }
        }
    }

    public synchronized boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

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
