/*
 * Implements the name detail presenter by subscribing to Repository observables and forwarding
 * their results to the view. Each handler that touches the view first checks the view reference,
 * which detach sets to null, so results arriving after the activity is destroyed are dropped.
 * share asks for a link and returns it with its channel, and recordShare reports a share's outcome
 * and shows a message on success. loadUser reads the stored user on an I/O thread and delivers it
 * on the main thread.
 */
package com.zenvelix.chinese.view.page.name.detail;

import android.annotation.SuppressLint;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.name.bean.NameInfo;

import io.reactivex.functions.Consumer;

public class NameDetailPresenterImpl implements NameDetailContract.NameDetailPresenter {
    /**
     * Set by the constructor and cleared by detach.
     */
    NameDetailContract.NameDetailView view;

    public NameDetailPresenterImpl(NameDetailContract.NameDetailView view) {
        this.view = view;

    }

    @SuppressLint("CheckResult")
    @Override
    public void loadNameDetail(String chineseName, String englishName) {
        // No schedulers are set here, so both consumers run on whatever thread the repository's
        // observable emits on.
        Repository.getInstance().getNameDetail(chineseName, englishName).subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleNameInfo((NameInfo) o);
                    }

                    public void handleNameInfo(NameInfo nameInfo) throws Exception {
                        if (view == null) {
                            return;
                        }
                        view.showNameDetail(nameInfo);

                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        if (view == null) {
                            return;
                        }
                        view.showError(throwable);
                    }
                }
        );
    }


    @SuppressLint("CheckResult")
    @Override
    public void share(String nameId, final String shareChannel) {
        // Status 2 goes with the share request itself, unlike the 1 or 0 outcome that recordShare
        // sends; the result string is used as the link to share.
        Repository.getInstance().shared(2, "name", nameId, shareChannel).subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleShareResult((String) o);
                    }

                    public void handleShareResult(String result) throws Exception {
                        // An empty result ends the flow with no message, so nothing is shared.
                        if (StringUtils.isEmpty(result)) {
                            return;
                        }
                        if (view == null) {
                            return;
                        }
                        // Returning shareChannel lets the view choose Facebook, Twitter or the
                        // clipboard for the link.
                        view.showShareResult(result, shareChannel);

                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (view == null) {
                            return;
                        }
                        view.showError(throwable);
                    }
                }
        );
    }

    @SuppressLint("CheckResult")
    @Override
    public void recordShare(String nameId, String shareChannel, final boolean success) {
        // success true sends status 1 and false sends 0; for example, a cancelled Facebook dialog
        // records 0.
        Repository.getInstance().shared(success ? 1 : 0, "name", nameId, shareChannel).subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleShareResult((String) o);
                    }

                    public void handleShareResult(String result) throws Exception {
                        if (view == null) {
                            return;
                        }
                        // Only a successful share shows a message, delivered through
                        // showErrorMessage. The repository's result string is not used.
                        if (success) {
                            String msg = PandaApplication.getInstance().getResources().getString(R.string.share_success);
                            view.showErrorMessage(msg);
                        }

                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (view == null) {
                            return;
                        }
                        view.showError(throwable);
                    }
                }
        );
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadUser() {
        // Unlike the other calls, this one sets schedulers: the database read runs on
        // Schedulers.io and the result arrives on the Android main thread, where showUser updates
        // the avatar view.
        Repository.getInstance().getUserfromDB()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleUser((UserTable) o);
                    }

                    public void handleUser(UserTable user) throws Exception {
                        if (view == null) {
                            return;
                        }
                        // For an anonymous user, the name's own image stays as the avatar; any
                        // other login type replaces it with the user's.
                        if (!user.getLoginType().equals("anonymous")) {
                            view.showUser(user);
                        }
                    }

                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        // Errors are only logged. The view is not told, so a failed user load
                        // leaves the screen unchanged.
                        com.socks.library.KLog.e(throwable.getMessage());
                    }
                });
    }

    @Override
    public void detach() {
        // After this, every later callback that would touch the view returns early.
        view = null;
    }
}
