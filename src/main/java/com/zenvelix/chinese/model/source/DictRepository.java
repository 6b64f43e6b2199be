/*
 * Process-wide entry point for dictionary data. A lazily created singleton forwards each request
 * to the ApiRepository instance and returns the resulting Observable. The network work is moved to
 * the RxJava io scheduler and results are delivered on the Android main thread, so callers only
 * subscribe and update views.
 */
package com.zenvelix.chinese.model.source;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.model.bean.User;
import com.zenvelix.chinese.net.ApiRepository;
import com.zenvelix.chinese.view.page.home.dict.bean.DictHomeData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 字典数据模块
 */
public class DictRepository {

    private boolean mLogged;
    private ApiRepository mRemoteRepository;
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile DictRepository sRepositoryInstance;
    private User mUser;
    String mUuId = PandaApplication.getUuid();

    private DictRepository() {
        mRemoteRepository = ApiRepository.getInstance();
        mUser = new User();
    }

    public static DictRepository getInstance() {
        if (sRepositoryInstance == null) {
            synchronized (Repository.class) {
                if (sRepositoryInstance == null) {
                    sRepositoryInstance = new DictRepository();
                }
            }
        }

        return sRepositoryInstance;
    }

    /**
     * 获取字典首页
     */
    public Observable<DictHomeData> getDictHomeData() {
        return mRemoteRepository.getDictHomeData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取话题文章列表数据
     */
    public Observable<DictHomeData> getTopicList(final int page, final int categoryId) {
        // Uses the same threading as getDictHomeData, and page and categoryId pass through
        // unchanged.
        return mRemoteRepository.getTopicList(page, categoryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
