package com.zenvelix.chinese.view.page;

import android.content.Intent;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.model.bean.Account;
import com.zenvelix.chinese.model.request.Logout;

import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter of the screens that sign in or out: Google and Facebook sign-in run through helper,
 * whose token comes back to login and is exchanged for a server account.
 */
public class AccountPresenter extends AccountPresenter2 implements PageContract {
    protected HostView view;
    protected SignInManager helper;
    private ResultCallback<Account> resultCallback;

    public AccountPresenter(HostView view) {
        this.view = view;
        helper = new SignInManager(view, this);
    }

    public void setResultCallback(ResultCallback<Account> resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Google sign-in.
     */
    public void signInWithGoogle() {
        helper.signInWithGoogle();
    }

    /**
     * Facebook sign-in.
     */
    public void signInWithFacebook() {
        helper.signInWithFacebook();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        helper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by helper, for Google on a worker thread. The result arrives on the main thread.
     */
    @Override
    public void login(String token, int type) {
        if (type == 1) {
            PandaApplication.setGoogleToken(token);
        }
        authenticate(type, new ResultCallback<Account>() {
            @Override
            public void onSuccess(Account account) {
                view.hideProgress();
                if (resultCallback != null) resultCallback.onSuccess(account);
                onLoginResult(true, PandaApplication.getPrefs().getInt("test_first_page") == 0);
            }

            @Override
            public void onError(String msg) {
                view.hideProgress();
                view.showErrorMessage(msg);
                if (resultCallback != null) resultCallback.onError(msg);
                onLoginResult(false, false);
            }
        });
    }

    /**
     * Signs out of the providers and continues with the anonymous account the server returns,
     * sending the stored study times along.
     */
    public void logout() {
        view.showLoadingDialog();
        collectActivityEvents(new ResultCallback<List<Map<String, String>>>() {
            @Override
            public void onSuccess(List<Map<String, String>> events) {
                sendLogout(events);
            }

            @Override
            public void onError(String msg) {
                sendLogout(null);
            }
        });
    }

    private void sendLogout(List<Map<String, String>> events) {
        repository.logout(Logout.buildLogoutRequest(events))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Account>() {
                    @Override
                    public void accept(Account account) throws Exception {
                        helper.signOut();
                        deleteAllUsers();
                        writeAccountDataToLocal(account, new ResultCallback<Map<String, Boolean>>() {
                            @Override
                            public void onSuccess(Map<String, Boolean> result) {
                                onLoggedOut();
                            }

                            @Override
                            public void onError(String msg) {
                                onLoggedOut();
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.hideProgress();
                        view.showErrorMessage(throwable.getMessage());
                    }
                });
    }

    /**
     * writeAccountDataToLocal reports from its worker thread, so this moves to the main thread.
     */
    private void onLoggedOut() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                view.hideProgress();
                PandaApplication.sendLoginUpdateBroadcasts();
                onLoginResult(true, true);
            }
        });
    }

    /**
     * Outcome of a sign-in (second value: first entry, no test page shown yet) or of logout
     * (second value true).
     */
    public void onLoginResult(boolean success, boolean second) {
    }
}
