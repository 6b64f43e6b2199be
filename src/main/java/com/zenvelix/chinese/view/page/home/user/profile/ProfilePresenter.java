package com.zenvelix.chinese.view.page.home.user.profile;

import android.annotation.SuppressLint;

import com.zenvelix.chinese.model.bean.UserProfileInfo;
import com.zenvelix.chinese.net.ApiException;
import com.zenvelix.chinese.view.page.AccountPresenter2;
import com.zenvelix.chinese.view.page.LoginView;

import io.b.d.g;

/**
 * Presenter for the profile page. It loads the profile of the view's user id and sends follow
 * requests through the inherited repository.
 */
public class ProfilePresenter extends AccountPresenter2 implements ProfileContract.ProfilePresenter {

    ProfileContract.ProfileView view;

    public ProfilePresenter(ProfileContract.ProfileView view) {
        this.view = view;
    }

    /**
     * The subscription returned by subscribe is not kept, so CheckResult is suppressed.
     */
    @SuppressLint("CheckResult")
    @Override
    public void loadProfile() {

        repository.getUserProfileInfo(view.getUserId())
                .subscribeOn(io.b.i.a_2.b())
                .observeOn(io.b.a.b.a_2.a())
                .subscribe(new g<UserProfileInfo>() {
                    @Override
                    public void accept(UserProfileInfo userProfileInfo) throws Exception {
                        onProfileLoaded(userProfileInfo);
                    }

                    public void onProfileLoaded(UserProfileInfo profile) throws Exception {
                        // A null profile leaves the view unchanged.
                        if (profile != null) {
                            view.showProfile(profile);
                        }
                    }
                }, new g<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // An ApiException goes to onApiError. Any other failure shows a snackbar
                        // whose retry action calls loadProfile again and starts a fresh request.
                        if (throwable instanceof ApiException) {
                            view.onApiError();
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
    public void follow(String userId, int followType) {
        repository.followUser(userId, followType)
                .subscribeOn(io.b.i.a_2.b())
                .observeOn(io.b.a.b.a_2.a())
                .subscribe(new g<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        handleFollowResult(aBoolean);
                    }

                    public void handleFollowResult(Boolean aBoolean) throws Exception {
                        // The Boolean result is ignored; any successful follow call reloads the
                        // whole profile so the view reflects the new state.
                        loadProfile();
                    }
                }, new g<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        // Follow failures are only printed; the view is not told.
                        throwable.printStackTrace();

                    }
                });
    }
    
}
