/*
 * Declares the level list contract: the view turns a progress indicator on or off and receives
 * level lists to display, while the presenter side adds nothing to LoadingView.
 */
package com.zenvelix.chinese.view.page.home.levelist;

import com.zenvelix.chinese.model.bean.bean2.beandatabase.LevelTable;
import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

import java.util.List;

public interface LevelListContract {
    interface LevelView2 extends LoginView {
        void showLoading(boolean show);

        void showLevels(List<LevelTable> levelTables);
    }

    interface LevelPresenter extends LoadingView {

    }

}
