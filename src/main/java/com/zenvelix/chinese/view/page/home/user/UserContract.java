/*
 * Defines the contract for the user page: the presenter side adds nothing to LoadingView, while
 * the view shows the user, profile counts and level-test state and hides profile-only entries.
 */
package com.zenvelix.chinese.view.page.home.user;

import com.zenvelix.chinese.model.bean.UserProfileBean;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;
import com.zenvelix.chinese.view.page.HostView;
import com.zenvelix.chinese.view.page.LoadingView;

public interface UserContract {
    interface PresenterContract extends LoadingView {

    }

    interface UserView extends HostView {
        void showUser(UserTable user);
        void showProfile(UserProfileBean profile);
        void showLevelTest(boolean showTestEntry, String chineseLevel);
        void hideProfileEntries();
    }
}
