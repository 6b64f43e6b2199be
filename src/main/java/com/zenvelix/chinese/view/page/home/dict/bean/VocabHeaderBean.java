/*
 * Header data for the vocabulary list, adding word, pinyin, translation, image, dictionary,
 * author, sync and timestamp fields to the inherited id.
 */
package com.zenvelix.chinese.view.page.home.dict.bean;

/**
 * @desc : 词句列表中，header的数据
 */
@SuppressWarnings("unused")
public class VocabHeaderBean extends VocabBaseBean {

    public int origin_id;
    public int dict_id;
    public String dict_slug;
    public String word;
    public String py;
    public String first_trans;
    public String image;
    public int author_id;
    public int sync_id;
    public String created_at;
    public String updated_at;
}
