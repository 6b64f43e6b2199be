/*
 * Vocabulary list response: an error code, a message, and a data list of VocabBean that starts
 * empty rather than null.
 */
package com.zenvelix.chinese.view.page.home.dict.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc : 词表列表接口回调的数据
 */
@SuppressWarnings("unused")
public class VocabListBean {
    public int error_code;
    public String message;
    public List<VocabBean> data = new ArrayList<>();
}
