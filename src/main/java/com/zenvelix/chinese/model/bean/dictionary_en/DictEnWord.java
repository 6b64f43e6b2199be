/*
 * Gson model of an English headword with getters only. It holds the word, its audio name and two
 * phonetic strings, plus three lists: MeanItem meanings, SentenceFromCn entries and Sentence
 * entries.
 */
package com.zenvelix.chinese.model.bean.dictionary_en;

import java.util.List;

/**
 * An English headword with its phonetics, Chinese meanings and example sentences.
 */
public class DictEnWord {

    private String word;
    private String audio_name;
    private String us_phonetic;
    private String uk_phonetic;
    private List<MeanItem> meaning;
    /**
     * The two sentence lists have different element types and stay null when their keys are
     * missing.
     */
    private List<SentenceFromCn> from_cn_sentences;
    private List<Sentence> sentences;

    public String getWord() {
        return word;
    }

    public String getAudio_name() {
        return audio_name;
    }

    public String getUs_phonetic() {
        return us_phonetic;
    }

    public String getUk_phonetic() {
        return uk_phonetic;
    }

    public List<MeanItem> getMeaning() {
        return meaning;
    }

    public List<SentenceFromCn> getFrom_cn_sentences() {
        return from_cn_sentences;
    }

    public List<Sentence> getSentences() {
        return sentences;
    }
}
