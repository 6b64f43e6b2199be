/*
 * Loads an English dictionary entry for a word from the repository and hands it to the view,
 * together with a flattened list of example sentences. fetchDetail runs the query on an RxJava io
 * thread and delivers the result or the error on the Android main thread. On success the shared
 * sentences list is rebuilt before showDetail is called, and both outcomes call hideProgress. The
 * presenter owns the sentences list and reuses it across calls, so the view receives the same list
 * instance each time with new contents.
 */
package com.zenvelix.chinese.view.page.dictionary.englishdetail;

import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.bean.dictionary_en.DictEnDetail;
import com.zenvelix.chinese.model.bean.dictionary_en.Sentence;
import com.zenvelix.chinese.model.bean.dictionary_en.SentenceFromCn;
import com.zenvelix.chinese.model.bean.dictionary_en.SentenceItem;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.net.ApiRepository;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class DetailPresenterImpl implements DictEnDetailContract.DetailPresenter {
    private DictEnDetailContract.DetailView view;
    private Repository repository;
    private final ApiRepository apiClient;
    /**
     * Reused for every fetch: fillSentences clears and refills it, then it is passed by reference
     * to showDetail.
     */
    private List<SentenceItem> sentences;

    public DetailPresenterImpl(DictEnDetailContract.DetailView view) {
        this.sentences = new ArrayList<>();
        this.repository = Repository.getInstance();
        this.apiClient = ApiRepository.getInstance();
        this.view = view;
    }

    @Override
    public void fetchDetail(String word) {
        // Shown before subscribing; both the success consumer and the error consumer below call
        // hideProgress.
        view.showLoadingDialog();
        repository.getDictEnWordDetailByEnWord(word)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((RequestResult<DictEnDetail>) o);
                    }

                    public void handleResult(RequestResult<DictEnDetail> result) throws Exception {
                        DictEnDetail detail = result.getData();
                        // Sentences are rebuilt before showDetail so the list matches this detail;
                        // a null detail or word yields an empty list.
                        fillSentences(detail);
                        // The same "by_en" value is passed to showError, so the view receives it
                        // on both outcomes.
                        view.showDetail(detail, sentences, "by_en");
                        view.hideProgress();
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable e) throws Exception {
                        // On error the sentences list is left untouched and keeps whatever the
                        // last successful fetch put in it.
                        view.hideProgress();
                        view.showError("by_en");
                    }
                });
    }

    /**
     * Flattens the word's example sentences into SentenceItems, with the from_cn sentences first
     * and then the English-list sentences, each in source order. For example, 2 from_cn sentences
     * and 3 sentences give 5 items: the first 2 carry author profiles and the last 3 have a null
     * author.
     */
    private void fillSentences(DictEnDetail detail) {
        // Cleared before the null check, so a missing detail or word leaves the list empty rather
        // than holding the previous word's sentences.
        sentences.clear();
        if (detail == null || detail.getWord() == null) {
            return;
        }

        List<SentenceFromCn> CNsentences = detail.getWord().getFrom_cn_sentences();
        if (CNsentences != null && CNsentences.size() > 0) {
            for (int i = 0; i < CNsentences.size(); i++) {
                SentenceItem st = new SentenceItem();
                // These items use the unstyled Chinese text.
                st.setSentenceCn(CNsentences.get(i).getCn_sentence_no_style());
                st.setSentenceEn(CNsentences.get(i).getEn_sentence());
                st.setSentencePY(CNsentences.get(i).getPy_sentence());
                st.setAuthor(CNsentences.get(i).getSentence_author_profile());
                sentences.add(st);
            }
        }

        List<Sentence> ENsentences = detail.getWord().getSentences();
        if (ENsentences != null && ENsentences.size() > 0) {
            for (int i = 0; i < ENsentences.size(); i++) {
                SentenceItem st = new SentenceItem();
                st.setSentenceCn(ENsentences.get(i).getCn_sentence());
                st.setSentenceEn(ENsentences.get(i).getEn_sentence());
                st.setSentencePY(ENsentences.get(i).getPinyin());
                // Sentences from the English list carry no author.
                st.setAuthor(null);
                sentences.add(st);
            }
        }
    }
}
