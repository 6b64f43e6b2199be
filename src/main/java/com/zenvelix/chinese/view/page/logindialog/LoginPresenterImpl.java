package com.zenvelix.chinese.view.page.logindialog;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.model.bean.Account;
import com.zenvelix.chinese.view.page.AccountPresenter;
import com.zenvelix.chinese.view.page.AccountPresenter2;
import com.zenvelix.chinese.view.page.RouteActivity;

/**
 * Sign-in dialog presenter: Google and Facebook go through the SignInManager, the guest button
 * initialises an anonymous account.
 */
public class LoginPresenterImpl extends AccountPresenter implements LoginContract.LoginPresenter {
    LoginContract.LoginView loginView;

    /**
     * Set from the "no_anonymously" extra. While false, a successful login finishes every
     * RouteActivity on the stack, because the view then opens a fresh one.
     */
    private boolean noAnonymously = false;

    public LoginPresenterImpl(LoginContract.LoginView loginView) {
        super(loginView);
        this.loginView = loginView;
    }

    @Override
    public void setNoAnonymously(boolean noAnonymously) {
        this.noAnonymously = noAnonymously;
    }

    @Override
    public void signInAnonymously() {
        initAccount(new AccountPresenter2.ResultCallback<Account>() {
            @Override
            public void onSuccess(Account result) {
                onLoginResult(true, false);
            }

            @Override
            public void onError(String msg) {
                loginView.showErrorMessage(msg);
            }
        });
    }

    @Override
    public void signInWithGoogle() {
        helper.signInWithGoogle();
    }

    @Override
    public void signInWithFacebook() {
        helper.signInWithFacebook();
    }

    @Override
    public void onLoginResult(boolean isSuccess, boolean isTestFirstEntry) {
        if (!isSuccess) {
            return;
        }
        if (!noAnonymously) {
            for (RouteActivity activity : PandaApplication.getActivityStack()) {
                activity.finish();
            }
        }
        loginView.onLoginSuccess();
    }
}
