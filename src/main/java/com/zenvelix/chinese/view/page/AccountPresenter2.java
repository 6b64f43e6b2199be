/*
 * Serves as a presenter base class that records usage events locally, sets up or signs in a server
 * account through the shared Repository, and stores the returned credentials and account data. The
 * sign-in paths (initAccount, login→doLogin, authenticate→doAuth) each take an Account from the
 * server. They save the token and uuid, sync level-test data and fetch user settings. The login
 * and auth paths then run writeAccountDataToLocal, which fans out to five writers joined by a
 * CountDownLatch on a worker thread. Work runs on RxJava io or single schedulers, and results come
 * back on the main thread through AndroidSchedulers or mainHandler. Stored activity events and
 * practice time are also sent to the server, and their results are only logged.
 */
package com.zenvelix.chinese.view.page;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.model.bean.Account;
import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;
import com.zenvelix.chinese.model.bean.statistic.ActivityEvent;
import com.zenvelix.chinese.model.bean.statistic.PracticeEvent;
import com.zenvelix.chinese.model.bean.statistic.PracticeTime;
import com.zenvelix.chinese.model.bean.user.Setting;
import com.zenvelix.chinese.model.request.Auth;
import com.zenvelix.chinese.model.request.InitRequest;
import com.zenvelix.chinese.model.request.Login;
import com.zenvelix.chinese.model.responsedata.PostPracticeTime;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.util.DateUtil;
import com.zenvelix.chinese.util.ExceptionLogger;
import com.zenvelix.chinese.util.NotificationSettings;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.leveltest.audio.LevelTestStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AccountPresenter2 implements LoadingView {
    /**
     * Bound to the main looper so results produced on io or plain worker threads (saveUser,
     * writeAccountDataToLocal) can be handed back to the UI thread by posting a Runnable.
     */
    Handler mainHandler=new Handler(Looper. getMainLooper());
    protected Repository repository;
    public AccountPresenter2() {
        // Every read, write and network call in this class goes through this one Repository
        // instance, taken once at construction.
        repository = Repository.getInstance();
    }
    /**
     * insert activity event to db
     */
    public void saveActivityEvent(ActivityEvent activityEvent) {
        // Fire-and-forget: the insert runs on io and its outcome is only logged on the main
        // thread, so the caller learns nothing about success or failure.
        repository.recordActivityEvent(activityEvent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        com.socks.library.KLog.d("insert object ActivityEvent success");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        com.socks.library.KLog.e(throwable.getMessage());
                    }
                });
    }

    /**
     * insert practice event to db
     */
    public void savePracticeEvent(PracticeEvent practiceEvent) {
        // Same pattern as saveActivityEvent; a failed insert is only logged.
        repository.recordPracticeEvent(practiceEvent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        com.socks.library.KLog.d("insert object PracticeEvent success");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        com.socks.library.KLog.e(throwable.getMessage());
                    }
                });
    }

    /**
     * delete all users in db
     */
    protected void deleteAllUsers() {
        // Both the result and any error are dropped, so callers cannot observe when the delete has
        // finished or whether it worked.
        repository.deleteAllUserInDB()
                .subscribeOn(Schedulers.single())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }


    /**
     * The insert is subscribed on Schedulers.single() and observed on io, then re-posted to
     * mainHandler so the callback always runs on the UI thread. A null callback is allowed and
     * simply skipped, and errors reach the callback as the throwable's message only.
     */
    protected final void saveUser(UserTable user, final ResultCallback<Boolean> callback) {
        repository.insertUserToDB(user)
                .subscribeOn(Schedulers.single())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(final Boolean aBoolean) throws Exception {
                        if(mainHandler==null){
                            return;
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess(aBoolean);
                                }
                            }
                        });

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) throws Exception {
                        if(mainHandler==null){
                            return;
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onError(throwable.getMessage());
                                }
                            }
                        });

                    }
                });
    }


    /**
     * anonymous initialize server token
     */
    protected void initAccount(@NonNull final ResultCallback<Account> callback) {
        // Passing null to buildInitRequest asks the server for an anonymous account. The callback
        // is @NonNull here because onSuccess and onError are called without a null check.
        repository.init(InitRequest.buildInitRequest(null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Account>() {
                    @Override
                    public void accept(Account account) throws Exception {
                        // A non-null account stores the token and uuid first, then level-test data
                        // and notification preferences, before reporting success. A null account
                        // is only logged, and neither callback method runs.
                        if (account != null) {
                            saveUserCredentials(account.getUser_id(), account.getToken());
                            LevelTestStorage.syncFromAccount(account);
                            NotificationSettings.saveAccountNotifications(account);
                            // The settings request has no schedulers of its own and its errors are
                            // ignored. onSuccess below is called without waiting for it, so the
                            // saved notification settings may still be pending when the caller
                            // continues.
                            repository.getUserSetting().subscribe(new Consumer<Setting>() {
                                @Override
                                public void accept(Setting setting) throws Exception {
                                    NotificationSettings.saveSettingNotifications(setting);

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });
                            callback.onSuccess(account);
                        } else {
                            ExceptionLogger.logExceptionInfo(null, "init account error", AccountPresenter2.class.getName());
                        }
                        com.socks.library.KLog.i("init");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ExceptionLogger.logExceptionInfo(throwable, "init error", AccountPresenter2.class.getName());
                        callback.onError(throwable.getMessage());
                    }
                });
    }

    /**
     * login to get token
     */
    protected void login(ResultCallback<Account> callback) {
        // Builds the login parameter map with the Login helper and hands it to doLogin, which
        // carries the whole flow.
        Map<String, Object> params = Login.buildLoginRequest(Login.buildLoginRequest(null));
        doLogin(params, callback);
    }

    /**
     * login to server
     *
     * @param type     login type
     * @param callback callback
     */
    protected void authenticate(@NonNull final int type, final ResultCallback<Account> callback) {
        // Stored activity events are gathered first and sent along with the auth request. Both
        // branches go on to doAuth, so an empty event table or a failed read still leads to an
        // auth attempt, just with null events.
        collectActivityEvents(new ResultCallback<List<Map<String, String>>>() {
            @Override
            public void onSuccess(List<Map<String, String>> result) {
                // The login type and the event maps are combined into request parameters by
                // Auth.getAuthData.
                Map<String, Object> params = Auth.getAuthData(type, result);
                doAuth(params, callback);
            }

            @Override
            public void onError(String msg) {
                Map<String, Object> params = Auth.getAuthData(type, null);
                doAuth(params, callback);
            }
        });

    }

    @SuppressLint("CheckResult")
    private void doAuth(@NonNull Map<String, Object> params, final ResultCallback<Account> callback) {
        // Unlike doLogin, this path sets the token and uuid directly on PandaApplication, does not
        // clear stored users, and does not save account-level notification settings.
        repository.auth(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Account>() {
                    @Override
                    public void accept(final Account account) throws Exception {
                        if (account != null) {
                            PandaApplication.setServerToken(account.getToken());
                            PandaApplication.setUuid(account.getUser_id());
                            LevelTestStorage.syncFromAccount(account);
                            repository.getUserSetting().subscribe(new Consumer<Setting>() {
                                @Override
                                public void accept(Setting setting) throws Exception {
                                    NotificationSettings.saveSettingNotifications(setting);

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });

                            // update db after login
                            writeAccountDataToLocal(account, new ResultCallback<Map<String,Boolean>>() {
                                @Override
                                public void onSuccess(Map<String, Boolean> result) {
                                    // writeAccountDataToLocal reports from its own worker thread,
                                    // so the result is posted back to the main thread. The local
                                    // write outcome does not change the sign-in result: the caller
                                    // gets onSuccess(account) in both branches.
                                    if(mainHandler==null){
                                        return;
                                    }
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess(account);
                                        }
                                    });
                                }

                                @Override
                                public void onError(String msg) {
                                    if(mainHandler==null){
                                        return;
                                    }
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess(account);
                                        }
                                    });

                                }
                            });

                        } else {
                            // A response with no account counts as a failure and is reported with
                            // a fixed message. The thrown-error branch below reports "Get Token
                            // Failed!" to the caller and keeps the real throwable only in the log.
                            ExceptionLogger.logExceptionInfo(null, "do auth account error", AccountPresenter2.class.getName());
                            if (callback != null) {
                                callback.onError("protocol not enable");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        com.socks.library.KLog.d(throwable.getMessage());
                        ExceptionLogger.logExceptionInfo(throwable, "do auth error", AccountPresenter2.class.getName());
                        if (callback != null) {
                            callback.onError("Get Token Failed!");
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void doLogin(@NonNull final Map<String, Object> params, final ResultCallback<Account> callback) {
        // Same flow as doAuth, except that stored users are deleted first and credentials go
        // through saveUserCredentials.
        repository.login(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Account>() {
                    @Override
                    public void accept(final Account account) throws Exception {
                        if (account != null) {
                            // Clears stored users before this account's data is written. The
                            // delete is queued on the same single worker as the user insert, so it runs first.
                            deleteAllUsers();
                            // The token and uuid are stored before the local write starts, so code
                            // reacting to the later onSuccess already sees the new credentials.
                            saveUserCredentials(account.getUser_id(), account.getToken());
                            LevelTestStorage.syncFromAccount(account);
                            repository.getUserSetting().subscribe(new Consumer<Setting>() {
                                @Override
                                public void accept(Setting setting) throws Exception {
                                    NotificationSettings.saveSettingNotifications(setting);

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });
                            // update db after login
                            writeAccountDataToLocal(account, new ResultCallback<Map<String, Boolean>>() {
                                @Override
                                public void onSuccess(Map<String,Boolean> result) {
                                    if(mainHandler==null){
                                        return;
                                    }
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess(account);
                                        }
                                    });

                                }

                                @Override
                                public void onError(String msg) {
                                    if(mainHandler==null){
                                        return;
                                    }
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess(account);
                                        }
                                    });
                                }
                            });
                        } else {
                            ExceptionLogger.logExceptionInfo(null, "do login account error", AccountPresenter2.class.getName());
                            if (callback != null) {
                                callback.onError("protocol not enable");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        com.socks.library.KLog.d(throwable.getMessage());
                        // The caller gets the fixed text below rather than the throwable message,
                        // which only goes to the log.
                        ExceptionLogger.logExceptionInfo(throwable, "do login error", AccountPresenter2.class.getName());
                        if (callback != null) {
                            callback.onError("Get Token Failed!");
                        }
                    }
                });
    }

    /**
     * write data of account obj into local db
     */
    protected final void writeAccountDataToLocal(final Account account,@NonNull final ResultCallback<Map<String, Boolean>> callback) {
        // A null account fails at once on the calling thread; no worker thread is started.
        if (account == null) {
            callback.onError("account is null!");
            return;
        }
        // A plain thread is used because the latch await below blocks, and this method is reached
        // from main-thread Rx observers.
        new Thread(){
            @Override
            public void run() {
                super.run();
                HashMap<String, Boolean> resultmap = new HashMap<>();
                // The count of 5 matches the five writers called below: user info, user time,
                // levels, practice info and current time. Each counts down exactly once, and the
                // else branch counts down for user info when there is none, so the count can reach
                // zero.
                final CountDownLatch doneSignal = new CountDownLatch(5);
                //save user info
                if (account.getUser_info() != null && account.getUser_info().getUser() != null) {
                    Account.UserInfoBean.UserBean user = account.getUser_info().getUser();
                    // Only this writer counts down asynchronously, inside saveUser's callback,
                    // which is posted to the main thread. The other four count down synchronously
                    // on this thread.
                    writeUserInfoToLocal(user, account.getUser_id(), doneSignal, resultmap);
                } else {
                    doneSignal.countDown();
                }

                // user time
                writeUserTimeToLocal(account, doneSignal, resultmap);

                writeLevelsToLocal(account, doneSignal, resultmap);

                writePracticeInfoToLocal(account, doneSignal, resultmap);

                //current time
                writeCurTimeToLocal(account, doneSignal, resultmap);

                try {
                    // The wait is capped at 20 seconds and its boolean result is not checked.
                    // After a timeout onSuccess still runs, with a map that may lack the
                    // "writeUserInfo2Local" key.
                    doneSignal.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    callback.onError(e.getMessage());
                }
                // The callback runs on this worker thread, not the main thread; doAuth and doLogin
                // post to mainHandler for that reason.
                callback.onSuccess(resultmap);

            }
        }.start();


    }

    //save user info after login data obtained
    protected final void writeUserInfoToLocal(final Account.UserInfoBean.UserBean userBean,
                                              String uuid, final CountDownLatch doneSignal,
                                              final Map<String, Boolean> result) {
        // Maps the server user into a UserTable row for saveUser, using the given uuid rather than
        // a field of userBean.
        UserTable user = new UserTable();
        user.setEmail(userBean.getEmail());
        // The avatar URL is the medium image URL when an images object exists, otherwise the plain
        // avatar field.
        user.setGravatarUrl(userBean.getImages() != null ? userBean.getImages().getMedium().getUrl() : userBean.getAvatar());
        user.setUUId(uuid);
        user.setUserName(userBean.getName());
        user.setLoginType(userBean.getOauth_type());
        saveUser(user, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // Records the insert result under "writeUserInfo2Local"; the error branch stores
                // false under the same key, so the key is present once the callback has run.
                result.put("writeUserInfo2Local", aBoolean);
                if (doneSignal != null) {
                    doneSignal.countDown();
                }

            }

            @Override
            public void onError(String msg) {
                result.put("writeUserInfo2Local", false);
                if (doneSignal != null) {
                    doneSignal.countDown();
                }

            }
        });

    }

    /**
     * Only counts down and records false; no data from the account is written. This writer
     * null-checks the latch, while the next three call countDown on it directly, so they require a
     * latch.
     */
    protected final void writeUserTimeToLocal(Account account, CountDownLatch doneSignal, final Map<String, Boolean> result) {
        if (doneSignal != null) {
            doneSignal.countDown();
        }
        result.put("writeUserTime2Local", false);

    }

    protected final void writeLevelsToLocal(Account account, final CountDownLatch doneSignal, Map<String, Boolean> result) {

        // Records false under "writeLevels2Local" and counts down, keeping the latch count
        // balanced.
        doneSignal.countDown();
        result.put("writeLevels2Local", false);


    }

    protected final void writePracticeInfoToLocal(Account account, CountDownLatch doneSignal, Map<String, Boolean> result) {

        // Records false under "writePracticeInfo2Local" and counts down.
        doneSignal.countDown();
        result.put("writePracticeInfo2Local", false);


    }

    protected final void writeCurTimeToLocal(Account account, CountDownLatch doneSignal, Map<String, Boolean> result) {

        // Records false under "writeCurTime2Local" and counts down; this is the fifth of the five
        // count-downs.
        doneSignal.countDown();
        result.put("writeCurTime2Local", false);

    }

    /**
     * load all activity events from db and convert them to request params
     */
    protected void collectActivityEvents(final ResultCallback<List<Map<String, String>>> callback) {
        // Turns each stored event into a string map: start_time from the resume time, end_time
        // from the pause time, and the current timezone offset. For example, two stored events
        // give a list of two maps. An empty table reports onError("no events!"), which
        // authenticate treats the same as a read failure.
        repository.getActivityEvent()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ActivityEvent>>() {
                    @Override
                    public void accept(List<ActivityEvent> activityEvents) throws Exception {
                        if (activityEvents.size() <= 0) {
                            callback.onError("no events!");
                        } else {
                            List<Map<String, String>> params = new ArrayList<>();
                            for (int i = 0; i < activityEvents.size(); i++) {
                                Map<String, String> param = new HashMap<>();
                                ActivityEvent event = activityEvents.get(i);
                                // Numbers are turned into strings by concatenating with an empty
                                // string, so the server receives their decimal text.
                                param.put("start_time", event.getResumeTime() + "");
                                param.put("end_time", event.getPauseTime() + "");
                                param.put("timezone", DateUtil.getTimeZoneOffset());
                                // Logging only. The keys are built with StringUtils.indexedKey so
                                // each event's fields can be told apart in the log; the request
                                // maps themselves use unindexed keys.
                                com.socks.library.KLog.i(StringUtils.indexedKey(i, "timezone"), DateUtil.getTimeZoneOffset(),
                                        StringUtils.indexedKey(i, "start_time"), event.getResumeTime() + "",
                                        StringUtils.indexedKey(i, "end_time"), event.getPauseTime() + "");
                                params.add(param);
                            }
                            callback.onSuccess(params);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.onError("get events error");
                    }
                });
    }

    /**
     * send activity events from db to server
     */
    public void syncActivityEvents() {
        // Passes no latch, so nothing is counted down and the caller cannot wait for the upload.
        uploadActivityEvents(null);

    }


    /**
     * upload activity events to server, then count down the latch if given
     */
    private void uploadActivityEvents(final CountDownLatch latch) {
        // Reads all stored events and posts them as learn time. Each of the three terminal paths
        // (post succeeded, post failed, read failed) counts the latch down once when one is given,
        // so a waiter is released whatever happens.
        repository.getActivityEvent()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ActivityEvent>>() {
                    @Override
                    public void accept(List<ActivityEvent> activityEvents) throws Exception {
                        repository.postLearnTime(activityEvents)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<RequestResult>() {
                                    @Override
                                    public void accept(RequestResult requestResult) throws Exception {
                                        // The server's reply message is logged at error level even
                                        // on success.
                                        com.socks.library.KLog.e(requestResult.getMessage());
                                        if (latch != null) {
                                            latch.countDown();
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        com.socks.library.KLog.e(throwable.getMessage());
                                        if (latch != null) {
                                            latch.countDown();
                                        }
                                    }
                                });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        com.socks.library.KLog.e(throwable.getMessage());
                        if (latch != null) {
                            latch.countDown();
                        }
                    }
                });
    }


    /**
     * load user practice time then send to server
     */
    public void loadPracticeTime(int date) {
        // Reads the practice time for the given date value from the repository, then uploads it
        // from the main-thread observer. A read failure is only logged and nothing is sent.
        repository.getPracticeTime(date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PracticeTime>() {
                    @Override
                    public void accept(PracticeTime practiceTime) throws Exception {
                        uploadPracticeTime(practiceTime);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        com.socks.library.KLog.e(throwable.getMessage());
                    }
                });

    }

    private void uploadPracticeTime(PracticeTime practiceTime) {
        // The server result is discarded, and a failure is only logged.
        repository.postPracticeRecordData(practiceTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RequestResult<PostPracticeTime>>() {
                    @Override
                    public void accept(RequestResult<PostPracticeTime> requestResult) throws Exception {
                        com.socks.library.KLog.d("");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        com.socks.library.KLog.e(throwable.getMessage());
                    }
                });

    }


    /**
     * Used by initAccount and doLogin; doAuth sets the same two PandaApplication values directly.
     */
    protected void saveUserCredentials(String uuid, String token) {
        PandaApplication.setServerToken(token);
        PandaApplication.setUuid(uuid);
    }

    /**
     * Empty implementation of the LoadingView method, so this class shows no progress itself.
     */
    @Override
    public void showProgress() {

    }
    /**
     * a callback when work is done
     */
    public interface ResultCallback<T> {
        /**
         * Error details reach callers only as a message string. The thread a result arrives on
         * depends on the method: main for the Rx-observed and mainHandler paths, a worker thread
         * for writeAccountDataToLocal.
         */
        void onSuccess(T result);

        void onError(String msg);
    }
}
