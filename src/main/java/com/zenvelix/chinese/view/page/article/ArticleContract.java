/*
 * Pairs the article screen, which supplies the article id and shows the result, with a presenter
 * whose loadArticle fetches it.
 */
package com.zenvelix.chinese.view.page.article;

import android.app.Activity;

import com.zenvelix.chinese.model.bean.dictionary.Article;
import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

/**
 * Contract between the article page and its presenter.
 */
public interface ArticleContract {

    interface ArticleView extends LoginView {

        Activity getHostActivity();

        void showArticle(Article article);

        /**
         * Read again on every loadArticle call to choose the article to fetch.
         */
        String getArticleId();
    }

    interface ArticlePresenter extends LoadingView {

        void loadArticle();
    }
}
