/*
 * Pairs the presenter and view callbacks of the question list. The view triggers refresh,
 * loadMore, reload and clearData on the presenter. The presenter pushes results back through
 * showQuestions, showCount, showError and setNoMore, and reads getUid and getTypeId from the view.
 */
package com.zenvelix.chinese.view.page.qa.questions;

import com.zenvelix.chinese.model.bean.UserProfileBean;
import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

import java.util.List;

public interface QuestionsContract {
    interface QuestionsPresenter extends LoadingView {
        void refresh();

        void loadMore();

        void reload();

        void clearData();
    }

    interface QuestionsView extends LoginView {
        void showQuestions(List<QuestionItem> datas);

        void showCount(int count, String desc);

        String getUid();
        void showUserProfile(List<UserProfileBean> datas);

        void showError(int errCode);

        void setNoMore(boolean noMore);

        String getTypeId();
    }
}
