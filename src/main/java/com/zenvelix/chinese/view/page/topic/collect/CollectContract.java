/*
 * Links the collected-topics screen to its presenter. The view receives articles, categories and
 * errors, and the presenter takes loadTopics requests, where fromStart chooses the first page over
 * the next one.
 */
package com.zenvelix.chinese.view.page.topic.collect;

import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.home.dict.bean.ArticleBean;
import com.zenvelix.chinese.view.page.home.dict.bean.TopicCategory;

import java.util.ArrayList;

public interface CollectContract {
    interface CollectView {
        void showArticles(ArrayList<ArticleBean> articles);
        void showCategories(ArrayList<TopicCategory> categories);
        void showError2(Throwable e);
    }

    interface CollectPresenter extends LoadingView {
        void loadTopics(boolean fromStart);
    }
}
