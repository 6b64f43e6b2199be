/*
 * Pairs the ask-question screen with its presenter: the presenter loads suggested questions and
 * submits a new question, reporting back through the view's callbacks and inherited login-view
 * helpers.
 */
package com.zenvelix.chinese.view.page.qa.ask;

import com.zenvelix.chinese.model.bean.qa.Interested;
import com.zenvelix.chinese.view.page.LoginView;

import java.util.List;

public class AskContract {

    interface AskView extends LoginView {
        void showInterested(List<Interested.QuestionBean> list);

        String getUserId();

        void onAskError();

        void onAskSuccess();
    }

    interface AskPresenter {
        void loadInterested();

        void submitAsk(int category_id, String[] contentLines,String audioPath,String imagePath);
    }
}
