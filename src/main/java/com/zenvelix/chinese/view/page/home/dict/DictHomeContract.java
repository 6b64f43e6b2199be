/*
 * Declares the two halves of the dictionary home screen: a presenter that loads the home data,
 * further topic pages and the lock state, and a view that receives each result, an error with a
 * first-request flag, or the lock-page visibility.
 */
package com.zenvelix.chinese.view.page.home.dict;

import android.annotation.SuppressLint;

import com.zenvelix.chinese.view.page.HostView;
import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.home.dict.bean.ArticleBean;
import com.zenvelix.chinese.view.page.home.dict.bean.DictHomeData;

import java.util.ArrayList;

public interface DictHomeContract {
    interface DictHomePresenter extends LoadingView {
        void loadData();

        @SuppressLint("CheckResult")
        void loadMoreTopics();

        void refreshLockState();
    }

    interface DictHomeView extends HostView {
        void showDictHome(DictHomeData dictHomeData);

        void showError(Throwable e, boolean firstReq);

        void showMoreTopics(ArrayList<ArticleBean> topicList);

        void setLockPageVisible(boolean show);
    }
}
