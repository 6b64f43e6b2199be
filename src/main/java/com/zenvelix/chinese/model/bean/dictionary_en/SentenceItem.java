/*
 * Mutable row holder for an example sentence, filled through its setters. It holds the Chinese,
 * English and PY texts and an optional author.
 */
package com.zenvelix.chinese.model.bean.dictionary_en;

import com.zenvelix.chinese.model.bean.dictionary_v2.DictWordAudio;

/**
 * One example sentence row of the English word page; sentences from English have no author.
 */
public class SentenceItem {

    private String sentenceCn;
    private String sentenceEn;
    private String sentencePY;
    /**
     * Reuses DictWordAudio.AuthorProfileBean. It stays null unless setAuthor is called.
     */
    private DictWordAudio.AuthorProfileBean author;

    public String getSentenceCn() {
        return sentenceCn;
    }

    public void setSentenceCn(String sentenceCn) {
        this.sentenceCn = sentenceCn;
    }

    public String getSentenceEn() {
        return sentenceEn;
    }

    public void setSentenceEn(String sentenceEn) {
        this.sentenceEn = sentenceEn;
    }

    public String getSentencePY() {
        return sentencePY;
    }

    public void setSentencePY(String sentencePY) {
        this.sentencePY = sentencePY;
    }

    public DictWordAudio.AuthorProfileBean getAuthor() {
        return author;
    }

    public void setAuthor(DictWordAudio.AuthorProfileBean author) {
        this.author = author;
    }
}
