/*
 * Performs account setup for the splash screen and reports back to SplashActivity through proceed.
 * start takes one of two paths by whether a server token is stored: without one it initializes an
 * account and reports the Firebase messaging token with time zone data, and with one it logs in.
 * Both account calls come from AccountPresenter2 and answer through ResultCallback, and proceed is
 * called from those callbacks, so the activity's navigation waits on them when it had no token.
 */
package com.zenvelix.chinese.view.page.splash;

import com.socks.library.KLog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.model.bean.Account;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.util.DateUtil;
import com.zenvelix.chinese.util.PreferenceStore;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.AccountPresenter2;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class SplashPresenter extends AccountPresenter2 implements SplashContract.SplashPresenterContract {

    SplashContract.SplashViewContract view;
    PreferenceStore prefs;
    private int stage = 1;
    private int attempts = 0;

    public SplashPresenter(SplashContract.SplashViewContract view) {
        this.view = view;
        this.prefs = PandaApplication.getPrefs();
    }

    /**
     * Uses the same server-token test as the activity's tokenMissing; it runs on the worker thread
     * that created the presenter.
     */
    public void start() {
        KLog.e("Time1:" + System.currentTimeMillis());
        if (StringUtils.isEmpty(PandaApplication.getServerToken())) {
            uploadFcmToken();
        } else {
            checkLogin();
        }
    }

    @Override
    public void showProgress() {

    }



    /**
     * Initializes an account, then reports the messaging token, the Firebase app instance id and
     * the time zone offset and id. proceed is called right after subscribing, without waiting for
     * the report; the report's result is ignored and its error only printed. An account error also
     * proceeds, so a failed setup does not hold the splash.
     */
    void uploadFcmToken() {
        initAccount(new AccountPresenter2.ResultCallback<Account>() {
            @Override
            public void onSuccess(Account result) {
                Map<String, Object> map = new HashMap<>();
                map.put("timezone", DateUtil.getTimeZoneOffset());
                map.put("timezone_id", DateUtil.getTimeZoneId());
                Map<String, String> firebaseMap = new HashMap<>();
                firebaseMap.put("msg_token", FirebaseInstanceId.getInstance().getToken());
                firebaseMap.put("user_pseudo_id", PandaApplication.getAppInstanceId());
                map.put("firebase", firebaseMap);
                Repository.getInstance().reportFcmToken(map)
                        .subscribe(new Consumer<String>() {

                            @Override
                            public void accept(String s) throws Exception {
                                onToken(s);
                            }

                            public void onToken(String token) throws Exception {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                handleError(throwable);
                            }

                            void handleError(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
                view.proceed();
            }

            @Override
            public void onError(String error) {
                view.proceed();
            }
        });
    }

    /**
     * Logs in with the stored token; proceed follows an error or a non-null account.
     */
    void checkLogin() {
        login(new AccountPresenter2.ResultCallback<Account>() {
            @Override
            public void onSuccess(Account result) {
                if (result != null) {
                    view.proceed();
                }
                KLog.e("Time1-Token完成:" + System.currentTimeMillis());
            }

            @Override
            public void onError(String error) {
                view.proceed();
            }
        });
    }


}
