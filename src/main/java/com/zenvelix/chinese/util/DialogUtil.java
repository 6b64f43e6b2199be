/*
 * Builds and shows support-library AlertDialogs with a shared look: after show(), each button the
 * dialog has gets the text color #59c1ce, and two of the builders also recolor the message text
 * #333333 by reaching through reflection into AlertDialog's private mAlert controller and its
 * mMessageView. The button and message views are set up when the dialog is shown, so every method
 * that restyles them calls show() first. Several methods return the shown dialog so callers can
 * dismiss it later. showTipNeverDialog instead inflates a custom layout and, on acknowledgement,
 * stores a preference flag and notifies a listener.
 */
package com.zenvelix.chinese.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;

import java.lang.reflect.Field;

public class DialogUtil {

    //保存进度对话框
    public static void showSaveProgressDialog(@NonNull Context context,
                                              DialogInterface.OnClickListener onCancelButtonClickListener,
                                              DialogInterface.OnClickListener onQuitButtonClickListener) {
        // The message goes through LocaleUtil so it follows the user's chosen language, while the
        // button labels are resolved from the context's own resources.
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage(LocaleUtil
                        .getLocalizedString(R.string.ask_if_save_progress))
                .setNegativeButton(R.string.practice_quit_cancel,
                        onCancelButtonClickListener)
                .setPositiveButton(R.string.quit,
                        onQuitButtonClickListener).create();
        alertDialog.show();

        // Both buttons are tinted; getButton finds them only because show() has already run.
        Button b_negative = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b_negative.setTextColor(Color.parseColor("#59c1ce"));
        Button b_positive = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        b_positive.setTextColor(Color.parseColor("#59c1ce"));
    }

    //提示信息窗口
    public static void showMessageDialog(@NonNull Context context, int message,
                                         int negativeButtonText,
                                         DialogInterface.OnClickListener negativeButtonListener,
                                         int positiveButtonText,
                                         DialogInterface.OnClickListener positiveButtonListener) {
        // Message and button labels are string resource ids; a label of 0 or a null listener
        // leaves that button out, e.g. negativeButtonText 0 shows only the positive button.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message);

        if (negativeButtonText != 0 && negativeButtonListener != null) {
            builder.setNegativeButton(negativeButtonText, negativeButtonListener);
        }

        if (positiveButtonText != 0 && positiveButtonListener != null) {
            builder.setPositiveButton(positiveButtonText, positiveButtonListener);
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // The same test as when building decides tinting, so an omitted button is never looked up
        // and colored.
        if (negativeButtonText != 0 && negativeButtonListener != null) {
            Button b_negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            b_negative.setTextColor(Color.parseColor("#59c1ce"));
        }

        if (positiveButtonText != 0 && positiveButtonListener != null) {
            Button b_positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            b_positive.setTextColor(Color.parseColor("#59c1ce"));
        }
    }

    //退出窗口
    public static AlertDialog createTitledDialog(@NonNull Context context, String title, String text,
                                                 DialogInterface.OnClickListener onCancelButtonClickListener,
                                                 DialogInterface.OnClickListener onQuitButtonClickListener,
                                                 DialogInterface.OnDismissListener onDismissListener) {
        // Title and message are plain strings; cancel is the negative button and quit the positive
        // one.
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text)
                .setNegativeButton(R.string.practice_quit_cancel, onCancelButtonClickListener)
                .setPositiveButton(R.string.quit, onQuitButtonClickListener)
                .create();

        // The dismiss listener is optional; a null one is simply not set.
        if (onDismissListener != null) {
            alertDialog.setOnDismissListener(onDismissListener);
        }

        alertDialog.show();
        // If either private field cannot be found or read, the exception is caught and printed and
        // the message keeps its theme color while the buttons are still tinted.
        try {
            Field alert = AlertDialog.class.getDeclaredField("mAlert");
            alert.setAccessible(true);
            Object alertController = alert.get(alertDialog);
            // The field is looked up on the controller's runtime class, which is then read for the
            // message TextView.
            Field message = alertController.getClass().getDeclaredField("mMessageView");
            message.setAccessible(true);
            TextView messageTextView = (TextView) message.get(alertController);
            messageTextView.setTextColor(Color.parseColor("#333333"));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        Button b_positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b_positive.setTextColor(Color.parseColor("#59c1ce"));
        Button b_negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        b_negative.setTextColor(Color.parseColor("#59c1ce"));
        // Returned already showing, so the caller can keep it to dismiss later.
        return alertDialog;
    }

    //第一次学习生词时所弹出的对话框
    public static void showTipNeverDialog(@NonNull final Context context, final OnTipAcknowledgedListener listener) {
        // Inflated with no parent, so the layout's root layout parameters are not applied; the
        // view then becomes the whole dialog content.
        View view = LayoutInflater.from(context).inflate(R.layout.tip_never_dialog, null);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);

        TextView iKnow = (TextView) view.findViewById(R.id.tv_i_know);
        // Declared final so both anonymous click listeners can refer to the dialog they dismiss.
        final AlertDialog mAlertDialog = new AlertDialog.Builder(context).setView(view).create();
        iKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check makes a repeated tap harmless.
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
                //标记已经学习过生词，告知不要再显示此对话框
                PandaApplication.getPrefs().putBoolean("is_first_mastered", true);
                // The listener runs after the flag is stored, so a callback can already read the
                // new preference value.
                if (listener != null) {
                    listener.onAcknowledged();
                }
            }
        });
        // Cancel only closes the dialog; it neither sets the flag nor calls the listener.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
            }
        });
        mAlertDialog.show();

    }

    //网络提示窗口
    public static AlertDialog showNoNetworkDialog(@NonNull Context context,
                                                  DialogInterface.OnClickListener onQuitButtonClickListener,
                                                  DialogInterface.OnClickListener onReconnectButtonClickListener,
                                                  DialogInterface.OnDismissListener onDismissListener) {
        // Message is fixed; quit is the negative button and reconnect the positive one.
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage(R.string.chinese_test_exam_quit_no_network)
                .setNegativeButton(R.string.quit, onQuitButtonClickListener)
                .setPositiveButton(R.string.reconnect, onReconnectButtonClickListener)
                .create();

        if (onDismissListener != null) {
            alertDialog.setOnDismissListener(onDismissListener);
        }

        alertDialog.show();

        Button b_positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b_positive.setTextColor(Color.parseColor("#59c1ce"));
        Button b_negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        b_negative.setTextColor(Color.parseColor("#59c1ce"));
        return alertDialog;
    }

    //分享内容
    public static AlertDialog showShareDialog(@NonNull Context context, String text,
                                              DialogInterface.OnClickListener onCancelButtonClickListener,
                                              DialogInterface.OnClickListener onShareButtonClickListener,
                                              DialogInterface.OnDismissListener onDismissListener) {

        // The message is a plain string; quit is the negative button and share the positive one.
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage(text)
                .setNegativeButton(R.string.quit,
                        onCancelButtonClickListener)
                .setPositiveButton(R.string.share,
                        onShareButtonClickListener).create();

        if (onDismissListener != null) {
            alertDialog.setOnDismissListener(onDismissListener);
        }

        alertDialog.show();
        // Same reflective recoloring of the message as in createTitledDialog, with the same caught
        // exceptions.
        try {
            Field alert = AlertDialog.class.getDeclaredField("mAlert");
            alert.setAccessible(true);
            Object alertController = alert.get(alertDialog);
            Field message = alertController.getClass().getDeclaredField("mMessageView");
            message.setAccessible(true);
            TextView messageTextView = (TextView) message.get(alertController);
            messageTextView.setTextColor(Color.parseColor("#333333"));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        Button b_positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b_positive.setTextColor(Color.parseColor("#59c1ce"));
        Button b_negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        b_negative.setTextColor(Color.parseColor("#59c1ce"));
        return alertDialog;
    }


    /**
     * Callback fired only after the user taps the acknowledge view and the preference flag has
     * been written.
     */
    public interface OnTipAcknowledgedListener {
        void onAcknowledged();
    }

}
