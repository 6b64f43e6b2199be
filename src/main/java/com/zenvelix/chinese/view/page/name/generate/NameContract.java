package com.zenvelix.chinese.view.page.name.generate;

import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;
import com.zenvelix.chinese.view.page.LoginView;

/**
 * MVP interface about NameActivity
 * the Activity to generate the name
 *
 * */

public interface NameContract {
    /**
     * NamePresenter calls showUser only for users whose login type is not "anonymous".
     */
    interface NameView extends LoginView{

        void showUser(UserTable userTable);
    }

    interface NameContractPresenter{
        void loadUser();
    }
}
