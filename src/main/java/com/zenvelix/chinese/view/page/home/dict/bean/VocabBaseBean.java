/*
 * Base type holding only an id, shared by the header and item beans of the vocabulary list.
 */
package com.zenvelix.chinese.view.page.home.dict.bean;

/**
 * @desc : 与词句列表展示有关的Bean
 */

public class VocabBaseBean {
    public int id;
}
