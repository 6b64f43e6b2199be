/*
 * Presents login by extending AccountPresenter, passing it the same view this class keeps. Sign-in
 * outcomes arrive in onLoginResult, which may finish every RouteActivity on the application's
 * stack before handing the result to the view. sendFeedbackEmail posts a feedback request off the
 * main thread. On success or error it re-enables the view's send button and shows a message.
 */
package com.zenvelix.chinese.view.page.loginin;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.Result;
import com.zenvelix.chinese.model.request.FeedBackFixedEmail;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.view.page.AccountPresenter;
import com.zenvelix.chinese.view.page.RouteActivity;

import io.reactivex.functions.Consumer;

public class LoginPresenterImpl extends AccountPresenter implements LoginContract.LoginPresenter {
    LoginContract.LoginView loginView;

    /**
     * Starts false and LoginActivity sets it to true in initViews; only a false value lets
     * onLoginResult close the RouteActivity stack.
     */
    public boolean fromGuide = false;

    public LoginPresenterImpl(LoginContract.LoginView loginView) {
        super(loginView);
        this.loginView = loginView;
    }

    @Override
    public void onLoginResult(boolean isSuccess, boolean isTestFirstEntry) {
        // Every RouteActivity on the stack is finished before the view decides where to go next,
        // so any RouteActivity the view starts is launched after these close.
        if(!fromGuide) {
            for (RouteActivity activity : PandaApplication.getActivityStack()) {
                activity.finish();
            }

        }
        loginView.onLoginResult(isSuccess, isTestFirstEntry);
    }



    @Override
    public void setFromGuide(boolean isFromGuide) {
        fromGuide = isFromGuide;
    }

    @Override
    public void sendFeedbackEmail(String email) {
        // The second argument to buildRequest is always the empty string here.
        Repository.getInstance().postFeedBackFixedEmail(FeedBackFixedEmail.buildRequest(email, ""))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onFeedbackSent((Result) o);
                    }

                    public void onFeedbackSent(Result result) throws Exception{
                        // If the view or its context is gone, nothing happens and the send button
                        // stays disabled.
                        if(loginView != null && loginView.getContext() != null){
                            loginView.enableSendButton();
                            loginView.showErrorMessage(loginView.getContext().getResources().getString(R.string.login_fadeback_success));
                        }
                    }
                    // End onFeedbackSent
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onFeedbackError((Throwable) o);
                    }

                    public void onFeedbackError(Throwable data) throws Exception{
                        // Same check as on success; the message shown is the throwable's string
                        // form, not a resource text.
                        if(loginView != null && loginView.getContext() != null){
                            loginView.enableSendButton();
                            loginView.showErrorMessage(String.valueOf(data));
                        }
                    }
                    // End onFeedbackError
                });
    }
}
