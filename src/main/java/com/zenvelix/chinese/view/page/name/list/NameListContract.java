/*
 * Contract between the name list screen and its presenter. The presenter generates names from the
 * form values and loads the user; the view shows the user, the generated group or an error.
 */
package com.zenvelix.chinese.view.page.name.list;

import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;
import com.zenvelix.chinese.view.page.LoginView;
import com.zenvelix.chinese.view.page.name.bean.NameGroup;

/**
 * MVP interface about NameListActivity
 * the Activity to show the random name
 *
 * */

public interface NameListContract {
    interface NameListView extends LoginView{

        void showUser(UserTable user);

        void showResult(NameGroup result);

        void showError(Throwable throwable);
    }

    interface NameListContractPresenter{
        void loadUser();

        void generateName2(String firstName, String lastName, int gender, String birthday, String personality);
    }
}
