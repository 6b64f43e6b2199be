/*
 * Asks the user to log in, using two buttons wired in createView. The login button clears
 * PandaApplication.loggingEnabled, sends a broadcast with a fixed action through the application
 * object, and then dismisses. The cancel button calls the listener registered with
 * setOnCancelClickListener and then dismisses.
 */
package com.zenvelix.chinese.view.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;

public class LoginTipDialog extends BaseDialog {

    private OnCancelClickListener cancelListener;

    public LoginTipDialog(Context context) {
        super(context);
    }

    @Override
    protected int getThemeResId() {
        return 0;
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_login_tip, null);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the button is clicked, so it can be registered after
                // construction. This matters because createView runs inside the BaseDialog
                // constructor, before any setter can be called.
                cancelListener.onCancel();
                dismiss();
            }
        });

        view.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PandaApplication.loggingEnabled = false;
                PandaApplication application = PandaApplication.getInstance();
                // The broadcast goes out on the application object, so sending it does not depend
                // on the dialog's activity.
                application.sendBroadcast(new Intent("com.chinese.zenvelix.token.faild.3rd_login"));
                dismiss();
            }
        });

        return view;
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        this.cancelListener = listener;
    }

    public interface OnCancelClickListener {
        public void onCancel();
    }
}
