package com.zenvelix.chinese.model.bean.dictionary_en;

import java.util.List;

/**
 * The Chinese translations of an English word for one part of speech.
 */
public class MeanItem {

    private String type;
    private List<MeanOne> mean_one_list;

    public String getType() {
        return type;
    }

    public List<MeanOne> getMeanOneList() {
        return mean_one_list;
    }
}
