/*
 * Defines both sides of the name detail screen. The view receives the loaded NameInfo, the user, a
 * share link with its channel, or an error. The presenter loads data, requests and records shares,
 * and is told through detach that the view is gone.
 */
package com.zenvelix.chinese.view.page.name.detail;

import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;
import com.zenvelix.chinese.view.page.LoginView;
import com.zenvelix.chinese.view.page.name.bean.NameInfo;

public interface NameDetailContract {

    interface NameDetailView extends LoginView {
        void showUser(UserTable user);

        void showNameDetail(NameInfo nameInfo);

        /**
         * platformName2Backend is the channel string given to share; the view uses it to pick how
         * the link is shared.
         */
        void showShareResult(String urlLink, String platformName2Backend);
        void showError(Throwable throwable);
    }

    interface NameDetailPresenter {
        void loadNameDetail(String chineseName, String englishName);

        void share(String nameId, String shareChannel);

        /**
         * success selects the status sent to the repository: 1 for true, 0 for false.
         */
        void recordShare(String nameId, String platform, boolean success);

        void detach();

        void loadUser();
    }
}
