/*
 * Pairs the English detail page's presenter, which fetches a word, with its view, a LoginView that
 * receives either the detail with its flattened sentences or an error.
 */
package com.zenvelix.chinese.view.page.dictionary.englishdetail;

import com.zenvelix.chinese.model.bean.dictionary_en.DictEnDetail;
import com.zenvelix.chinese.model.bean.dictionary_en.SentenceItem;
import com.zenvelix.chinese.view.page.LoginView;

import java.util.List;

public interface DictEnDetailContract {

    interface DetailPresenter {
        void fetchDetail(String word);
    }

    interface DetailView extends LoginView {
        void showDetail(DictEnDetail detail, List<SentenceItem> sentences, String query_word);

        void showError(String query_word);
    }
}
