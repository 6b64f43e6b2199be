package com.zenvelix.chinese.view.page.article;

import android.annotation.SuppressLint;

import com.zenvelix.chinese.model.bean.dictionary.Article;
import com.zenvelix.chinese.view.page.AccountPresenter2;

import io.reactivex.functions.Consumer;

/**
 * Loads one article by the id the view holds. The repository delivers on the main thread.
 */
public class ArticlePresenterImpl extends AccountPresenter2 implements ArticleContract.ArticlePresenter {

    private ArticleContract.ArticleView view;

    public ArticlePresenterImpl(ArticleContract.ArticleView view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadArticle() {
        // Opened by id only, so no slug is sent.
        repository.getDictArticle(view.getArticleId(), null)
                .subscribe(new Consumer<Article>() {
                    @Override
                    public void accept(Article article) throws Exception {
                        view.showArticle(article);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        com.socks.library.KLog.e(throwable.getMessage());
                        view.showErrorMessage(throwable.getMessage());
                    }
                });
    }
}
