/*
 * Gson-mapped payload for the dictionary home data: vocabulary categories, recently used
 * vocabulary, topic categories and topics, each exposed through a getter.
 */
package com.zenvelix.chinese.view.page.home.dict.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * @desc : 针对data数据的Bean
 */
public class DictHomeData {

    @SerializedName("vocabulary_categories")
    ArrayList<VocabCategory> mVocabList;

    /**
     * Declared as RecentUseVocab, an ArrayList subclass, so Gson fills it from a JSON array of
     * VocabCategory.
     */
    @SerializedName("recent")
    RecentUseVocab<VocabCategory> mRecentList;

    @SerializedName("topic_categories")
    ArrayList<TopicCategory> mTopicCatList;

    @SerializedName("topics")
    ArrayList<ArticleBean> mTopicList;

    /**
     * A key missing from the JSON leaves its field null, and this getter and the others below
     * return it as is, with no empty-list default.
     */
    public RecentUseVocab<VocabCategory> getRecentList() {
        return mRecentList;
    }

    public ArrayList<VocabCategory> getVocabList() {
        return mVocabList;
    }

    public ArrayList<TopicCategory> getTopicCatList() {
        return mTopicCatList;
    }

    public ArrayList<ArticleBean> getTopicList() {
        return mTopicList;
    }
}
