/*
 * Loads collected topics page by page from the Repository singleton and pushes the growing article
 * list to the view. loadTopics picks page 0 or the stored pageIndex and subscribes to the
 * repository call. On success it resets or advances the index and appends the new topics to a
 * single list that lives as long as the presenter. Errors go to showError2 unchanged.
 */
package com.zenvelix.chinese.view.page.topic.collect;

import android.annotation.SuppressLint;

import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.view.page.home.dict.bean.ArticleBean;
import com.zenvelix.chinese.view.page.home.dict.bean.DictHomeData;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class CollectPresenterImpl implements CollectContract.CollectPresenter {

    private CollectContract.CollectView view;
    private Repository repository;
    private ArrayList<ArticleBean> articles;
    /**
     * Next page for load-more. Example: a fresh load asks for page 0 and sets this to 1, and the
     * next load-more asks for 1 and sets it to 2. A failed request leaves it unchanged, so a retry
     * asks for the same page.
     */
    private int pageIndex = 0;

    CollectPresenterImpl(CollectContract.CollectView view) {
        this.view = view;
        repository = Repository.getInstance();
        articles = new ArrayList<>();
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadTopics(final boolean fromStart) {
        int index = fromStart ? 0 : pageIndex;

        repository.getCollectTopic(index)
                .subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleResult((RequestResult) o);
            }

            public void handleResult(RequestResult<DictHomeData> dictHomeData) {
                if (view == null) {
                    return;
                }

                // The list is cleared only when the result arrives, so old rows stay on screen
                // while a refresh is in flight. Categories are sent only on a fresh load.
                if (fromStart) {
                    pageIndex = 1;
                    articles.clear();
                    if (dictHomeData.getData() != null && dictHomeData.getData().getTopicCatList() != null) {
                        view.showCategories(dictHomeData.getData().getTopicCatList());
                    }
                } else {
                    pageIndex++;
                }

                if (dictHomeData.getData() != null && dictHomeData.getData().getTopicList() != null) {
                    articles.addAll(dictHomeData.getData().getTopicList());
                }

                // The same list object is passed each time, and the adapter keeps it, so the clear
                // and addAll above change the adapter's data directly.
                view.showArticles(articles);
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleError((Throwable) o);
            }

            public void handleError(Throwable e) {
                if (view == null) {
                    return;
                }

                view.showError2(e);
            }
        });
    }

    /**
     * Drops the view and repository, so a result or error that arrives later returns early at the
     * null view check.
     */
    @Override
    public void showProgress() {
        view = null;
        repository = null;
    }
}
