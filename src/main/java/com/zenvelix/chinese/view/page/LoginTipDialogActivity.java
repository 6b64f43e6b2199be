/*
 * Shows a LoginTipDialog inside an otherwise empty activity and finishes the activity once the
 * dialog closes. It also sets up an AccountPresenter whose successful login result triggers the
 * app's login-update broadcasts.
 */
package com.zenvelix.chinese.view.page;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.Account;
import com.zenvelix.chinese.view.widget.dialog.LoginTipDialog;

public class LoginTipDialogActivity extends BaseActivity implements HostView,LoginTipDialog.OnCancelClickListener {

    /**
     * Receives this activity as its HostView.
     */
    private AccountPresenter loginPresenter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        initViews();
        loginPresenter=new AccountPresenter(this);
        loginPresenter.setResultCallback(new AccountPresenter2.ResultCallback<Account>() {
            @Override
            public void onSuccess(Account account) {
                // A successful login notifies the rest of the app through broadcasts; errors are
                // ignored.
                PandaApplication.sendLoginUpdateBroadcasts();
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_login_tip);
        LoginTipDialog loginTipDialog = new LoginTipDialog(this);
        // Any way of closing the dialog finishes the activity, so the screen lasts exactly as long
        // as the dialog.
        loginTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LoginTipDialogActivity.this.finish();
            }
        });
        loginTipDialog.setOnCancelClickListener(this);
        loginTipDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving this screen turns the application-wide loggingEnabled flag off.
        PandaApplication.loggingEnabled = false;
    }

    @Override
    public void onCancel() {
    }

    /**
     * Both HostView accessors return null rather than this activity.
     */
    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public Activity getHostActivity() {
        return null;
    }
}
