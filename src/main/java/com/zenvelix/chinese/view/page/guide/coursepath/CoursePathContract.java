/*
 * Declares the contract between the course-path screen and its presenter: View2 adds a
 * level-loaded callback to LoginView, and Presenter only inherits LoadingView.
 */
package com.zenvelix.chinese.view.page.guide.coursepath;

import com.zenvelix.chinese.model.bean.bean2.beandatabase.LevelTable;
import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

import java.util.ArrayList;

public class CoursePathContract {
    interface View2 extends LoginView {
        /**
         * 当关卡数据从本地或网络加载后调用，失败时为null
         */
        public void onLevelsLoaded(ArrayList<LevelTable> levels);
    }
    interface Presenter extends LoadingView {
    }
}
