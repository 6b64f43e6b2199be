/*
 * Declares the contract between the level-test report screen and its presenter; the view is handed
 * the level list once it has loaded.
 */
package com.zenvelix.chinese.view.page.leveltest.report;

import com.zenvelix.chinese.model.bean.bean2.beandatabase.LevelTable;
import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

import java.util.ArrayList;

public class ReportContract {
    interface Presenter extends LoadingView{

    }

    interface View extends LoginView {
        void onLevelsLoaded(ArrayList<LevelTable> levels);
    }
}
