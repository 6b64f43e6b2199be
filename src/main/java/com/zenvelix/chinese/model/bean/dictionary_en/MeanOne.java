package com.zenvelix.chinese.model.bean.dictionary_en;

/**
 * One Chinese translation; a non-empty slug links it to its Chinese dictionary entry.
 */
public class MeanOne {

    private String word;
    private String slug;

    public String getWord() {
        return word;
    }

    public String getSlug() {
        return slug;
    }
}
