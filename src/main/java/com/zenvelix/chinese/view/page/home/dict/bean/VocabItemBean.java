/*
 * Item row of the vocabulary list: name, label, word and mastered counts, descriptions in two
 * languages, and timestamps on top of the inherited id.
 */
package com.zenvelix.chinese.view.page.home.dict.bean;

/**
 * @desc : vocab item中的数据
 */
@SuppressWarnings("unused")
public class VocabItemBean extends VocabBaseBean {

    public String name;
    public String label_name;
    public int word_count;
    public int mastered_count;
    public String description;
    public String cn_description;
    public String created_at;
    public String updated_at;


    //本地使用变量
    public boolean isTitle = false;
}
