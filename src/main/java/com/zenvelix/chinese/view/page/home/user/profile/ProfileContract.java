/*
 * Declares the link between the profile screen and its presenter. The presenter loads a profile
 * and follows or unfollows a user. The view supplies the uid to show, renders the loaded profile
 * and can be marked paused.
 */
package com.zenvelix.chinese.view.page.home.user.profile;

import com.zenvelix.chinese.model.bean.UserProfileInfo;
import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

public interface ProfileContract
{
    interface ProfilePresenterContract extends LoadingView
    {
        void loadProfile();

        /**
         * followType 1 follows the user, 0 unfollows.
         */
        void follow(String userId, int followType);
    }

    interface ProfileView extends LoginView
    {
        String getUid();

        void showProfile(UserProfileInfo userProfileInfo);

        void markPaused();
    }
}
