/*
 * Fetches pages of topics for a category from DictRepository and pushes the running list to the
 * view. Every row loaded so far is kept in one ArrayList. A refresh clears that list and starts
 * again at offset 0, while a load-more uses the page counter as the offset. Failures end the
 * view's loading state through showEmpty.
 */
package com.zenvelix.chinese.view.page.topic.list;

import android.annotation.SuppressLint;

import com.zenvelix.chinese.model.source.DictRepository;
import com.zenvelix.chinese.view.page.home.dict.bean.ArticleBean;
import com.zenvelix.chinese.view.page.home.dict.bean.DictHomeData;
import com.zenvelix.chinese.view.page.home.dict.callback.DictCallbacks;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class TopicListPresenter implements DictCallbacks.OnStateChangedListener {

    private final DictCallbacks.ArticleListView view;

    /**
     * The same list instance reaches CategoryAdapter through showArticles, so clear and addAll
     * change what the adapter holds before it is notified.
     */
    private ArrayList<ArticleBean> topics = new ArrayList<>();

    // record current page
    private int page;

    public TopicListPresenter(DictCallbacks.ArticleListView view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadTopics(final int categoryId, final boolean refresh) {

        // Example: after a refresh page is 1, so the next load-more asks for offset 1; if that
        // returns rows, page becomes 2.
        int offset = refresh ? 0 : page;
        DictRepository.getInstance()
                      .getTopicList(offset, categoryId)
                      .subscribe(new Consumer<DictHomeData>() {
                          @Override
                          public void accept(DictHomeData topicList) throws Exception {
                              handleTopicList(topicList);
                          }

                          public void handleTopicList(DictHomeData topicList) throws Exception {

                              if (view == null) {
                                  return;
                              }

                              // A refresh clears old rows only when its reply arrives, so they
                              // stay on screen until then.
                              if (refresh) {
                                  topics.clear();
                                  page = 1;
                              } else if (topicList.getTopicList() == null || topicList.getTopicList().size() <= 0) {
                                  view.showEmpty();
                              } else {
                                  page += 1;
                              }

                              // Runs on every branch; a null page adds nothing, while an empty one
                              // still sends the current list to the view.
                              appendTopics(topicList.getTopicList());
                          }
                      }, new Consumer<Throwable>() {
                          @Override
                          public void accept(Throwable throwable) throws Exception {
                              handleError(throwable);
                          }

                          // on a load error the view ends its loading state
                          public void handleError(Throwable t) throws Exception {
                              // Ends the view's loading state so refresh and scroll can request
                              // again.
                              if (view != null) {
                                  view.showEmpty();
                              }
                          }
                      });

    }


    /**
     * Null input changes nothing and does not notify the view.
     */
    public void appendTopics(ArrayList<ArticleBean> datum) {
        if (datum != null) {
            topics.addAll(datum);
            view.showArticles(topics);
        }
    }


}
