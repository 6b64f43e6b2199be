/*
 * Top-level object a word search response is parsed into: the JSON "words" array becomes a list of
 * WordForSearchBean, and the list stays null if that key is absent.
 */
package com.zenvelix.chinese.model.bean.phonetic;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WordsForSearchJsonBean {

    @SerializedName(value = "words")
    private List<WordForSearchBean> mWordForSearchBeanList;

    public List<WordForSearchBean> getmWordForSearchBeanList() {
        return mWordForSearchBeanList;
    }

    public void setmWordForSearchBeanList(List<WordForSearchBean> mWordForSearchBean) {
        this.mWordForSearchBeanList = mWordForSearchBean;
    }
}
