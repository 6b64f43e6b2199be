package com.zenvelix.chinese.view.page.home.user.editprofile;

import android.app.Activity;

import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;
import com.zenvelix.chinese.net.ProgressListener;
import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

/**
 * Contract between the edit-profile screen and its presenter.
 */
public interface EditProfileContract {

    interface EditProfilePresenterContract extends LoadingView {

        /**
         * Loads the stored user and shows it.
         */
        void start();

        /**
         * Sends the edited profile; with isShowProgress the view shows progress and the result.
         */
        void updateProfile(String name, String avatarPath, String backgroundPath, String chineseAbility, String gender,
                           String chineseName, String intro, String education, String birthday,
                           String country, ProgressListener backgroundListener, boolean isShowProgress);
    }

    interface EditProfileView extends LoginView {

        Activity getHostActivity();

        /**
         * Shows the user, or null for an anonymous or unreadable one.
         */
        void showUser(UserTable user);

        void onSaveResult(boolean success);
    }
}
