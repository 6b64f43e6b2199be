/*
 * Wraps a JSON response whose topics array Gson reads into ArticleBean items; the getter returns
 * the list as held, null if the key is missing.
 */
package com.zenvelix.chinese.model.bean.course;

import com.google.gson.annotations.SerializedName;
import com.zenvelix.chinese.view.page.home.dict.bean.ArticleBean;

import java.util.List;

public class CourseCatArticles {

    @SerializedName("topics")
    private List<ArticleBean> mArticleList;

    public List<ArticleBean> getArticleList() {
        return mArticleList;
    }
}
