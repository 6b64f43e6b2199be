/*
 * Groups callback interfaces for the dictionary screens. One asks for the topics of a category
 * with a refresh flag; the other receives a list of articles or an empty state, on top of
 * ResponseCallback.
 */
package com.zenvelix.chinese.view.page.home.dict.callback;

import com.zenvelix.chinese.base.ResponseCallback;
import com.zenvelix.chinese.view.page.home.dict.bean.ArticleBean;

import java.util.ArrayList;

public interface DictCallbacks {
    interface OnStateChangedListener {
        void loadTopics(int categoryId, boolean refresh);
    }

    interface ArticleListView extends ResponseCallback {

        void showArticles(ArrayList<ArticleBean> beans);

        void showEmpty();
    }
}
