package com.zenvelix.chinese.model.bean.course;

import com.google.b.a.c_2;
import com.zenvelix.chinese.view.page.home.dict.bean.ArticleBean;

import java.util.List;

public class CourseCatArticles {

    @c_2(a = "topics")
    private List<ArticleBean> mArticleList;

    /**
     * Returns null when no list was filled, so callers must check before iterating.
     */
    public List<ArticleBean> getArticleList() {
        return mArticleList;
    }
}
