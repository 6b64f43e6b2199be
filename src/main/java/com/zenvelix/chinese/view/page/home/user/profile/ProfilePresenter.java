/*
 * Loads a user's profile and sends follow requests through the repository inherited from
 * AccountPresenter2, running each request on the RxJava IO scheduler and handling its result on
 * the Android main thread. loadProfile fetches the profile for the uid the view reports and passes
 * a non-null profile to the view. follow sends the request and, once it succeeds, calls
 * loadProfile so the view shows the updated state. A failure either marks the view paused or shows
 * a snackbar whose retry repeats the failed call. The Disposable from each subscribe is discarded.
 */
package com.zenvelix.chinese.view.page.home.user.profile;

import android.annotation.SuppressLint;

import com.zenvelix.chinese.model.bean.UserProfileInfo;
import com.zenvelix.chinese.net.ApiException;
import com.zenvelix.chinese.view.page.AccountPresenter2;
import com.zenvelix.chinese.view.page.LoginView;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ProfilePresenter extends AccountPresenter2 implements ProfileContract.ProfilePresenterContract {

    /**
     * The view passed in at construction; every callback below reads it on the main thread after
     * its request completes.
     */
    ProfileContract.ProfileView view;

    public ProfilePresenter(ProfileContract.ProfileView view) {
        this.view = view;
    }

    /**
     * The lint check is suppressed because the Disposable returned by subscribe is not kept, so
     * the request cannot be cancelled from here.
     */
    @SuppressLint("CheckResult")
    @Override
    public void loadProfile() {

        // The uid is read from the view each time loadProfile runs, so a retry or a reload after
        // following uses whatever uid the view reports at that moment.
        repository.getUserProfileInfo(view.getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserProfileInfo>() {
                    @Override
                    public void accept(UserProfileInfo userProfileInfo) throws Exception {
                        onProfileLoaded(userProfileInfo);
                    }

                    public void onProfileLoaded(UserProfileInfo profile) throws Exception {
                        // A null profile is ignored and the view keeps showing what it had.
                        if (profile != null) {
                            view.showProfile(profile);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // An ApiException marks the view as paused. Any other failure shows a
                        // snackbar whose retry action calls loadProfile again and starts a fresh
                        // request.
                        if (throwable instanceof ApiException) {
                            view.markPaused();
                        } else {
                            view.showSnackBarOnLoadFail(new LoginView.RetryAction() {
                                @Override
                                public void onAction() {
                                    loadProfile();
                                }
                            });
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void follow(final String userId, final int followType) {
        // userId and followType are final so the retry action below can capture them and resend
        // the identical request.
        repository.followUser(userId, followType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        handleFollowResult(aBoolean);
                    }

                    // The Boolean result is not checked: true and false both lead to a reload, and
                    // only an error reaches the retry snackbar.
                    public void handleFollowResult(Boolean aBoolean) throws Exception {
                        loadProfile();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        // Follow failures are printed and the view shows a snackbar whose retry
                        // action sends the same follow request again.
                        throwable.printStackTrace();
                        view.showSnackBarOnLoadFail(new LoginView.RetryAction() {
                            @Override
                            public void onAction() {
                                follow(userId, followType);
                            }
                        });
                    }
                });
    }
    
}
