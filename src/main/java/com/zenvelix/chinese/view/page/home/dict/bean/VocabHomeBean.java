/*
 * Vocabulary home response: an error code, a message, and data holding recent and category item
 * lists plus today's header word.
 */
package com.zenvelix.chinese.view.page.home.dict.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc : 词表首页接口回调数据
 */
@SuppressWarnings("unused")
public class VocabHomeBean {
    public int error_code;
    public String message;
    /**
     * data and its two lists start non-null, while today_word stays null until it is assigned.
     */
    public Data data = new Data();

    public class Data {
        public List<VocabItemBean> recent = new ArrayList<>();
        public List<VocabItemBean> category = new ArrayList<>();
        public VocabHeaderBean today_word;
    }
}
