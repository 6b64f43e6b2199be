package com.zenvelix.chinese.view.page.qa.tab;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.model.bean.qa.Label;
import com.zenvelix.chinese.model.bean.qa.NotificationCount;
import com.zenvelix.chinese.net.NetworkException;
import com.zenvelix.chinese.util.PreferenceStore;
import com.zenvelix.chinese.view.page.AccountPresenter2;
import com.zenvelix.chinese.view.page.SignInManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the label tab. Labels are fetched on every refresh; the unread notification count
 * is fetched only for a Google sign-in.
 */
public class LabelTabPresenter extends AccountPresenter2 implements TabCallbacks.TabBaseCallback {
    TabCallbacks.TabView view;

    /**
     * Each successful load appends to this list and never clears it. The error handler reads its
     * size to decide whether an error is shown.
     */
    List<Label.LabelsBean> labels = new ArrayList<>();

    public LabelTabPresenter(TabCallbacks.TabView view) {
        this.view = view;
    }

    /**
     * Labels load whatever the sign-in state. A Facebook sign-in gets no count, because both
     * callbacks here and in loadNotificationCount are empty.
     */
    public void refresh() {
        loadLabels();
        SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {

            @Override
            public void onGoogleSignIn() {
                loadNotificationCount();
            }

            @Override
            public void onFacebookSignIn() {

            }
        });

    }

    private void loadLabels() {
        repository.getLabels().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Label>() {
                    @Override
                    public void accept(Label label) throws Exception {
                        handleLabel(label);
                    }

                    void handleLabel(Label label) throws Exception {
                        // A null result is reported as error 1, which is the "any other error"
                        // code.
                        if (label != null) {
                            labels.addAll(label.getLabels());
                            view.onLabelsLoaded(labels);
                        } else
                            view.onLoadError(1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    // 0: network error, 1: any other error
                    void handleError(Throwable e) throws Exception {
                        e.printStackTrace();
                        // Network and IO failures are always reported, even over a list already on
                        // screen. Other failures are reported only while nothing has loaded yet,
                        // so a failed reload keeps the old labels showing.
                        if (e instanceof NetworkException || e instanceof IOException) {
                            view.onLoadError(0);
                        } else if (labels.size() == 0)
                            view.onLoadError(1);
                    }
                });
    }

    public void loadNotificationCount() {
        SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
            @Override
            public void onGoogleSignIn() {
                repository.getNotificationCount()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<NotificationCount>() {
                            @Override
                            public void accept(NotificationCount notificationCount) throws Exception {
                                handleCount(notificationCount);
                            }

                            void handleCount(NotificationCount count) throws Exception {
                                // A null count leaves the badge at its previous value.
                                if (count != null) {
                                    view.onNotificationCountChanged(count.getNotificationCount().getTotalUnreadCount());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                handleError(throwable);
                            }

                            // Count failures are only printed; the view is never told, so the
                            // badge keeps its last value.
                            void handleError(Throwable e) throws Exception {
                                e.printStackTrace();
                            }
                        });
            }

            @Override
            public void onFacebookSignIn() {

            }
        });

    }


    public void applyLockState() {
        PreferenceStore store = PandaApplication.getPrefs();
        // Either the view or the prefs may be null. If the key was never stored, the default of
        // true shows the lock.
        if (view != null && store != null) {
            view.setLockVisible(store.getBoolean("need_lock_page", true));
        }
    }
}
