/*
 * Groups the level-test view interfaces: ExamView adds nothing to LoadingView, while ExamListener
 * adds LoginView callbacks for saved answers and finished levels.
 */
package com.zenvelix.chinese.view.page.leveltest.test;

import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

public class ExamContract {
    interface ExamView extends LoadingView {

    }

    interface ExamListener extends LoginView {

        void onLevelFinished(int code, int levelId, boolean saveNetwork);

        void onAnswerSaved(boolean saved);
    }
}
