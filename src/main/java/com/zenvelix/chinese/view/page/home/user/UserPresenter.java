/*
 * Loads the user page's data and pushes it into the UserView: the stored user from the local
 * database, the profile from the network, and level-test state from local storage. Database and
 * network requests run on the IO scheduler and deliver on the Android main thread, so view calls
 * happen on the UI thread. onLoginResult is the main entry: it always rereads the user, then
 * either fetches the profile or tells the view to hide profile-only entries. Profile fields are
 * also copied into preferences.
 */
package com.zenvelix.chinese.view.page.home.user;

import android.util.Log;

import com.socks.library.KLog;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.model.bean.UserProfile;
import com.zenvelix.chinese.model.bean.UserProfileBean;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;
import com.zenvelix.chinese.model.bean.leveltest.LevelTestUserInfo;
import com.zenvelix.chinese.util.PreferenceStore;
import com.zenvelix.chinese.view.page.AccountPresenter;
import com.zenvelix.chinese.view.page.SignInManager;
import com.zenvelix.chinese.view.page.leveltest.audio.LevelTestConfig;
import com.zenvelix.chinese.view.page.leveltest.audio.LevelTestStorage;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Extends AccountPresenter, which supplies repository and helper; the view is kept both there and
 * as view2 with its UserView type.
 */
public class UserPresenter extends AccountPresenter implements UserContract.PresenterContract {

    UserContract.UserView view2;
    PreferenceStore preferences;

    public UserPresenter(UserContract.UserView view) {
        super(view);
        this.view2 = view;
        preferences = PandaApplication.getPrefs();
        // Replaces the inherited helper with one built from this view and presenter;
        // signInWithGoogle delegates to it.
        helper = new SignInManager(view, this);
    }

    /**
     * Both arguments are ignored here. Every call rereads the user from the database and then
     * branches on checkLoginStatus: the first callback fetches the profile and the second hides
     * profile entries.
     */
    @Override
    public void onLoginResult(boolean success, boolean verifyToken) {
        loadUserFromDb();
        SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
            @Override
            public void onGoogleSignIn() {
                loadProfileFromNetwork();
            }

            @Override
            public void onFacebookSignIn() {
                if(view2 == null){
                    return;
                }
                view2.hideProfileEntries();
            }
        });
    }

    private void loadUserFromDb() {
        // Runs the query on the IO scheduler and handles the result on the main thread, where view
        // calls are allowed; the raw Consumers cast the untyped result and error.
        repository.getUserfromDB()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onUserLoaded((UserTable) o);
                    }

                    public void onUserLoaded(UserTable user) throws Exception {
                        // A user whose login type is anonymous is shown as signed out; any other
                        // user is shown with name and avatar.
                        if (user.getLoginType().equals("anonymous")) {
                            view2.showUser(null);
                        } else {
                            view2.showUser(user);
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onUserLoadError((Throwable) o);
                    }

                    public void onUserLoadError(Throwable tr) throws Exception {
                        KLog.e(tr.getMessage());
                        // A failed read also shows the signed-out state rather than leaving the
                        // previous one on screen.
                        view2.showUser(null);
                    }
                });
    }

    /**
     * Fetches the profile by PandaApplication's uuid. Success shows it and copies fields into
     * preferences; failure is only logged, leaving the entries as they were.
     */
    private void loadProfileFromNetwork() {
        repository.getUserProfile(PandaApplication.getUuid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onProfileLoaded((UserProfile) o);
                    }

                    public void onProfileLoaded(UserProfile profile) throws Exception {

                        // A null result changes neither the view nor the preferences.
                        if (profile != null) {

                            UserProfileBean userProfile = profile.getUserprofile();
                            view2.showProfile(userProfile);

                            HashMap<String, Object> userInfo = new HashMap<>();
                            // background is stored for every profile. The other fields are stored
                            // only when extra is present, and that includes the name-editable
                            // flag, even though it comes from the profile itself.
                            userInfo.put("background", userProfile.getBackground());

                            if (userProfile.getExtra() != null) {
                                userInfo.put("u_chinese_name", userProfile.getExtra().getChineseName());
                                userInfo.put("u_intro", userProfile.getExtra().getIntroduction());
                                // Gender "1" maps to Female; any other value, null included, maps
                                // to Male.
                                userInfo.put("u_gender", "1".equals(userProfile.getExtra().getGender()) ? "Female" : "Male");
                                userInfo.put("u_birth_date", userProfile.getExtra().getBirthday());
                                userInfo.put("u_education", userProfile.getExtra().getUniversity());
                                userInfo.put("u_chinese_language_ability", userProfile.getExtra().getChineseLevel());
                                userInfo.put("u_country", userProfile.getExtra().getCountry());
                                userInfo.put("u_b_name_editable", userProfile.isNameEditable());

                            }
                            // All collected keys are written in one putAll call.
                            PandaApplication.getPrefs().putAll(userInfo);
                        }

                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onProfileLoadError((Throwable) o);
                    }

                    public void onProfileLoadError(Throwable tr) throws Exception {
                        KLog.e(tr.getMessage());
                    }
                });
    }

    @Override
    public void signInWithGoogle() {
        // Calls showLoadingDialog on the view, then restarts Google sign-in through the helper.
        view2.showLoadingDialog();
        helper.signInWithGoogle();
    }

    /**
     * Reads cached level-test info and picks one of three view states. With no info or no test
     * bean nothing is called, and any exception is printed and swallowed.
     */
    public void refreshLevelTest() {
        try {
            LevelTestUserInfo user = LevelTestStorage.loadUserInfo();
            if (user != null && view2 != null && user.getTestInfoBean() != null) {
                Log.d("test123", "userfragment testinfobean:" + user.getTestInfoBean());
                // A negative test count hides the entry, for example test_times of -1.
                if (user.getTestInfoBean().getTest_times() < 0) {
                    if (view2 != null) {
                        view2.showLevelTest(false, "");
                    }
                } else if (user.getTestInfoBean().getLevel_times() <= 0) {
                    if (view2 != null) {
                        view2.showLevelTest(true, null);
                    }
                } else {
                    // Otherwise the stored level_id is mapped to its display name through
                    // LevelTestConfig.
                    String level_name = LevelTestConfig.getLevelName(user.getTestInfoBean().getLevel_id());
                    if (view2 != null) {
                        view2.showLevelTest(true, level_name);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
